/*
 * Draws a circular shutter button and turns touches into either a click or a timed recording. On
 * touch down, when recording is enabled, a long-press runnable is scheduled after the system
 * long-press timeout. When that runnable fires, it starts recording and runs tick, which updates
 * progress (elapsed milliseconds, capped at max) and the ring about every 16 ms. Releasing before
 * the timeout cancels the long press and reports a click if capture is enabled. Releasing while
 * recording reports the final progress and ends the recording. Reaching max ends it early and
 * reports a forced end. All state is handled on the UI thread, and a listener must be set before
 * any touch arrives.
 */
package com.dorrobex.wechatcamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Shutter button: a tap takes a photo, a long press records for as long as it is held, up to the
 * maximum, while a ring fills with the elapsed time.
 */
public class WXRecordButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GestureListener listener;
    /**
     * Milliseconds, because progress is measured as elapsed uptime.
     */
    private int max;
    private boolean enableRecord;
    private boolean enableCapture;
    private boolean longPressed;
    private boolean recording;
    private long startTime;
    private int progress;

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            // longPressed stays true after a forced end, so the later release is neither a click
            // nor a second end event.
            longPressed = true;
            recording = true;
            startTime = SystemClock.uptimeMillis();
            listener.onLongPressStart();
            // Runs the first tick at once, so the recording start is reported together with its
            // first progress value.
            tick.run();
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            reportProgress();
            if (progress < max) {
                // About 60 updates per second.
                postDelayed(this, 16);
            } else {
                endRecording();
                listener.onLongPressForceOver();
            }
        }
    };

    public WXRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setEnableRecord(boolean enableRecord) {
        this.enableRecord = enableRecord;
    }

    public void setEnableCapture(boolean enableCapture) {
        this.enableCapture = enableCapture;
    }

    public void setGestureListener(GestureListener listener) {
        this.listener = listener;
    }

    private void reportProgress() {
        // For example, with max 10000 and 12000 ms elapsed, progress is 10000.
        progress = (int) Math.min(SystemClock.uptimeMillis() - startTime, max);
        listener.onProgress(progress);
        invalidate();
    }

    private void endRecording() {
        recording = false;
        removeCallbacks(tick);
        // Zero progress empties the ring again.
        progress = 0;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            longPressed = false;
            if (enableRecord) {
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // A release before the timeout cancels the pending long press, so a short tap never
            // starts recording.
            removeCallbacks(longPress);
            if (recording) {
                reportProgress();
                endRecording();
                listener.onLongPressEnd();
            } else if (!longPressed && enableCapture) {
                listener.onClick();
            }
        }
        // Returning true for every event keeps the later events of the gesture coming to this
        // view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        float radius = Math.min(x, y);
        float ring = radius / 6;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(x, y, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, radius - ring, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ring);
        paint.setColor(Color.GREEN);
        // The arc sits in the middle of the gray band: a 120 px view gives radius 60 and ring 10,
        // so the white disc covers 50 and the arc is stroked at 55.
        radius -= ring / 2;
        // The arc starts at the top and sweeps clockwise; progress 2500 of max 10000 gives a 90
        // degree sweep.
        canvas.drawArc(x - radius, y - radius, x + radius, y + radius, -90, 360f * progress / max, false, paint);
    }

    public interface GestureListener {
        void onClick();

        void onLongPressStart();

        void onLongPressEnd();

        void onLongPressForceOver();

        void onProgress(int progress);
    }
}
