package com.uzmap.pkg.uzkit;

import android.content.res.Resources;

/** Stand-in for the host engine's unit helper that the modules call. */
public class UZUtility {

    /** Density-independent pixels to pixels, with the display density. */
    public static int dipToPix(int dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
