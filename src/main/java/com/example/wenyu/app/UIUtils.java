/*
 * Reports the screen width and height in pixels from the context's current display metrics, which
 * follow the present orientation.
 */
package com.example.wenyu.app;

import android.content.Context;

public class UIUtils {

    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
