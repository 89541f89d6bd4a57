/*
 * Shows a LoadingDialog over the owning Activity from onPreExecute until onPostExecute, so the
 * user waits while the request runs; subclasses keep this pairing by calling super.
 */
package com.brimemex.base.network;

import android.app.Activity;

import com.brimemex.base.widget.LoadingDialog;

/**
 * Shows a LoadingDialog over its Activity while it runs.
 */
public abstract class BaseModalityAsyncTask<Params, Progress, Result> extends
		BaseAsyncTask<Params, Progress, Result> {

	private LoadingDialog mLoadingDialog;

	public BaseModalityAsyncTask(Activity activity) {
		super(activity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mLoadingDialog = new LoadingDialog(mActivity);
		mLoadingDialog.show();
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		// Closes the dialog created in onPreExecute, which must have run first or this field is
		// still null.
		mLoadingDialog.close();
	}
}
