/*
 * Receives the series-list response and hands it to SeriesLoadTask on a new single-thread
 * executor, so parsing runs off the delivery thread. A network failure goes straight to onError
 * and ends the chain. withCategories carries fetchLive and decides whether the task goes on to
 * loadCategories.
 */
package app.epg;

import okhttp3.ResponseBody;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;

class SeriesLoadCallback implements retrofit2.Callback<ResponseBody> {
    final boolean withCategories;
    final IptvPortalUtils.LoadCallback callback;

    SeriesLoadCallback(boolean withCategories, IptvPortalUtils.LoadCallback callback) {
        this.withCategories = withCategories;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new SeriesLoadTask(this, response));
        // shutdown lets the queued task finish and then stops the thread.
        executor.shutdown();
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        callback.onError(t.getLocalizedMessage());
    }
}
