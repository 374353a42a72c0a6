package com.britezo.ijkplayer.kernel;

import android.graphics.Bitmap;

/** Receives the frame that takeSnapshot took; null when no frame could be had. */
public interface IjkSnapshotListener {

    /**
     * Called once for each takeSnapshot call, on the thread that made that call.
     */
    void onSnapshot(Bitmap bitmap);
}
