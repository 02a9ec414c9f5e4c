/*
 * Gathers ExoPlayer UI string resource ids as package-private constants, so only code in app.track
 * can read them.
 */
package app.track;

import com.belvofen.ottplayer.R;

/** The track name strings that ExoPlayer's UI library brings. */
final class TrackStringIds {

    /**
     * Each constant is copied from the generated R class when the class loads.
     */
    static final int trackUnknown = R.string.exo_track_unknown;
    static final int trackResolution = R.string.exo_track_resolution;
    static final int roleAlternate = R.string.exo_track_role_alternate;
    static final int roleSupplementary = R.string.exo_track_role_supplementary;
    static final int roleCommentary = R.string.exo_track_role_commentary;
    static final int roleClosedCaptions = R.string.exo_track_role_closed_captions;
    static final int trackMono = R.string.exo_track_mono;
    static final int trackStereo = R.string.exo_track_stereo;
    /**
     * Separate ids exist for 5.1, 7.1 and generic surround layouts.
     */
    static final int trackSurround51 = R.string.exo_track_surround_5_point_1;
    static final int trackSurround71 = R.string.exo_track_surround_7_point_1;
    static final int trackSurround = R.string.exo_track_surround;
    static final int trackBitrate = R.string.exo_track_bitrate;
    static final int itemList = R.string.exo_item_list;

    /**
     * The private constructor prevents instances; the class only holds constants.
     */
    private TrackStringIds() {}
}
