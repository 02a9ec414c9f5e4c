package com.belvofen.boxy.ui;

import static com.belvofen.boxy.ui.PlayerSteps.click;
import static com.belvofen.boxy.ui.Screens.idleFor;
import static com.belvofen.boxy.ui.Screens.press;
import static com.belvofen.boxy.ui.Screens.tap;
import static com.belvofen.boxy.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvofen.ottplayer.R;
import com.classic.ijkplayer.widget.IjkVideoView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.epg.Prefs;
import app.epg.SessionState;
import app.epg.WishDbHelper;
import app.movie.Movie;
import support.StandInSession;

/** A movie plays from the stand-in with either engine and its controller. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class MoviePlayerTest {

    static View focus(MovieMediaPlayer player) {
        return player.getWindow().getDecorView().findFocus();
    }

    @Test
    public void ijkPlaysTheMovieWithItsControllerStyleAndFavourite() {
        Intent intent = PlayerSteps.moviePlayIntent("222");
        assertEquals(StandInSession.server().baseUrl() + "movie/demo/demo1234/222.mp4", intent.getStringExtra("msg"));
        MovieMediaPlayer player = PlayerSteps.play(intent);
        IjkVideoView video = player.findViewById(R.id.VideoView);
        assertEquals("Office Plants", text(player, R.id.movie_title));
        // The length (88 minutes) came with the stand-in's stream; the controller shows it.
        assertEquals(88 * 60_000, video.getDuration());
        assertEquals("1:28:00", text(player, R.id.time));
        idleFor(8000);
        // The controller hides after 7 s; a key on the focused video brings it back, focused.
        assertEquals(View.GONE, player.findViewById(R.id.anchor_view).getVisibility());
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(R.id.pause, focus(player).getId());

        press(player, KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(video.isPlaying());
        press(player, KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(video.isPlaying());

        idleFor(60_000);
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        // Skips of 15 s, counted from the bar, whose steps are 1/1000 of the length.
        int before = video.getCurrentPosition();
        tap(player, R.id.ffwd);
        assertEquals(15_000, video.getCurrentPosition() - before, 88 * 60);
        before = video.getCurrentPosition();
        tap(player, R.id.rew);
        assertEquals(-15_000, video.getCurrentPosition() - before, 88 * 60);
        // Right on the focused bar moves it by 1/20 of the length; the player seeks there.
        before = video.getCurrentPosition();
        player.findViewById(R.id.mediacontroller_progress).requestFocus();
        press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(88 * 60_000 / 20, video.getCurrentPosition() - before, 2 * 88 * 60);

        // Subtitle style: the panel opens on its option list; colour and size go to the overlay.
        tap(player, R.id.track_part);
        assertEquals(View.VISIBLE, player.findViewById(R.id.title_part).getVisibility());
        ListView options = player.findViewById(R.id.subtitle_option_list);
        assertTrue(options.hasFocus());
        click(options, 1);
        click(player.findViewById(R.id.subtitle_color_list), 1);
        click(options, 2);
        click(player.findViewById(R.id.subtitle_textsize_list), 3);
        TextView overlay = (TextView) video.getChildAt(0);
        assertEquals(Color.YELLOW, overlay.getCurrentTextColor());
        assertEquals(80f, overlay.getTextSize(), 0.1f);
        assertEquals(1, Prefs.getInt(player, Prefs.subtitleColorKey, 0));
        press(player, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, player.findViewById(R.id.title_part).getVisibility());
        // The audio panel opens on its list (the stand-in's file has no audio track to list).
        tap(player, R.id.audiotrack_part);
        assertEquals(View.VISIBLE, player.findViewById(R.id.audio_track_select_view).getVisibility());
        assertTrue(player.findViewById(R.id.audio_track_list).hasFocus());
        press(player, KeyEvent.KEYCODE_BACK);

        tap(player, R.id.movie_favorite);
        WishDbHelper wishes = new WishDbHelper(player, null, null, 1);
        Movie wished = wishes.getWishMovies(SessionState.currentPortal.id).get(0);
        assertEquals("222", wished.getMovieId());
        assertEquals("Office Plants", wished.getTitle());
        tap(player, R.id.movie_favorite);
        assertFalse(wishes.isMovieWished("222", SessionState.currentPortal.id));
    }

    @Test
    public void exoPlaysTheMovieWithItsControllerTracksAndAspect() {
        Intent intent = PlayerSteps.moviePlayIntent("201");
        Prefs.putString(org.robolectric.RuntimeEnvironment.getApplication(), "SELECTED_VOD_PLAYER", "exo_player");
        MovieMediaPlayer player = PlayerSteps.play(intent);
        StyledPlayerView view = player.findViewById(R.id.exoplayer);
        ExoPlayer exo = (ExoPlayer) view.getPlayer();
        assertEquals(104 * 60_000, exo.getDuration());
        idleFor(8000);
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(R.id.pause, focus(player).getId());

        // The media keys reach the controller, which has the focus.
        press(player, KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(exo.getPlayWhenReady());
        press(player, KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(exo.getPlayWhenReady());

        // The file's own text track is listed after "Off"; choosing it turns text on, Off turns
        // it off again.
        tap(player, R.id.track_part);
        click(player.findViewById(R.id.subtitle_option_list), 0);
        ListView subtitles = player.findViewById(R.id.subtitle_track_list);
        click(subtitles, 1);
        assertFalse(exo.getTrackSelectionParameters().disabledTrackTypes.contains(C.TRACK_TYPE_TEXT));
        assertEquals(1, exo.getTrackSelectionParameters().overrides.size());
        click(subtitles, 0);
        assertTrue(exo.getTrackSelectionParameters().disabledTrackTypes.contains(C.TRACK_TYPE_TEXT));
        press(player, KeyEvent.KEYCODE_BACK);

        // 4:3 on the 16:9 screen narrows the picture and centres it.
        tap(player, R.id.aspect_ratio);
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_aspect_view).getVisibility());
        click(player.findViewById(R.id.aspect_list), 4);
        android.widget.RelativeLayout.LayoutParams p = (android.widget.RelativeLayout.LayoutParams) view.getLayoutParams();
        assertEquals(p.height * 4 / 3, p.width, 2);
        assertTrue(p.leftMargin > 0);
    }
}
