package app.track;

import app.media.LegacyArgument;

/** Provides the name given a {@link LegacyArgument} */
public interface TrackNameProvider {
  /**
   * Returns a display label; DefaultTrackNameProvider never returns an empty string.
   */
  String getTrackLabel(LegacyArgument format);
}
