package com.miracles.codec.camera;

import com.miracles.camera.CameraView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the camera library's picture handler (the library cannot be had here): it saves the
 * JPEG the camera took into its folder and reports the file.
 */
public class CapturePictureHandler {

    private final String folder;

    public CapturePictureHandler(String folder) {
        this.folder = folder;
    }

    public void onPictureTaken(CameraView cameraView, byte[] jpeg) {
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        Throwable error = null;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
        } catch (IOException e) {
            error = e;
        }
        onPictureCapturedResult(cameraView, file.getPath(), error);
    }

    public void onPictureCapturedResult(CameraView cameraView, String filePath, Throwable throwable) {
    }
}
