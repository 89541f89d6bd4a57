/*
 * Completes an account after a third-party login, taking the third party's name, openid, icon,
 * gender and app name from the launch Intent. It first shows a register form prefilled with that
 * name, and a button swaps the same Activity over to a bind form for an existing account. Both
 * forms check their input and run a CompleteTask with their own request. On success, the returned
 * user is stored and every open login-flow screen, this one included, is closed through
 * AppManager.
 */
package com.brimemex.base.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidplus.ui.ToastManager;
import com.brimemex.base.R;
import com.brimemex.base.app.AppManager;
import com.brimemex.base.network.BaseModalityAsyncTask;
import com.brimemex.base.network.Result;
import com.brimemex.base.ui.BaseActivity;
import com.brimemex.base.user.info.UserInfo;
import com.brimemex.base.user.network.UserInfoRequest;
import com.brimemex.base.util.SimpleRequsetHelper;
import com.google.gson.reflect.TypeToken;

import org.apache.http.HttpException;

import java.io.IOException;

/*
 * 第三方登录后完善帐号：注册新帐号，或绑定已有帐号
 */
public class CompleteRegisterActivity extends BaseActivity implements LoginSucceedInterface {

	/**
	 * All five are read from the launch Intent in onCreate and are null for any extra the caller
	 * left out.
	 */
	private String mUserName;
	private String mOpenId;
	private String mIcon;
	private String mGender;
	private String mAppName;

	/**
	 * The keys here must match the getStringExtra calls in onCreate.
	 */
	public static Intent getLaunchIntent(Context context, String userName, String openId,
			String icon, String gender, String appName) {
		Intent intent = new Intent(context, CompleteRegisterActivity.class);
		intent.putExtra("username", userName);
		intent.putExtra("openid", openId);
		intent.putExtra("icon", icon);
		intent.putExtra("gender", gender);
		intent.putExtra("appname", appName);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserName = getIntent().getStringExtra("username");
		mOpenId = getIntent().getStringExtra("openid");
		mIcon = getIntent().getStringExtra("icon");
		mGender = getIntent().getStringExtra("gender");
		mAppName = getIntent().getStringExtra("appname");
		showRegister();
	}

	/**
	 * Called after each setContentView, because a new layout brings new views without the earlier
	 * listeners.
	 */
	private void initTopBar() {
		((TextView) findViewById(R.id.text_top_title)).setText(getString(R.string.third_bind_title));
		findViewById(R.id.img_top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 注册新帐号，用户名默认为第三方昵称 */
	private void showRegister() {
		setContentView(R.layout.user_activity_complete_register);
		initTopBar();
		final EditText name = (EditText) findViewById(R.id.edit_register_name);
		final EditText pass = (EditText) findViewById(R.id.edit_register_pass);
		// Prefilled with the third-party name, which the user may change.
		name.setText(mUserName);
		((Button) findViewById(R.id.button_register_common)).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final String userName = name.getText().toString().trim();
						// The password is not trimmed, so spaces count as characters, and a
						// password of only spaces passes checkInput.
						final String password = pass.getText().toString();
						if (checkInput(userName, password)) {
							new CompleteTask(CompleteRegisterActivity.this) {
								@Override
								String request() {
									return new UserInfoRequest().getThirdRegister(userName,
											password, mOpenId, mIcon, mGender, mAppName);
								}
							}.execute();
						}
					}
				});
		((Button) findViewById(R.id.button_bind_existed)).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showBind();
					}
				});
	}

	/** 绑定已有帐号 */
	private void showBind() {
		// Replaces the whole view; the top back button then finishes the Activity rather than
		// returning to the register form.
		setContentView(R.layout.user_activity_complete_bind);
		initTopBar();
		final EditText name = (EditText) findViewById(R.id.edit_bind_name);
		final EditText pass = (EditText) findViewById(R.id.edit_bind_pass);
		((Button) findViewById(R.id.button_bind_common)).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final String userName = name.getText().toString().trim();
						final String password = pass.getText().toString();
						if (checkInput(userName, password)) {
							new CompleteTask(CompleteRegisterActivity.this) {
								@Override
								String request() {
									// Bind sends only the openid and app name from the third
									// party; icon and gender are not passed.
									return new UserInfoRequest().getThirdBind(userName,
											password, mOpenId, mAppName);
								}
							}.execute();
						}
					}
				});
	}

	/**
	 * The name is checked first, and only the first problem is shown.
	 */
	private boolean checkInput(String userName, String password) {
		if (TextUtils.isEmpty(userName)) {
			ToastManager.getInstance(this).makeToast(getString(R.string.login_name_empty), false);
			return false;
		}
		if (TextUtils.isEmpty(password)) {
			ToastManager.getInstance(this).makeToast(getString(R.string.login_pass_empty), false);
			return false;
		}
		return true;
	}

	/**
	 * Sends the register or bind request; the server answers with the logged-in user.
	 */
	private abstract class CompleteTask extends
			BaseModalityAsyncTask<Void, Void, Result<UserInfo>> {

		CompleteTask(Activity activity) {
			super(activity);
		}

		abstract String request();

		@Override
		protected Result<UserInfo> doInBackground(Void... params) {
			return new SimpleRequsetHelper(CompleteRegisterActivity.this) {
				@Override
				public String getFromRequest() throws HttpException, IOException {
					return request();
				}
			}.getData(new TypeToken<Result<UserInfo>>() {
			});
		}

		@Override
		protected void onPostExecute(Result<UserInfo> result) {
			super.onPostExecute(result);
			// Needs both a valid code and a non-null user; a code-0 answer without a result shows
			// the error toast with the server msg.
			if (result.isHasReturnValidCode() && result.getResult() != null) {
				UserManager.getInstance(CompleteRegisterActivity.this).setUser(result.getResult());
				ToastManager.getInstance(CompleteRegisterActivity.this).makeToast(
						getString(R.string.login_suc), false);
				// Closes every live Activity that implements LoginSucceedInterface, this one
				// included, so no separate finish is needed.
				AppManager.getAppManager().finishSubActivity(LoginSucceedInterface.class);
			} else {
				ToastManager.getInstance(CompleteRegisterActivity.this).makeToast(
						Result.getErrorTips(CompleteRegisterActivity.this, result.getErrorCode(),
								result.getMsg()), false);
			}
		}
	}
}
