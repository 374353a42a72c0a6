/*
 * Writes a video's first frame to a JPEG on a new background thread, then posts the resulting file
 * to the main thread. Each call starts its own thread.
 */
package com.dorrobex.wechatcamera;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaUtils {

    /**
     * Saves the first frame of the video as a JPEG in rootPath, off the main thread, and hands the
     * file to the listener on the main thread.
     */
    public static void getImageForVideo(final String rootPath, final String videoPath, final OnLoadVideoImageListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The image is named after the video file with ".jpg" appended, so "clip.mp4"
                // becomes "clip.mp4.jpg"; an existing file of that name is overwritten.
                final File file = new File(rootPath, new File(videoPath).getName() + ".jpg");
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    retriever.setDataSource(videoPath);
                    // Uses quality 90 of 100, with the frame taken at time zero.
                    retriever.getFrameAtTime(0).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    retriever.release();
                    // Posting through a main-looper Handler runs the listener on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadImage(file);
                        }
                    });
                } catch (IOException e) {
                    // Only IOException is caught here; on that path the listener is never called.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public interface OnLoadVideoImageListener {
        void onLoadImage(File file);
    }
}
