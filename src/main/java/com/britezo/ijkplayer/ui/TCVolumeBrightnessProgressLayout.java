/*
 * Builds an icon above a horizontal bar in code; the icon stays empty until setImageResource is
 * called. Callers set the icon and percentage, then call show(). show() reveals the overlay and
 * pushes its automatic hide to one second after the latest call.
 */
package com.britezo.ijkplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/** The volume and brightness overlay: an icon over a 0 to 100 bar; it hides itself a second after show(). */
public class TCVolumeBrightnessProgressLayout extends LinearLayout {
    private final ImageView mImage;
    private final ProgressBar mProgress;
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            // Hiding with INVISIBLE keeps the overlay's space in the parent layout.
            setVisibility(INVISIBLE);
        }
    };

    public TCVolumeBrightnessProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mImage = new ImageView(context);
        addView(mImage, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar width is fixed at 100 dp, converted to pixels by screen density.
        addView(mProgress, (int) (100 * getResources().getDisplayMetrics().density), LayoutParams.WRAP_CONTENT);
    }

    public void setImageResource(int resId) {
        mImage.setImageResource(resId);
    }

    public void setProgress(int progress) {
        mProgress.setProgress(progress);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Dropping any queued hide keeps one timer pending, so back-to-back calls do not hide
        // early.
        removeCallbacks(mHide);
        postDelayed(mHide, 1000);
    }
}
