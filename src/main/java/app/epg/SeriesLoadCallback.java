package app.epg;

import j6.g0_2;

import java.util.concurrent.Executors;

import z6.b0_2;
import z6.b_2;

/**
 * Moves series parsing onto a new background thread; a Throwable instead ends the load chain with
 * onError.
 */
class SeriesLoadCallback implements z6.d_2<g0_2> {
    final boolean withCategories;
    final IptvPortalUtils.LoadCallback callback;

    SeriesLoadCallback(boolean withCategories, IptvPortalUtils.LoadCallback callback) {
        this.withCategories = withCategories;
        this.callback = callback;
    }

    @Override
    public void a(b_2<g0_2> call, b0_2<g0_2> response) {
        Executors.newSingleThreadExecutor().execute(new SeriesLoadTask(this, response));
    }

    @Override
    public void b(b_2<g0_2> call, Throwable t) {
        callback.onError(t.getLocalizedMessage());
    }
}
