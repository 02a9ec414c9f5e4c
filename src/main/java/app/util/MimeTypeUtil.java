package app.util;

import com.google.android.exoplayer2.util.MimeTypes;

/** Track types and MIME types from ExoPlayer's MimeTypes: 1 audio, 2 video, 3 text, -1 unknown. */
public final class MimeTypeUtil {

    private MimeTypeUtil() {}

    public static int getTrackType(String mimeType) {
        return MimeTypes.getTrackType(mimeType);
    }

    /** The video MIME type named by an RFC 6381 codecs string, or null. */
    public static String getVideoMimeType(String codecs) {
        return MimeTypes.getVideoMediaMimeType(codecs);
    }

    /** The audio MIME type named by an RFC 6381 codecs string, or null. */
    public static String getAudioMimeType(String codecs) {
        return MimeTypes.getAudioMediaMimeType(codecs);
    }
}
