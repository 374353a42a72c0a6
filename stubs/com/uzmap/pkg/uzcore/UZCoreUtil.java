package com.uzmap.pkg.uzcore;

import android.content.res.Resources;
import android.graphics.Color;

/** Stand-in for the host engine's conversion helpers that the modules call. */
public class UZCoreUtil {

    /** Pixels to density-independent pixels, with the display density. */
    public static int pixToDip(int pix) {
        return (int) (pix / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int parseColor(String color) {
        return Color.parseColor(color);
    }
}
