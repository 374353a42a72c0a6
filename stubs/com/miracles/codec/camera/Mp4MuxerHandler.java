package com.miracles.codec.camera;

import com.miracles.camera.CameraView;

/** Stand-in for the camera library's recording handler (the library cannot be had here). */
public abstract class Mp4MuxerHandler {

    public abstract Mp4Muxer createMp4Muxer(int width, int height);

    public void onStopRecordingFrame(CameraView cameraView, long recordingFrames) {
    }
}
