package api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import app.epg.ApiUrls;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Builds the Retrofit instance behind ApiService.
 */
public class ApiClient {

    /**
     * A new Retrofit on its own OkHttpClient, whose connect, read and write timeouts are each
     * timeoutSeconds. The base URL is the backend's, but every ApiService call passes an absolute
     * URL, so the base is never joined to a request. Callbacks run on the main thread, as the
     * screens that they update need.
     */
    public static Retrofit getClient(long timeoutSeconds) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(ApiUrls.backendBaseUrl)
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
