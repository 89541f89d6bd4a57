/*
 * Writes debug messages to logcat under a single fixed tag.
 */
package com.brimemex.base.util;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "PocketHelper";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
