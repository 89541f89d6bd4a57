/*
 * Base for background tasks tied to an Activity: the Params-taking onPreExecute of
 * PriorityAsyncTask forwards to a no-argument hook that subclasses override.
 */
package com.brimemex.base.network;

import android.app.Activity;

import com.androidplus.os.PriorityAsyncTask;

/**
 * A background task that belongs to an Activity; onPreExecute() is its hook before the work.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends
		PriorityAsyncTask<Params, Progress, Result> {

	/**
	 * Kept for subclasses, e.g. to build dialogs over it.
	 */
	protected Activity mActivity;

	public BaseAsyncTask(Activity activity) {
		mActivity = activity;
	}

	@Override
	protected void onPreExecute(Params... params) {
		super.onPreExecute(params);
		onPreExecute();
	}

	protected void onPreExecute() {
	}
}
