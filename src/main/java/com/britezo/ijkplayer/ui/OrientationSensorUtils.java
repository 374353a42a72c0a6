/*
 * Turns raw sensor degrees into one of three states (0 portrait, 1 and 3 landscape) and messages
 * the handler only on a change into a landscape state. Events arrive only between onResume and
 * destory, because those calls enable and disable the listener.
 */
package com.britezo.ijkplayer.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.OrientationEventListener;

/** Tells the handler when the device turns to landscape: message 1 near 90 degrees, 3 near 270. */
public class OrientationSensorUtils {
    private final OrientationEventListener mListener;
    private int mState = 0;

    public OrientationSensorUtils(Activity activity, final Handler handler) {
        mListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                int state = mState;
                // For example, 90 gives 1, 270 gives 3, and 180 or 10 gives 0; 45 falls in no
                // range.
                if (orientation >= 60 && orientation <= 120) {
                    state = 1;
                } else if (orientation >= 240 && orientation <= 300) {
                    state = 3;
                } else if (orientation != ORIENTATION_UNKNOWN
                        && (orientation <= 30 || orientation >= 330 || (orientation >= 150 && orientation <= 210))) {
                    state = 0;
                }
                // Only a change is reported; between the ranges the last state holds.
                if (state != mState) {
                    mState = state;
                    // A return to portrait updates mState without a message, so the next turn to
                    // landscape is reported again.
                    if (state != 0) {
                        handler.sendEmptyMessage(state);
                    }
                }
            }
        };
    }

    public void onResume() {
        mListener.enable();
    }

    public void destory() {
        mListener.disable();
    }
}
