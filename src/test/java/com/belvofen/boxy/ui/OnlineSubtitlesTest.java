/*
 * Plays a movie or an episode through PlayerSteps and picks an online subtitle language from the
 * player's track menu. It then checks the subtitle text that appears: on the IJK view by reading
 * the overlay at computed times, and on ExoPlayer by reading the selected text track. pick must
 * run after playback has started, and shownAroundNextCue after a language was picked. Going by its
 * timing, cue n runs from n×5 s − 4 s and ends within 4 s.
 */
package com.belvofen.boxy.ui;

import static com.belvofen.boxy.ui.PlayerSteps.click;
import static com.belvofen.boxy.ui.Screens.idleFor;
import static com.belvofen.boxy.ui.Screens.tap;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.belvofen.ottplayer.R;
import com.classic.ijkplayer.widget.IjkVideoView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.epg.Prefs;
import support.StandInSession;

/** Online subtitles found by id or by name, downloaded, parsed and shown at their times. */
@RunWith(RobolectricTestRunner.class)
public class OnlineSubtitlesTest {

    /**
     * Opens the subtitle list, waits for every page of results (six languages after "Off" and the
     * file's own tracks) and picks one by language code.
     */
    static void pick(MovieMediaPlayer player, String code, int rows) {
        // Tapping track_part opens the track menu, and row 0 of its option list is the subtitle
        // entry; the first test later reads that row's value.
        tap(player, R.id.track_part);
        click(player.findViewById(R.id.subtitle_option_list), 0);
        ListView list = player.findViewById(R.id.subtitle_track_list);
        // The results come in pages, so the test waits until the adapter holds the full row count
        // instead of clicking on a partial list.
        StandInSession.idleUntil("six languages", () -> list.getAdapter().getCount() == rows);
        // Row 0 is "Off", so matching starts at 1.
        for (int i = 1; i < rows; i++) {
            TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.value);
            // The loop keeps going after a match, which is harmless because language codes appear
            // once.
            if (row.getText().toString().equals(code)) click(list, i);
        }
    }

    /** The overlay text once the file is in: at 1.5 s into the next cue, and after that cue ends. */
    static String[] shownAroundNextCue(IjkVideoView video) {
        // The overlay TextView is the video view's first child.
        TextView overlay = (TextView) video.getChildAt(0);
        // The overlay only becomes shown once the subtitle file has loaded.
        StandInSession.idleUntil("the subtitle file", () -> overlay.isShown());
        // For example, at 7300 ms this gives 7300/5000 + 2 = 3.
        int cue = video.getCurrentPosition() / 5000 + 2;
        // With cue 3 the target is 3×5000 − 4000 + 1500 = 12500 ms, so from 7300 ms the clock runs
        // 5200 ms further.
        idleFor((cue * 5000L - 4000 + 1500) - video.getCurrentPosition());
        String during = overlay.getText().toString();
        // Another 2500 ms reaches cue×5000, which is 4 s after the cue started and past its end,
        // so the overlay should be empty.
        idleFor(2500);
        // The cue number is returned as well, so the caller can build the expected "Line n".
        return new String[] {during, overlay.getText().toString(), String.valueOf(cue)};
    }

    @Test
    public void aMovieFindsItsSubtitlesByIdAndShowsTheCuesAtTheirTimes() {
        // Movie 222 has no file subtitles, so the list has "Off" plus six languages, 7 rows in
        // all.
        MovieMediaPlayer player = PlayerSteps.play(PlayerSteps.moviePlayIntent("222"));
        pick(player, "en", 7);
        String[] shown = shownAroundNextCue(player.findViewById(R.id.VideoView));
        // The overlay shows the title, the language name in brackets, then the cue text on a new
        // line.
        assertEquals("Office Plants [English]\nLine " + shown[2], shown[0]);
        assertEquals("", shown[1]);
        ListView options = player.findViewById(R.id.subtitle_option_list);
        // After the pick, option row 0 shows the chosen language.
        assertEquals("English", Screens.text(options.getAdapter().getView(0, null, options), R.id.value));
    }

    @Test
    public void anEpisodeWithoutIdSearchesByNameAndTheNextEpisodeGetsItsOwn() {
        // Index 1 of season 1 is S01E02, as the expected title shows.
        MovieMediaPlayer player = PlayerSteps.play(PlayerSteps.episodePlayIntent("312", 1));
        IjkVideoView video = player.findViewById(R.id.VideoView);
        pick(player, "de", 7);
        // The German cue ends in its number, which replaceAll strips so the check does not depend
        // on which cue came next.
        assertEquals("Corner Shop - S01E02 - Stocktake [German]\nZeile", shownAroundNextCue(video)[0].replaceAll(" \\d+$", ""));
        tap(player, R.id.next);
        PlayerSteps.awaitPlaying(player);
        // The subtitle is chosen again after skipping, and the next episode's title appears in its
        // own file.
        pick(player, "de", 7);
        assertEquals("Corner Shop - S01E03 - Bank Holiday [German]\nZeile", shownAroundNextCue(video)[0].replaceAll(" \\d+$", ""));
    }

    @Test
    public void onExoTheSubtitleJoinsTheEpisodeNowPlaying() {
        android.content.Intent intent = PlayerSteps.episodePlayIntent("302", 0);
        // "msg" holds the first episode's stream URL, which is compared at the end.
        String first = intent.getStringExtra("msg");
        // The VOD player preference is set before the player starts, so MovieMediaPlayer opens
        // ExoPlayer instead of the IJK view.
        Prefs.putString(RuntimeEnvironment.getApplication(), "SELECTED_VOD_PLAYER", "exo_player");
        MovieMediaPlayer player = PlayerSteps.play(intent);
        ExoPlayer exo = (ExoPlayer) ((StyledPlayerView) player.findViewById(R.id.exoplayer)).getPlayer();
        tap(player, R.id.next);
        PlayerSteps.awaitPlaying(player);
        // The ExoPlayer list has 8 rows, one more than on IJK.
        pick(player, "fr", 8);
        StandInSession.idleUntil("the French track", () -> selectedTextLanguage(exo) != null);
        idleFor(100);
        // Waiting for any selected track is not enough, so after a short idle the language itself
        // is checked.
        assertEquals("fr", selectedTextLanguage(exo));
        String url = exo.getCurrentMediaItem().localConfiguration.uri.toString();
        // The current item is the second episode's URL ("10007" replaced by "10008"), so the
        // subtitle was attached to the episode now playing and not to the first.
        assertEquals(first.replace("10007", "10008"), url);
    }

    /**
     * Scans the current track groups; only text groups get past the loop guard. It returns the
     * first selected track's language, or null when no text track is selected.
     */
    static String selectedTextLanguage(ExoPlayer exo) {
        for (Tracks.Group g : exo.getCurrentTracks().getGroups()) {
            for (int i = 0; g.getType() == C.TRACK_TYPE_TEXT && i < g.length; i++) {
                if (g.isTrackSelected(i)) return g.getTrackFormat(i).language;
            }
        }
        return null;
    }
}
