package api;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The app's one Retrofit interface. Every URL is absolute (portal URLs and the backend URLs of
 * app.epg.ApiUrls), and every answer is the raw body, which the callers parse themselves.
 */
public interface ApiService {

    /** GET of an absolute URL. */
    @GET
    Call<ResponseBody> fetch(@Url String url);

    /** POST of the given fields as a form (licence check, key activation). */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> postForm(@Url String url, @FieldMap Map<String, String> fields);

    /** POST of a raw body (the speed test's upload). */
    @POST
    Call<ResponseBody> postBody(@Url String url, @Body RequestBody body);

    /** Subtitle search; headers is LanguageLookup.getHeaders(). */
    @GET
    Call<ResponseBody> searchSubtitles(@HeaderMap Map<String, String> headers, @Url String url);

    /** Asks for the download link of one subtitle file; headers is LanguageLookup.getHeaders(). */
    @GET
    Call<ResponseBody> getDownloadLink(@HeaderMap Map<String, String> headers, @Url String url);
}
