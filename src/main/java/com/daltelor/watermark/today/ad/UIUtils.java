/*
 * Reads the screen size in pixels from the display metrics and converts pixels to dp by dividing
 * by density.
 */
package com.daltelor.watermark.today.ad;

import android.content.Context;

/**
 * Screen sizes for the splash ad's accepted sizes.
 */
public class UIUtils {

    public static float getScreenWidthDp(Context context) {
        return px2dip(context, getScreenWidthInPx(context));
    }

    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float px2dip(Context context, float pxValue) {
        // For example, 1080 px at density 3.0 gives 360 dp.
        return pxValue / context.getResources().getDisplayMetrics().density;
    }
}
