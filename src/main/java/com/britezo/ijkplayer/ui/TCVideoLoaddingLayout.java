/*
 * Builds a centered vertical layout in code: the loading image, with an optional white speed text
 * below it. startLoading shows the overlay and chooses whether the speed line appears,
 * updateLoading changes that text, and stopLoading hides the whole overlay. getLoadingImage
 * exposes the image view so others can change it.
 */
package com.britezo.ijkplayer.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The loading overlay: an image and, when asked for, the download speed under it. */
public class TCVideoLoaddingLayout extends LinearLayout {
    private final ImageView mImage;
    private final TextView mSpeed;

    public TCVideoLoaddingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mImage = new ImageView(context);
        mImage.setImageResource(R.drawable.mo_playmodule_loading);
        addView(mImage);
        mSpeed = new TextView(context);
        mSpeed.setTextColor(Color.WHITE);
        addView(mSpeed);
    }

    public ImageView getLoadingImage() {
        return mImage;
    }

    public void startLoading(boolean showSpeed) {
        // GONE takes no space, so without the speed line the image sits alone in the center.
        mSpeed.setVisibility(showSpeed ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    public void updateLoading(String speedText) {
        mSpeed.setText(speedText);
    }

    public void stopLoading() {
        setVisibility(GONE);
    }
}
