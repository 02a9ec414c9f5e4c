package com.belvofen.boxy.ui;

import static com.belvofen.boxy.ui.LiveTvSteps.*;
import static com.belvofen.boxy.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.belvofen.ottplayer.R;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.epg.IptvPortalUtils;
import app.epg.Prefs;
import app.epg.SessionState;
import support.StandInSession;

@RunWith(RobolectricTestRunner.class)
public class LiveEpgTest {

    @Rule
    public final TestRule clock = eachFresh();

    /**
     * StandInSession.load drives loadEpgData with false and its callback; the extra wait on
     * SessionState.isEpgLoaded holds the assertions back until the flag is set.
     */
    private static void loadEpg() {
        StandInSession.load("the EPG", loaded -> IptvPortalUtils.loadEpgData(false, loaded));
        StandInSession.idleUntil("the EPG flag", () -> SessionState.isEpgLoaded);
    }

    private static String hhmm(long epochSeconds) {
        // Turns epoch seconds into milliseconds before formatting in the JVM's default time zone,
        // e.g. 3600 becomes 3,600,000 ms.
        return new SimpleDateFormat("HH:mm").format(new Date(epochSeconds * 1000));
    }

    /**
     * The XMLTV is downloaded, parsed and cached; now and next answer for the portal's time,
     * hours behind this machine's, and a second load within 12 hours restores the cache.
     */
    @Test
    public void xmltvIsLoadedCachedAndAnswersNowAndNextForThePortalsTime() throws Exception {
        StandInSession.loggedIn();
        // The portal's offset must exceed 3,600,000, one hour counted in milliseconds, so the
        // portal time and this machine's time clearly differ.
        assertTrue(IptvPortalUtils.timeOffset > 3_600_000L);
        loadEpg();

        JSONArray listing = listing("102");
        int now = airing(listing, appNow());
        JSONObject current = listing.getJSONObject(now);
        // Integer minutes of the airing programme, e.g. a 5400-second slot gives 90, which the
        // title answer must append after " | ".
        long minutes = (current.getLong("stop_timestamp") - current.getLong("start_timestamp")) / 60;
        assertEquals(current.getString("title") + " | " + minutes + " min", IptvPortalUtils.getCurrentProgramTitle("Capital 24"));
        assertEquals(current.getString("description"), IptvPortalUtils.getCurrentProgram("Capital 24").description);
        ArrayList<String> next = IptvPortalUtils.getUpcomingPrograms("Capital 24");
        // The first two upcoming entries must be the listing items right after the airing one,
        // each written as start - stop | title.
        for (int i = 0; i < 2; i++) {
            JSONObject p = listing.getJSONObject(now + 1 + i);
            assertEquals(hhmm(p.getLong("start_timestamp")) + " - " + hhmm(p.getLong("stop_timestamp")) + " | " + p.getString("title"), next.get(i));
        }

        String key = Prefs.lastUpdateKey + "_" + SessionState.currentPortal.id;
        long downloaded = Prefs.getLong(RuntimeEnvironment.getApplication(), key, -1);
        // Lets the clock move, so a fresh download would most likely write a different value under
        // the key; an equal value then shows that the second load came from the cache.
        Thread.sleep(5);
        loadEpg();
        assertEquals(downloaded, Prefs.getLong(RuntimeEnvironment.getApplication(), key, -1));
        assertEquals(current.getString("description"), IptvPortalUtils.getCurrentProgram("Capital 24").description);
        assertEquals(7, SessionState.vodInfoById.size());
    }

    /** The EPG time offset setting moves the preview's programme times by its amount. */
    @Test
    public void epgOffsetSettingShiftsThePreviewsProgrammes() throws Exception {
        StandInSession.loggedIn();
        // Worked case: with an offset of 01:00 the preview shows the programme airing 60 minutes
        // after the app's now, with its times an hour earlier; a 14:00–15:00 slot reads 13:00 -
        // 14:00.
        Prefs.putString(RuntimeEnvironment.getApplication(), "EPG_OFFSET_" + SessionState.currentPortal.id, "01:00");
        ActivityLiveTvPreview preview = openPreview().get();
        JSONArray listing = listing("101");
        JSONObject shown = listing.getJSONObject(airing(listing, appNow() + 60 * MINUTE));
        assertTrue(text(preview, R.id.current_program_title).startsWith(shown.getString("title") + " | "));
        assertEquals(hhmm(shown.getLong("start_timestamp") - 3600) + " - " + hhmm(shown.getLong("stop_timestamp") - 3600),
                text(preview, R.id.program_time_line));
    }

    /** A pretty-printed XMLTV keeps its descriptions: the white space after </desc> does not replace them. */
    @Test
    public void descriptionsOfAnIndentedXmltvSurviveTheWhiteSpaceAfterThem() {
        StandInSession.loggedIn();
        // Cleared first so that index 0 of channel c1 can only be the programme parsed here.
        SessionState.epgByStream.clear();
        IptvPortalUtils.parseEpgXml(new StringReader("<tv>\n  <channel id=\"c1\">\n    <display-name>One</display-name>\n  </channel>\n"
                + "  <programme start=\"20250101100000 +0000\" stop=\"20250101110000 +0000\" channel=\"c1\">\n"
                + "    <title>Morning</title>\n    <desc>News at ten</desc>\n  </programme>\n</tv>\n"));
        assertEquals("Morning", SessionState.epgByStream.get("c1").get(0).title);
        assertEquals("News at ten", SessionState.epgByStream.get("c1").get(0).description);
        // The channel's display name One must also appear as a key of vodInfoById after parsing.
        assertNotEquals(null, SessionState.vodInfoById.get("One"));
    }
}
