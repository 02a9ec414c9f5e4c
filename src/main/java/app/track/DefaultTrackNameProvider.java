/*
 * Builds a readable track label from a LegacyArgument. It first classifies the track as video,
 * audio or other. It then joins the pieces that apply with the itemList format. Video joins role,
 * resolution and bitrate. Audio joins display label, channel layout and bitrate. Other tracks use
 * the display label alone. Empty pieces are dropped, and an all-empty result becomes the
 * trackUnknown string. Numeric fields use -1 to mean unset.
 */
package app.track;

import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

import app.media.LegacyArgument;

import app.util.AndroidUtil;
import app.util.Checks;
import app.util.MimeTypeUtil;

/** Default implementation of {@link TrackNameProvider}. */
public class DefaultTrackNameProvider implements TrackNameProvider {

  /**
   * Supplies every format string the labels are built from.
   */
  private final Resources resources;

  /** @param resources Resources used to store string formats. */
  public DefaultTrackNameProvider(Resources resources) {
    this.resources = Checks.checkNotNull(resources);
  }

  @Override
  public String getTrackLabel(LegacyArgument legacyArgument) {
    String trackName;
    int trackType = getTrackType(legacyArgument);
    // For example, a 1280x720 video with bitrate 2500000 joins the resolution label and the 2.5
    // bitrate label.
    if (trackType == 2) {
      trackName =
          joinNonEmpty(
              getRoleLabel(legacyArgument),
              getResolutionLabel(legacyArgument),
              getBitrateLabel(legacyArgument));
    } else if (trackType == 1) {
      trackName =
          joinNonEmpty(
              getDisplayLabel(legacyArgument),
              getChannelLabel(legacyArgument),
              getBitrateLabel(legacyArgument));
    } else {
      trackName = getDisplayLabel(legacyArgument);
    }
    return trackName.length() == 0 ? resources.getString(TrackStringIds.trackUnknown) : trackName;
  }

  // Track types: 2 is video, 1 is audio, -1 is unknown.
  private static int getTrackType(LegacyArgument legacyArgument) {
    // The sample mime type decides first, then the codecs string, then which numeric fields are
    // set. For example, with no usable mime type or codecs, width 1920 alone yields video.
    int trackType = MimeTypeUtil.getTrackType(legacyArgument.sampleMimeType);
    if (trackType != -1) {
      return trackType;
    } else if (MimeTypeUtil.getVideoMimeType(legacyArgument.codecs) != null) {
      return 2;
    } else if (MimeTypeUtil.getAudioMimeType(legacyArgument.codecs) != null) {
      return 1;
    }
    if (legacyArgument.width != -1
        || legacyArgument.height != -1) {
      return 2;
    } else if (legacyArgument.channelCount != -1
        || legacyArgument.sampleRate != -1) {
      return 1;
    }
    return -1;
  }

  private String getResolutionLabel(LegacyArgument legacyArgument) {
    int width = legacyArgument.width;
    int height = legacyArgument.height;
    // Both dimensions must be known, or the resolution is left out.
    return width == -1 || height == -1
        ? "" : resources.getString(TrackStringIds.trackResolution, width, height);
  }

  private String getLanguageLabel(LegacyArgument legacyArgument) {
    String language = legacyArgument.language;
    // "und" is the undetermined language code, so it gets no label.
    if (TextUtils.isEmpty(language) || "und".equals(language)) {
      return "";
    }
    // forLanguageTag parses full tags such as "en-US". The older path treats the whole string as a
    // language code.
    Locale languageLocale = AndroidUtil.SDK_INT >= 21 ? Locale.forLanguageTag(language)
        : new Locale(language);
    Locale displayLocale = AndroidUtil.getDisplayLocale();
    String languageName = languageLocale.getDisplayName(displayLocale);
    if (TextUtils.isEmpty(languageName)) {
      return "";
    }
    try {
      // Capitalize the first code point of the language name.
      int firstChar = languageName.offsetByCodePoints(0, 1);
      languageName = languageName.substring(0, firstChar).toUpperCase(displayLocale)
          + languageName.substring(firstChar);
    } catch (IndexOutOfBoundsException e) {
      // If the first character isn't really a character don't uppercase it
    }
    return languageName;
  }

  private String getRoleLabel(LegacyArgument legacyArgument) {
    String roles = "";
    if ((legacyArgument.roleFlags & 2) != 0) {
      roles = resources.getString(TrackStringIds.roleAlternate);
    }
    // Roles are added in a fixed order. The 0x440 mask adds the closed-captions role once if
    // either bit is set.
    if ((legacyArgument.roleFlags & 4) != 0) {
      roles = joinNonEmpty(roles, resources.getString(TrackStringIds.roleSupplementary));
    }
    if ((legacyArgument.roleFlags & 8) != 0) {
      roles = joinNonEmpty(roles, resources.getString(TrackStringIds.roleCommentary));
    }
    if ((legacyArgument.roleFlags & 0x440) != 0) {
      roles = joinNonEmpty(roles, resources.getString(TrackStringIds.roleClosedCaptions));
    }
    return roles;
  }

  private String getDisplayLabel(LegacyArgument legacyArgument) {
    String displayLabel = joinNonEmpty(getLanguageLabel(legacyArgument), getRoleLabel(legacyArgument));
    // Falls back to the argument's own label only when both language and role are empty.
    return TextUtils.isEmpty(displayLabel) ? getFallbackLabel(legacyArgument) : displayLabel;
  }

  private String getChannelLabel(LegacyArgument legacyArgument) {
    int channelCount = legacyArgument.channelCount;
    // Any count below 1 yields no label. Counts 6 and 7 map to 5.1, and 8 maps to 7.1. Counts 3 to
    // 5 and above 8 use the generic surround string.
    if (channelCount == -1 || channelCount < 1) {
      return "";
    }
    switch (channelCount) {
      case 1 :
        return resources.getString(TrackStringIds.trackMono);
      case 2 :
        return resources.getString(TrackStringIds.trackStereo);
      case 6 :
      case 7 :
        return resources.getString(TrackStringIds.trackSurround51);
      case 8 :
        return resources.getString(TrackStringIds.trackSurround71);
      default :
        return resources.getString(TrackStringIds.trackSurround);
    }
  }

  private String getBitrateLabel(LegacyArgument legacyArgument) {

    int bitrate = legacyArgument.bitrate;

    if (bitrate == -1) {
      return "";
    }

    // For example, 2500000 becomes 2.5f for the trackBitrate format.
    float mbps = bitrate / 1000000f;
    return resources.getString(TrackStringIds.trackBitrate, mbps);
  }

  private String getFallbackLabel(LegacyArgument legacyArgument) {
    // Turns a null label into "", so the joins never see null from here.
    return TextUtils.isEmpty(legacyArgument.label) ? "" : legacyArgument.label;
  }

  private String joinNonEmpty(String... itemsArray) {
    String items = "";
    for (String item : itemsArray) {
      if (item.length() > 0) {
        // Joins nest. For example, A, "", B, C becomes itemList(itemList(A, B), C).
        items =
            TextUtils.isEmpty(items)
                ? item
                : resources.getString(TrackStringIds.itemList, items, item);
      }
    }
    return items;
  }
}
