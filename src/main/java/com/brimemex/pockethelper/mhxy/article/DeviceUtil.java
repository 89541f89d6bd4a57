/*
 * Returns the pixel width of the activity's default display, read through its window manager.
 */
package com.brimemex.pockethelper.mhxy.article;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DeviceUtil {

	public static int getScreenWidthInPixel(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}
}
