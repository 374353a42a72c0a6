package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Stand-in for the host engine's web view (the engine cannot be had here): it holds the
 * Activity and the window that modules add their views to.
 */
public class UZWebView {

    private final Activity activity;
    private final RelativeLayout window;

    public UZWebView(Activity activity) {
        this.activity = activity;
        this.window = new RelativeLayout(activity);
        activity.setContentView(window);
    }

    public Activity getActivity() {
        return activity;
    }

    public RelativeLayout getWindow() {
        return window;
    }
}
