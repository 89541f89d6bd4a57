// A small stand-in for the outside library androidplus (LayoutUtil), written from its callers.
package com.androidplus.util;

import android.content.Context;

public class LayoutUtil {

    /** Converts density-independent pixels to pixels for the context's screen. */
    public static int GetPixelByDIP(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
