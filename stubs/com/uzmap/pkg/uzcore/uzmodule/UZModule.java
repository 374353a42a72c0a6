package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

/**
 * Stand-in for the host engine's module base class: the window and path services that the
 * modules call.
 */
public class UZModule {

    private static final String FS = "fs://";

    private final UZWebView webView;

    public UZModule(UZWebView webView) {
        this.webView = webView;
    }

    public Context context() {
        return webView.getActivity();
    }

    public Activity activity() {
        return webView.getActivity();
    }

    /** Maps fs:// to the app's own files folder; a plain path is returned as it is. */
    public String makeRealPath(String path) {
        if (path != null && path.startsWith(FS)) {
            return context().getFilesDir().getAbsolutePath() + "/" + path.substring(FS.length());
        }
        return path;
    }

    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params) {
        webView.getWindow().addView(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        webView.getWindow().removeView(view);
    }
}
