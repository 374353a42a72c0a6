/*
 * Each method forwards to one IjkMediaPlayer that lives as long as the view. setVideoPath hands
 * the player its source and starts asynchronous preparation. The surface callbacks attach the
 * display when the surface appears and detach it when the surface goes away. The prepared callback
 * then marks the player ready, asks for a new layout, tells the caller's listener and starts
 * playback if start() came early. onMeasure reads the video size from the player, so the view has
 * its real shape only after preparation. release() removes the surface callback before releasing
 * the player, so no later surface event reaches it.
 */
package com.dorrobex.wechatcamera.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays one video file, centred in its FrameLayout. The player prepares at once and shows its
 * picture on the surface once that exists; start() before preparing starts it when prepared.
 */
public class BDCloudVideoView extends SurfaceView implements SurfaceHolder.Callback {

    private final IjkMediaPlayer player = new IjkMediaPlayer();
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private int aspectRatio;
    private boolean prepared;
    private boolean startWhenPrepared;

    public BDCloudVideoView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        getHolder().addCallback(this);
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared = true;
                // Before preparation the player reports no video size and onMeasure keeps the
                // default size, so a new layout pass is needed once the real size is known.
                requestLayout();
                // The caller's listener runs before any deferred start, so it sees a prepared
                // player that is not yet playing.
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                if (startWhenPrepared) {
                    mp.start();
                }
            }
        });
    }

    /** 0 fits the video inside the view; 1 makes it cover the view, cropped. */
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setVideoPath(String path) {
        try {
            // If setDataSource throws, prepareAsync is skipped and the error is only printed.
            // prepared then stays false, so start() just records the request.
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    public void start() {
        if (prepared) {
            player.start();
        } else {
            // An early start is kept as a flag, and the prepared callback acts on it.
            startWhenPrepared = true;
        }
    }

    public int getDuration() {
        return (int) player.getDuration();
    }

    public void stopPlayback() {
        player.stop();
    }

    public void release() {
        getHolder().removeCallback(this);
        player.release();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();
        // Under an UNSPECIFIED spec getDefaultSize returns the video size (0 before preparation);
        // under AT_MOST or EXACTLY it returns the spec's size.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // A video wider than the view grows the width to fill it, or shrinks the height to fit.
            boolean wider = (long) videoWidth * height > (long) width * videoHeight;
            // Example: a 300x200 view and a 640x360 video give 640*200=128000 > 300*360=108000, so
            // wider is true. With mode 0 the height becomes 300*360/640=168. With mode 1 the width
            // becomes 200*640/360=355. The long products keep large sizes from overflowing int.
            if (wider == (aspectRatio == 1)) {
                width = height * videoWidth / videoHeight;
            } else {
                height = width * videoHeight / videoWidth;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface may appear before or after preparation, and setting the display here covers
        // both orders.
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaching keeps the player from drawing into a surface that no longer exists.
        player.setDisplay(null);
    }
}
