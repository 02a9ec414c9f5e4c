// Stand-in for the ijkplayer library, which is not available here. Describes one track of the
// player's track table; the stand-in player lists no tracks, so nothing implements it yet.
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {

    int MEDIA_TRACK_TYPE_AUDIO = 2;
    int MEDIA_TRACK_TYPE_TIMEDTEXT = 3;

    int getTrackType();

    String getLanguage();
}
