/*
 * Thin wrappers over MobclickAgent. Fragments are tracked by page name and activities by context,
 * and each resume call should be matched by its pause call.
 */
package com.brimemex.base.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports page starts and ends to the analytics service.
 */
public class UmengUtil {

	public static void onResumeFragment(String pageName) {
		MobclickAgent.onPageStart(pageName);
	}

	public static void onPauseFragment(String pageName) {
		MobclickAgent.onPageEnd(pageName);
	}

	public static void onResumeFragmentActivity(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onPauseFragmentActivity(Context context) {
		MobclickAgent.onPause(context);
	}
}
