/*
 * The window params belong to the instance and are reached through the Application object. The
 * Activity and the service flag are static and can be reached from anywhere. Each params object is
 * created once and handed out by reference, so a caller that changes one changes it for every
 * other caller.
 */
package com.brimemex.pockethelper.mhxy;

import android.app.Activity;
import android.app.Application;
import android.view.WindowManager;

/**
 * Holds what the floating ball shares: the window parameters of the ball and of its layout, the
 * answer dialog shown over the game, and whether the ball's service runs.
 */
public class PocketHelperApplication extends Application {

	private static Activity sFloatActivity;
	private static boolean sIsFloatServiceRunning;

	private final WindowManager.LayoutParams mImageParams = new WindowManager.LayoutParams();
	private final WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();

	public WindowManager.LayoutParams getImageParams() {
		return mImageParams;
	}

	public WindowManager.LayoutParams getLayoutParams() {
		return mLayoutParams;
	}

	public static Activity getFloatActivity() {
		return sFloatActivity;
	}

	public static void setFloatActivity(Activity activity) {
		sFloatActivity = activity;
	}

	public static void setIsFloatServiceRunning(boolean running) {
		sIsFloatServiceRunning = running;
	}

	/**
	 * Lets go of what the main screen leaves behind when it closes.
	 */
	public static void appRelease() {
		// Clears the static reference so a closed Activity is not kept from garbage collection.
		sFloatActivity = null;
	}
}
