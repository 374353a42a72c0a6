package com.miracles.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.miracles.codec.camera.CapturePictureHandler;
import com.miracles.codec.camera.Mp4Muxer;
import com.miracles.codec.camera.Mp4MuxerHandler;
import com.miracles.codec.camera.PreviewSizesHandler;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the camera library's preview view (a device, not served here): its camera sees a
 * plain grey frame of a fixed size, which it saves as pictures and records 30 times a second.
 */
public class CameraView extends View {

    private static final int WIDTH = 1280;
    private static final int HEIGHT = 720;

    private final Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PreviewSizesHandler> sizesHandlers = new ArrayList<>();
    private final List<CapturePictureHandler> pictureHandlers = new ArrayList<>();
    private Mp4MuxerHandler muxerHandler;
    private Mp4Muxer muxer;
    private long frames;
    private int facing;

    private final Runnable recordFrame = new Runnable() {
        @Override
        public void run() {
            muxer.writeFrame(frame);
            frames++;
            handler.postDelayed(this, 1000 / 30);
        }
    };

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frame.eraseColor(Color.GRAY);
    }

    public void addCallback(PreviewSizesHandler sizesHandler) {
        sizesHandlers.add(sizesHandler);
    }

    public void addCallback(CapturePictureHandler pictureHandler) {
        pictureHandlers.add(pictureHandler);
    }

    public void addCallback(Mp4MuxerHandler muxerHandler) {
        this.muxerHandler = muxerHandler;
    }

    public int getFacing() {
        return facing;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public boolean start() {
        for (PreviewSizesHandler sizesHandler : sizesHandlers) {
            sizesHandler.onPreviewSizes(this, WIDTH, HEIGHT);
        }
        return true;
    }

    public void takePicture() {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        for (CapturePictureHandler pictureHandler : pictureHandlers) {
            pictureHandler.onPictureTaken(this, jpeg.toByteArray());
        }
    }

    public void startRecord() {
        muxer = muxerHandler.createMp4Muxer(WIDTH, HEIGHT);
        muxer.start();
        frames = 0;
        recordFrame.run();
    }

    public boolean isRecordingFrame() {
        return muxer != null;
    }

    public void stopRecord() {
        stop();
        muxerHandler.onStopRecordingFrame(this, frames);
    }

    /** Closes the camera; a recording in progress ends without a report. */
    public void stop() {
        if (muxer != null) {
            handler.removeCallbacks(recordFrame);
            muxer.stop();
            muxer = null;
        }
    }
}
