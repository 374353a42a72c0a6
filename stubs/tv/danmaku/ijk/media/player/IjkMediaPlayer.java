package tv.danmaku.ijk.media.player;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

/**
 * Stand-in for the media player library's player (a renderer, not served here). It hands the
 * playing on to android.media.MediaPlayer, and reads the streams of the source with
 * MediaExtractor.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    private final MediaPlayer player = new MediaPlayer();
    private String path;
    private float speed = 1.0f;
    private long lastRxBytes = -1;
    private long lastRxTime;

    @Override
    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        this.path = path;
        player.setDataSource(path);
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void start() {
        player.start();
        applySpeed();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void seekTo(long msec) {
        player.seekTo((int) msec);
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    /** Kept while paused and applied once playing, since a speed change resumes the platform player. */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (player.isPlaying()) {
            applySpeed();
        }
    }

    public float getSpeed(float defaultSpeed) {
        return speed > 0 ? speed : defaultSpeed;
    }

    private void applySpeed() {
        player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    /** Bytes per second that the device received since the last call (0 on the first). */
    public long getTcpSpeed() {
        // The rate counts every byte the whole device received between calls, not just this
        // player's, unlike ijkplayer, which reports the download speed of its own connection.
        long rx = TrafficStats.getTotalRxBytes();
        long now = SystemClock.uptimeMillis();
        long speed = 0;
        if (lastRxBytes >= 0 && rx >= lastRxBytes && now > lastRxTime) {
            speed = (rx - lastRxBytes) * 1000 / (now - lastRxTime);
        }
        lastRxBytes = rx;
        lastRxTime = now;
        return speed;
    }

    /** The streams of the source, in its own order. */
    public IjkTrackInfo[] getTrackInfo() {
        List<MediaFormat> formats = readFormats();
        IjkTrackInfo[] tracks = new IjkTrackInfo[formats.size()];
        for (int i = 0; i < tracks.length; i++) {
            String mime = formats.get(i).getString(MediaFormat.KEY_MIME);
            // Streams that are neither video nor audio, such as subtitles, stay unknown in this
            // stub, while ijkplayer gives text streams a type of their own.
            int type = IjkTrackInfo.MEDIA_TRACK_TYPE_UNKNOWN;
            if (mime != null && mime.startsWith("video/")) {
                type = IjkTrackInfo.MEDIA_TRACK_TYPE_VIDEO;
            } else if (mime != null && mime.startsWith("audio/")) {
                type = IjkTrackInfo.MEDIA_TRACK_TYPE_AUDIO;
            }
            tracks[i] = new IjkTrackInfo(type);
        }
        return tracks;
    }

    /** Selects the stream at this index where the platform player lists it. */
    public void selectTrack(int index) {
        if (index < player.getTrackInfo().length) {
            player.selectTrack(index);
        }
    }

    /** Duration and one bundle per stream (type, mime and its size or sample rate). */
    public Bundle getMediaMeta() {
        Bundle meta = new Bundle();
        meta.putLong("duration_us", getDuration() * 1000L);
        ArrayList<Bundle> streams = new ArrayList<>();
        for (MediaFormat format : readFormats()) {
            Bundle stream = new Bundle();
            String mime = format.getString(MediaFormat.KEY_MIME);
            // This stub stores the MIME type here (for example "video/avc"), whereas ijkplayer
            // fills codec_name with its decoder's short codec name (for example "h264").
            stream.putString("codec_name", mime);
            if (format.containsKey(MediaFormat.KEY_WIDTH)) {
                stream.putString("type", "video");
                stream.putInt("width", format.getInteger(MediaFormat.KEY_WIDTH));
                stream.putInt("height", format.getInteger(MediaFormat.KEY_HEIGHT));
            } else if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                stream.putString("type", "audio");
                stream.putInt("sample_rate", format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
            }
            streams.add(stream);
        }
        meta.putParcelableArrayList("streams", streams);
        return meta;
    }

    private List<MediaFormat> readFormats() {
        List<MediaFormat> formats = new ArrayList<>();
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                formats.add(extractor.getTrackFormat(i));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            extractor.release();
        }
        return formats;
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(mp -> listener.onPrepared(this));
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(mp -> listener.onCompletion(this));
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener((mp, percent) -> listener.onBufferingUpdate(this, percent));
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(mp -> listener.onSeekComplete(this));
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener((mp, what, extra) -> listener.onError(this, what, extra));
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        player.setOnInfoListener((mp, what, extra) -> listener.onInfo(this, what, extra));
    }
}
