/*
 * Turns timestamps into short relative Chinese labels.
 */
package com.brimemex.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringsUtil {

	/**
	 * How long ago a time in seconds was, seen from now in milliseconds: 刚刚, minutes and hours
	 * ago, then the date.
	 */
	public static String getFormatTime(long nowMillis, long timeSeconds) {
		// Whole minutes, truncated: 90 seconds gives 1, and 150 minutes gives 2小时前. A future time
		// gives a negative count and 刚刚.
		long minutes = (nowMillis / 1000 - timeSeconds) / 60;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		// Formatted in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(timeSeconds * 1000));
	}
}
