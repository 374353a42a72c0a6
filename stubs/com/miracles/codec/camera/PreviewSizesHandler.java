package com.miracles.codec.camera;

import com.miracles.camera.CameraView;

/** Stand-in for the camera library's preview size handler (the library cannot be had here). */
public class PreviewSizesHandler {

    public void onPreviewSizes(CameraView cameraView, int width, int height) {
    }
}
