package com.mivorio.dev750372.app867710;

import android.content.Context;

/**
 * Facts about the screen the app runs on.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    /**
     * A tablet-sized screen: its smallest width is 600 dp or more.
     */
    public static boolean isWideScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
