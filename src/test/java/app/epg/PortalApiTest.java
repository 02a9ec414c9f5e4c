package app.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.ApiClient;
import api.ApiService;
import app.movie.Portal;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PortalApiTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void catalogueAndInfoComeFromThePortalThroughTheProjectsClient() throws Exception {
        SessionState.selectedPortalUrl = server.baseUrl().replaceAll("/$", "");
        SessionState.username = "demo";
        SessionState.password = "demo1234";
        SessionState.currentPortal = new Portal();
        ApiUrls.buildCategoryUrls();
        ApiService api = ApiClient.getClient(20).create(ApiService.class);

        JSONArray movieCategories = new JSONArray(api.fetch(ApiUrls.liveCategoriesUrl).execute().body().string());
        assertEquals(3, movieCategories.length());
        JSONArray liveCategories = new JSONArray(api.fetch(ApiUrls.liveStreamsUrl).execute().body().string());
        assertEquals("News", liveCategories.getJSONObject(0).getString("category_name"));

        JSONObject info = new JSONObject(api.fetch(ApiUrls.vodInfoUrl("202")).execute().body().string());
        assertEquals("Paper Boats", info.getJSONObject("info").getString("name"));
        assertEquals(200, api.fetch(ApiUrls.vodUrl("202", "mkv")).execute().code());
        assertTrue(ApiUrls.liveStreamUrl("1").startsWith(server.baseUrl() + "live/demo/demo1234/1."));
    }
}
