/*
 * The constructor sets up the window once: no title, the loading layout and a clear background.
 * close is the guarded way to hide the dialog.
 */
package com.brimemex.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.brimemex.base.R;

/**
 * A modal dialog with a progress circle and a loading tip, shown over an Activity while work runs.
 */
public class LoadingDialog extends Dialog {

	private Activity mActivity;

	public LoadingDialog(Activity activity) {
		super(activity);
		mActivity = activity;
		// This has to come before setContentView, after which the window's features are fixed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading_dialog);
		// Transparent, so only the layout's own shape shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Dismisses the dialog if it is showing and its Activity has not been destroyed, which has
	 * already taken the dialog's window away.
	 */
	public void close() {
		if (isShowing() && !mActivity.isDestroyed()) {
			dismiss();
		}
	}
}
