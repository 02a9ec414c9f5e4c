/*
 * Drives the movie and series preview screens under Robolectric. A card clicked in a browser grid
 * opens MoviePreviewActivity, whose fields are checked, and then its play and trailer buttons are
 * clicked and the intents they start are inspected. The trailer intent is passed into
 * YoutubeTrailerActivity to read the HTML its WebView loads. The series half reuses
 * MoviePreviewActivity and checks that it hides the duration and the trailer and relabels the play
 * button.
 */
package com.belvofen.boxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.belvofen.ottplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The preview popup for a movie and for a series, and the trailer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class PreviewScreenTest {

    @Test
    public void previewOfAMovieAndOfASeriesWithTheirTrailers() {
        // A movie: the first one of "Drama", clicked in the movie browser's grid.
        ActivityVodPreview vod = Screens.browser(ActivityVodPreview.class);
        // Selecting list position 1 switches the grid to that category before any card is clicked,
        // so the card index below counts within this category.
        shadowOf((android.widget.ListView) vod.findViewById(R.id.layout_category_content)
                .findViewById(R.id.category_picker)).performItemClick(1);
        // Every field asserted below belongs to the card at this index in the selected category,
        // so the index and the category choice must change together.
        Screens.clickCard(vod, 2);
        MoviePreviewActivity movie = Screens.follow(vod, MoviePreviewActivity.class);
        assertEquals("The Quiet Valley", Screens.text(movie, R.id.preview_title));
        assertEquals("A teacher returns to her home valley and finds the village changed.", Screens.text(movie, R.id.preview_desc));
        assertEquals("01:44:00", Screens.text(movie, R.id.duration));
        assertEquals("Ana Morel", Screens.text(movie, R.id.director));
        assertEquals("2019-04-12", Screens.text(movie, R.id.release));
        movie.findViewById(R.id.play_btn).performClick();
        Intent play = Screens.shadowStarted(movie);
        assertEquals(MovieMediaPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("201", play.getStringExtra("vod_id"));
        // Only the end of the URL is compared, so the server part of the stream address may vary
        // while the path ending in vod id 201 is fixed.
        assertTrue(play.getStringExtra("msg").endsWith("/movie/demo/demo1234/201.mp4"));
        movie.findViewById(R.id.play_trailer).performClick();
        Intent trailer = Screens.shadowStarted(movie);
        assertEquals("qv2019trl01", trailer.getStringExtra("youtube_id"));
        YoutubeTrailerActivity page = Robolectric.buildActivity(YoutubeTrailerActivity.class, trailer).setup().get();
        // The expected embed URL is built from the intent's own youtube_id, so this checks that
        // the id reaches the loaded HTML rather than matching a fixed string.
        String html = shadowOf((WebView) page.findViewById(R.id.trailer_video_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("http://www.youtube.com/embed/" + trailer.getStringExtra("youtube_id") + "?autoplay=1"));
        // An intent without a youtube_id extra is expected to make the trailer screen finish
        // during setup.
        YoutubeTrailerActivity none = Robolectric.buildActivity(YoutubeTrailerActivity.class,
                new Intent(page, YoutubeTrailerActivity.class)).setup().get();
        assertTrue(none.isFinishing());

        // A series: the newest one, clicked in the series browser's grid.
        ActivitySeriesPreview series = Screens.browser(ActivitySeriesPreview.class);
        Screens.clickCard(series, 0);
        MoviePreviewActivity show = Screens.follow(series, MoviePreviewActivity.class);
        assertEquals("Corner Shop", Screens.text(show, R.id.preview_title));
        assertEquals("A family shop that never closes and its regulars.", Screens.text(show, R.id.preview_desc));
        assertEquals("Dev Rao", Screens.text(show, R.id.director));
        // A series hides the duration block and shows the episodes label on the play button,
        // because its button opens an episode list instead of a stream.
        assertEquals(View.GONE, show.findViewById(R.id.list_duration_part).getVisibility());
        assertEquals(show.getString(R.string.episodes), Screens.text(show, R.id.player_btn_name));
        assertEquals(View.GONE, show.findViewById(R.id.play_trailer).getVisibility());
        show.findViewById(R.id.play_btn).performClick();
        Intent episodes = Screens.shadowStarted(show);
        assertEquals(SeriesActivity.class.getName(), episodes.getComponent().getClassName());
        // A series id travels under the extra key id, not under the movie's vod_id.
        assertEquals("312", episodes.getStringExtra("id"));
    }
}
