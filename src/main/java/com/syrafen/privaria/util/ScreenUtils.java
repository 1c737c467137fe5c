package com.syrafen.privaria.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen measures in px.
 */
public final class ScreenUtils {
    /** The height a tablet layout uses for the screen, in dp. */
    private static final int TABLET_SCREEN_HEIGHT_DP = 800;

    private ScreenUtils() {
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /** A tablet is a large or extra-large screen. */
    public static boolean isTablet(View view) {
        int size = view.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The screen height a tablet layout is drawn for, no taller than the screen. */
    public static int getTabletScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.heightPixels, (int) (TABLET_SCREEN_HEIGHT_DP * metrics.density));
    }

    /** The height of the activity's window that is not covered by the status bar or keyboard. */
    public static int getVisibleHeight(android.app.Activity activity) {
        android.graphics.Rect visible = new android.graphics.Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
        return visible.height() > 0 ? visible.height() : getScreenHeight(activity);
    }
}
