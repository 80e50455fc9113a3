/*
 * Logs errors under the tag "wenyu", and only while Constant.Debug is set.
 */
package com.example.wenyu.app;

import android.util.Log;

public class LogUtil {

    public static void e(String msg) {
        if (Constant.Debug) Log.e("wenyu", msg);
    }
}
