// A small stand-in for the outside library androidplus (LogUtils), written from its callers.
package com.androidplus.util;

import android.util.Log;

public class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
