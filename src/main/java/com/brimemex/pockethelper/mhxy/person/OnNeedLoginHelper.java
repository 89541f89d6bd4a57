/*
 * Gates an action behind login: callers subclass it with onHasLogined and call execute, which
 * checks the stored user's token and either runs the action at once or opens the login page.
 */
package com.brimemex.pockethelper.mhxy.person;

import android.app.Activity;

import com.androidplus.util.StringUtil;
import com.brimemex.base.user.QQLoginWebViewActivity;
import com.brimemex.base.user.UserManager;
import com.brimemex.pockethelper.mhxy.R;

/**
 * Runs an action that needs a logged-in user: onHasLogined when a user is logged in, the login
 * page otherwise.
 */
public abstract class OnNeedLoginHelper {

	private Activity mActivity;

	public OnNeedLoginHelper(Activity activity) {
		mActivity = activity;
	}

	public abstract void onHasLogined();

	public void execute() {
		if (!StringUtil.isNullOrEmpty(UserManager.getInstance(mActivity).getUser().getToken())) {
			onHasLogined();
		} else {
			// onHasLogined is not called on this path, so the user must trigger the action again
			// after logging in.
			mActivity.startActivity(QQLoginWebViewActivity.getLaunchIntent(mActivity,
					mActivity.getString(R.string.login_title)));
		}
	}
}
