package com.miracles.codec.camera;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the camera library's video encoder (a device, not served here): it writes the
 * camera's frames, scaled to its size, one after another as JPEGs into the file at its path.
 */
public class Mp4Muxer {

    private final Params params;
    private FileOutputStream out;

    public Mp4Muxer(Context context, Params params, AudioDevice audioDevice) {
        this.params = params;
    }

    public void start() {
        try {
            out = new FileOutputStream(params.path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void writeFrame(Bitmap frame) {
        Bitmap.createScaledBitmap(frame, params.width, params.height, true).compress(Bitmap.CompressFormat.JPEG, 80, out);
    }

    public void stop() {
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static class Params {

        private String path;
        private int width;
        private int height;
        private int videoBitrate;

        public void setPath(String path) {
            this.path = path;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setVideoBitrate(int videoBitrate) {
            this.videoBitrate = videoBitrate;
        }
    }
}
