/*
 * Wraps one IjkMediaPlayer per startVideo call and turns its listener callbacks into
 * IjkKernelListener calls tagged with the slot number. setCustomListener, and setKernelConfig if
 * used, must come before startVideo, because both are read there. Speed, mute and display are kept
 * in fields and applied to each new player. The prepared and startOnPrepared fields let start() be
 * called before preparation finishes. A Handler on the main looper runs a task that reports the
 * position every PROCESS_INTERVAL ms until stopPlayback removes it.
 */
package com.britezo.ijkplayer.kernel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

/** Plays one source without a view and reports its events to the listener. */
public class IjkMusicKernel {

    /** How often the position is reported while playing, in milliseconds. */
    private static final int PROCESS_INTERVAL = 500;

    /**
     * Runs the position task and the deferred error report.
     */
    private final Handler handler;
    private IjkMediaPlayer player;
    private IjkKernelListener listener;
    private KernelConfig kernelConfig = new KernelConfig();
    private SurfaceHolder display;
    private String path;
    private int xh;
    private float speed = 1.0f;
    private boolean mute = false;
    private boolean prepared = false;
    /**
     * Set when start() comes before preparation. pause() clears it, so a pause in between wins.
     */
    private boolean startOnPrepared = false;
    /**
     * Set on completion; start() and seekTo() clear it.
     */
    private boolean completed = false;
    /**
     * The last percentage from the buffering listener, 0 until the player reports one.
     */
    private int bufferPercent = 0;

    private final Runnable processTask = new Runnable() {
        @Override
        public void run() {
            // The task reschedules itself while paused too, but reports only while playing.
            if (player != null && player.isPlaying()) {
                listener.onVideoProcess(getCurrentPosition(), xh);
            }
            handler.postDelayed(this, PROCESS_INTERVAL);
        }
    };

    public IjkMusicKernel(Context context) {
        // The task and the deferred error run on the context's main looper.
        handler = new Handler(context.getMainLooper());
    }

    public void setCustomListener(IjkKernelListener listener) {
        this.listener = listener;
    }

    public void setKernelConfig(KernelConfig kernelConfig) {
        this.kernelConfig = kernelConfig;
    }

    /** Opens the source; the player waits for start() once it is prepared. */
    public void startVideo(String path, int xh) {
        this.path = path;
        this.xh = xh;
        player = new IjkMediaPlayer();
        // Looping comes from the config; speed and mute are values kept across sources. All are
        // applied before the source is set.
        player.setLooping(kernelConfig.isLoop());
        player.setSpeed(speed);
        setMute(mute);
        if (display != null) {
            player.setDisplay(display);
        }
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared = true;
                // The listener hears of preparation before a deferred start begins.
                listener.onPrepared(IjkMusicKernel.this.xh);
                if (startOnPrepared) {
                    start();
                }
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                completed = true;
                listener.onCompletion(IjkMusicKernel.this.xh);
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                listener.onError(what, extra, IjkMusicKernel.this.xh);
                return true;
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Other info codes are ignored.
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    listener.onRenderingView(IjkMusicKernel.this.xh);
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    listener.onBufferStart(IjkMusicKernel.this.xh);
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    listener.onBufferEnd(IjkMusicKernel.this.xh);
                }
                return true;
            }
        });
        player.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                listener.onSeekComplete(IjkMusicKernel.this.xh);
            }
        });
        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                bufferPercent = percent;
            }
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException e) {
            // Reported later, as the player reports its own errors, once the caller is set up.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(IMediaPlayer.MEDIA_ERROR_IO, 0, IjkMusicKernel.this.xh);
                }
            });
            // Returns before the position task is scheduled, so a source that failed to open
            // reports no position.
            return;
        }
        // The first report comes one PROCESS_INTERVAL after opening.
        handler.postDelayed(processTask, PROCESS_INTERVAL);
    }

    /** Plays; before the source is prepared, playing starts once it is. */
    public void start() {
        if (!prepared) {
            startOnPrepared = true;
            return;
        }
        // Clearing completed makes isCompleted describe the new run.
        completed = false;
        player.start();
    }

    public void pause() {
        // Clearing startOnPrepared cancels a start that is still waiting for preparation.
        startOnPrepared = false;
        if (prepared) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public boolean isCompleted() {
        return completed;
    }

    public void stopPlayback() {
        // The task is removed first so position reports stop. prepared is reset, so the getters
        // return 0 until the next source is ready.
        handler.removeCallbacks(processTask);
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        prepared = false;
    }

    public void seekTo(int msec) {
        completed = false;
        player.seekTo(msec);
    }

    public int getDuration() {
        return prepared ? (int) player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return prepared ? (int) player.getCurrentPosition() : 0;
    }

    /** A local file is buffered whole; a stream as far as the player reported. */
    public int getBufferPosition() {
        // A path without "://" counts as a local file. For a stream, a duration of 200000 with
        // bufferPercent 25 gives 200000 * 25 / 100 = 50000; multiplying first keeps integer
        // division from truncating the percentage to 0.
        if (!path.contains("://")) {
            return getDuration();
        }
        return getDuration() * bufferPercent / 100;
    }

    /** Kept for the next source too. */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (player != null) {
            player.setSpeed(speed);
        }
    }

    public float getSpeed() {
        return speed;
    }

    public long getTcpSpeed() {
        return player.getTcpSpeed();
    }

    public Bundle getMediaMetaInfo() {
        return player.getMediaMeta();
    }

    /** The number of audio tracks in the source. */
    public int getAudioTrack() {
        int count = 0;
        // Only tracks of audio type are counted.
        for (IjkTrackInfo info : player.getTrackInfo()) {
            if (info.getTrackType() == IjkTrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                count++;
            }
        }
        return count;
    }

    /**
     * Plays the audio track at this 1-based place among the audio tracks; trackUID is the
     * caller's own id for the switch and not needed here.
     */
    public void setAudioTrack(int track, int trackUID) {
        IjkTrackInfo[] infos = player.getTrackInfo();
        int count = 0;
        for (int i = 0; i < infos.length; i++) {
            // ++count runs only for audio tracks, so track 2 selects the second audio track by its
            // index in the full list. A track number above the count selects nothing.
            if (infos[i].getTrackType() == IjkTrackInfo.MEDIA_TRACK_TYPE_AUDIO && ++count == track) {
                player.selectTrack(i);
                return;
            }
        }
    }

    /** Silences the player, and the next source too. */
    public void setMute(boolean mute) {
        this.mute = mute;
        if (player != null) {
            // Mute sets both channels to 0; unmuting restores full volume.
            float volume = mute ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    /** Where the video is shown; null for none. */
    public void setDisplay(SurfaceHolder display) {
        // Kept so that a player created later by startVideo receives the same display.
        this.display = display;
        if (player != null) {
            player.setDisplay(display);
        }
    }
}
