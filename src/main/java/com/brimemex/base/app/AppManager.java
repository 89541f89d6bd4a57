/*
 * Process-wide registry of live activities: BaseActivity adds and removes each screen, and
 * finishSubActivity closes every registered one matching a type, such as all screens that
 * implement a marker interface.
 */
package com.brimemex.base.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the running activities so that a group of them can be finished together.
 */
public class AppManager {

	/**
	 * Created eagerly with the class, so getAppManager needs no locking.
	 */
	private static final AppManager sInstance = new AppManager();

	private final List<Activity> mActivities = new ArrayList<Activity>();

	public static AppManager getAppManager() {
		return sInstance;
	}

	public void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	public void removeActivity(Activity activity) {
		mActivities.remove(activity);
	}

	/**
	 * Finishes every tracked activity that is an instance of the class or interface.
	 */
	public void finishSubActivity(Class<?> cls) {
		// Iterates over a copy so that removals made while finishing cannot disturb the loop.
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			if (cls.isInstance(activity)) {
				activity.finish();
			}
		}
	}
}
