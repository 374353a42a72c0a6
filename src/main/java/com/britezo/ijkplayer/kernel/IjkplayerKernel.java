/*
 * Shows video on its own surface while a private IjkMusicKernel does the playing; nearly every
 * public method passes straight through to that kernel. The surface callbacks attach the holder to
 * the kernel when the surface exists and detach it when it is destroyed. startVideo also records
 * the source path, and takeSnapshot reads that path to decode a frame itself with
 * MediaMetadataRetriever, apart from the kernel. A snapshot taken before any startVideo finds a
 * null path; the resulting NullPointerException is caught, so the listener gets null.
 */
package com.britezo.ijkplayer.kernel;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.HashMap;

/** The video player's view: it shows the video of its kernel, which plays it. */
public class IjkplayerKernel extends SurfaceView implements SurfaceHolder.Callback {

    private final IjkMusicKernel kernel;
    private String path;

    public IjkplayerKernel(Context context) {
        this(context, null);
    }

    public IjkplayerKernel(Context context, AttributeSet attrs) {
        super(context, attrs);
        kernel = new IjkMusicKernel(context);
        // Without this registration the three surface callbacks below never reach the kernel.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        kernel.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the display so the kernel holds no holder for a surface that no longer exists.
        kernel.setDisplay(null);
    }

    public void setCustomListener(IjkKernelListener listener) {
        kernel.setCustomListener(listener);
    }

    public void setKernelConfig(KernelConfig kernelConfig) {
        kernel.setKernelConfig(kernelConfig);
    }

    public void startVideo(String path, int xh) {
        // Kept only for takeSnapshot, which opens the same source again.
        this.path = path;
        kernel.startVideo(path, xh);
    }

    public void start() {
        kernel.start();
    }

    public void pause() {
        kernel.pause();
    }

    public boolean isPlaying() {
        return kernel.isPlaying();
    }

    public boolean isCompleted() {
        return kernel.isCompleted();
    }

    public void stopPlayback() {
        kernel.stopPlayback();
    }

    public void seekTo(int msec) {
        kernel.seekTo(msec);
    }

    public int getDuration() {
        return kernel.getDuration();
    }

    public int getCurrentPosition() {
        return kernel.getCurrentPosition();
    }

    public int getBufferPosition() {
        return kernel.getBufferPosition();
    }

    public void setSpeed(float speed) {
        kernel.setSpeed(speed);
    }

    public float getSpeed() {
        return kernel.getSpeed();
    }

    public long getTcpSpeed() {
        return kernel.getTcpSpeed();
    }

    public Bundle getMediaMetaInfo() {
        return kernel.getMediaMetaInfo();
    }

    public int getAudioTrack() {
        return kernel.getAudioTrack();
    }

    public void setAudioTrack(int track, int trackUID) {
        kernel.setAudioTrack(track, trackUID);
    }

    public void setMute(boolean mute) {
        kernel.setMute(mute);
    }

    /** Hands the listener the frame of the source at the position now shown, or null. */
    public void takeSnapshot(IjkSnapshotListener listener) {
        Bitmap frame = null;
        // Try-with-resources closes the retriever whether decoding succeeds or throws.
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            // A source containing "://" is opened as a URL with no extra headers; anything else is
            // treated as a local file path.
            if (path.contains("://")) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            // Positions are in milliseconds but getFrameAtTime takes microseconds, so 2500 ms
            // becomes 2,500,000. OPTION_CLOSEST asks for the frame nearest that time rather than
            // the nearest sync frame.
            frame = retriever.getFrameAtTime(getCurrentPosition() * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        // Called synchronously on the caller's thread after decoding; frame stays null if
        // setDataSource or getFrameAtTime threw.
        listener.onSnapshot(frame);
    }
}
