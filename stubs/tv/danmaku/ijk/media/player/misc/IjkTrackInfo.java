package tv.danmaku.ijk.media.player.misc;

/** Stand-in for the media player library's track description: the kind of one stream. */
public class IjkTrackInfo {

    public static final int MEDIA_TRACK_TYPE_UNKNOWN = 0;
    public static final int MEDIA_TRACK_TYPE_VIDEO = 1;
    public static final int MEDIA_TRACK_TYPE_AUDIO = 2;

    private final int trackType;

    public IjkTrackInfo(int trackType) {
        this.trackType = trackType;
    }

    public int getTrackType() {
        return trackType;
    }
}
