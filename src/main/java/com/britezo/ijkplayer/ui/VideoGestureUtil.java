package com.britezo.ijkplayer.ui;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * Turns one drag on the player into a seek (horizontal), a brightness change (vertical, left half)
 * or a volume change (vertical, right half), chosen once per touch.
 */
public class VideoGestureUtil {
    private static final int NONE = 0;
    private static final int SEEK = 1;
    private static final int BRIGHTNESS = 2;
    private static final int VOLUME = 3;

    public interface VideoGestureListener {
        void onBrightnessGesture(float newBrightness);

        void onVolumeGesture(float volumeProgress);

        void onSeekGesture(int progress);
    }

    private final Window mWindow;
    private final AudioManager mAudioManager;
    private final int mMaxVolume;
    private VideoGestureListener mListener;
    /**
     * NONE until the first move of a touch picks a mode; reset sets it back.
     */
    private int mMode = NONE;
    private int mWidth;
    private int mDownProgress;
    private float mDownBrightness;
    private int mDownVolume;

    public VideoGestureUtil(Context context) {
        // context has to be an Activity, since the brightness is set on its window.
        mWindow = ((Activity) context).getWindow();
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVideoGestureListener(VideoGestureListener listener) {
        mListener = listener;
    }

    /** Starts a touch; progress is the seek bar's position in milliseconds. */
    public void reset(int width, int progress) {
        mMode = NONE;
        mWidth = width;
        mDownProgress = progress;
        mDownBrightness = mWindow.getAttributes().screenBrightness;
        if (mDownBrightness < 0) {
            // The window follows the system setting until a brightness gesture sets its own.
            mDownBrightness = Settings.System.getInt(mWindow.getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
        }
        mDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void check(int height, MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        if (mMode == NONE) {
            // A mostly horizontal first move means seek, whatever later moves do.
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                mMode = SEEK;
            } else if (downEvent.getX() < mWidth / 2) {
                mMode = BRIGHTNESS;
            } else {
                mMode = VOLUME;
            }
        }
        // Up the screen is more; a full-height drag goes from none to full.
        float rise = (downEvent.getY() - moveEvent.getY()) / height;
        // Example: on a 1000 px wide view, a 250 px drag to the right adds 25000 ms.
        if (mMode == SEEK) {
            // A drag over the whole width moves 100 seconds.
            mListener.onSeekGesture(mDownProgress + (int) ((moveEvent.getX() - downEvent.getX()) * 100000 / mWidth));
        } else if (mMode == BRIGHTNESS) {
            // Measured from the value at touch down, not from the last move, so each move replaces
            // the earlier change.
            float brightness = Math.max(0, Math.min(1, mDownBrightness + rise));
            WindowManager.LayoutParams params = mWindow.getAttributes();
            // Only this window changes; the system setting stays as it was.
            params.screenBrightness = brightness;
            mWindow.setAttributes(params);
            mListener.onBrightnessGesture(brightness);
        } else {
            float volume = Math.max(0, Math.min(mMaxVolume, mDownVolume + rise * mMaxVolume));
            // Cut to whole steps: with 15 steps, a rise of 0.1 from 7 gives 8.5, set as 8. Flag 0
            // shows no system volume panel.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volume, 0);
            // Given as a percent of the maximum, before the cut to whole steps.
            mListener.onVolumeGesture(volume * 100 / mMaxVolume);
        }
    }
}
