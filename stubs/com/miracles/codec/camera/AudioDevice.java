package com.miracles.codec.camera;

/** Stand-in for the camera library's microphone (a device, not served here): it records no sound. */
public class AudioDevice {

    public static final Companion Companion = new Companion();

    public static class Params {
    }

    public static final class Companion {

        public AudioDevice create(Params params) {
            return new AudioDevice();
        }
    }
}
