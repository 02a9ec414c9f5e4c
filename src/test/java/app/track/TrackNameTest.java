/*
 * Tests how DefaultTrackNameProvider labels tracks from LegacyArgument fields. For video it uses
 * size and bitrate; for audio, language, role and channels; for text, language. Where no MIME type
 * is set, the track type comes from codecs or from the fields that are set. It also tests how
 * CaptionStyleCompat builds a style from the user's captioning settings, with unset colours
 * replaced by defaults.
 */
package app.track;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.accessibility.CaptioningManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.media.LegacyArgument;

@RunWith(RobolectricTestRunner.class)
public class TrackNameTest {

    private final Resources res = RuntimeEnvironment.getApplication().getResources();
    /**
     * The provider takes its strings from the Robolectric application's resources, so the expected
     * labels are the default English strings.
     */
    private final DefaultTrackNameProvider names = new DefaultTrackNameProvider(res);

    private static LegacyArgument track(String mime) {
        LegacyArgument t = new LegacyArgument();
        t.sampleMimeType = mime;
        return t;
    }

    @Test
    public void labelsVideoAudioAndTextTracks() {
        LegacyArgument video = track("video/avc");
        video.width = 1920;
        video.height = 1080;
        video.bitrate = 2_500_000;
        // Size comes first, then the bitrate in megabits with two decimals: 2,500,000 / 1,000,000
        // = 2.50.
        assertEquals("1920 × 1080, 2.50 Mbps", names.getTrackLabel(video));

        LegacyArgument audio = track("audio/mp4a-latm");
        audio.language = "de";
        audio.channelCount = 2;
        audio.roleFlags = 8;
        // Parts are joined by ", " in the order language, role, channel layout.
        assertEquals("German, Commentary, Stereo", names.getTrackLabel(audio));

        LegacyArgument text = track("application/x-subrip");
        text.language = "fr";
        assertEquals("French", names.getTrackLabel(text));
    }

    @Test
    public void typeFallsBackToCodecsThenFieldsAndEmptyLabelsReadUnknown() {
        LegacyArgument byCodecs = track(null);
        // There is no MIME type, so the audio type comes from the codecs string, and 6 channels
        // read as 5.1 surround.
        byCodecs.codecs = "mp4a.40.2";
        byCodecs.channelCount = 6;
        assertEquals("5.1 surround sound", names.getTrackLabel(byCodecs));

        LegacyArgument bySize = track(null);
        // With no MIME type or codecs, width and height alone mark the track as video.
        bySize.width = 640;
        bySize.height = 360;
        assertEquals("640 × 360", names.getTrackLabel(bySize));

        LegacyArgument undetermined = track("audio/mp4a-latm");
        // "und" and 0 channels add no part, and an empty label reads "Unknown".
        undetermined.language = "und";
        undetermined.channelCount = 0;
        assertEquals("Unknown", names.getTrackLabel(undetermined));

        LegacyArgument labelled = track("application/x-subrip");
        // A set label is the whole result here; no other part is added.
        labelled.label = "Forced";
        assertEquals("Forced", names.getTrackLabel(labelled));
    }

    @Test
    public void captionStyleTakesTheUsersColorsAndDefaultsForUnsetOnes() {
        android.content.ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // This preset value makes the separate colour settings below take effect, as the yellow
        // foreground assertion shows.
        android.provider.Settings.Secure.putInt(cr, "accessibility_captioning_preset", -1);
        android.provider.Settings.Secure.putInt(cr, "accessibility_captioning_foreground_color", Color.YELLOW);
        // This window colour has zero alpha. It counts as unset, so the default window colour is
        // used.
        android.provider.Settings.Secure.putInt(cr, "accessibility_captioning_window_color", 0x00FFFFFF);
        CaptioningManager manager = RuntimeEnvironment.getApplication().getSystemService(CaptioningManager.class);
        CaptionStyleCompat style = CaptionStyleCompat.fromCaptionStyle(manager.getUserStyle());
        assertEquals(Color.YELLOW, style.foregroundColor);
        assertEquals(CaptionStyleCompat.DEFAULT.windowColor, style.windowColor);
    }
}
