/*
 * Builds a centered time label above a horizontal bar in code. Callers set the text and a progress
 * value, then call show(). Each show() makes the overlay visible and reschedules the hide for one
 * second later.
 */
package com.britezo.ijkplayer.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The seek overlay: a time text over a 0 to 100 bar; it hides itself a second after show(). */
public class TCVideoProgressLayout extends LinearLayout {
    private final TextView mTime;
    private final ProgressBar mProgress;
    /**
     * INVISIBLE hides the overlay but keeps its place in the layout, unlike GONE.
     */
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            setVisibility(INVISIBLE);
        }
    };

    public TCVideoProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mTime = new TextView(context);
        mTime.setTextColor(Color.WHITE);
        mTime.setShadowLayer(2, 1, 1, Color.BLACK);
        addView(mTime, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar is 100 dp wide, so 300 px at density 3.
        addView(mProgress, (int) (100 * getResources().getDisplayMetrics().density), LayoutParams.WRAP_CONTENT);
    }

    public void setTimeText(String text) {
        mTime.setText(text);
    }

    /**
     * The bar uses its default maximum of 100, so pass a percentage.
     */
    public void setProgress(int progress) {
        mProgress.setProgress(progress);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Cancelling the pending hide first means repeated show() calls during a drag keep the
        // overlay up until one second after the last call.
        removeCallbacks(mHide);
        postDelayed(mHide, 1000);
    }
}
