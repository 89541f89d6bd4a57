/*
 * Binds a phone to the logged-in account in two steps: the send button asks the server to send a
 * code to the phone, and the bind button sends the phone and that code. Both check the input on
 * the UI thread, then run a PhoneTask under a loading dialog. The task reads the stored user,
 * calls the user API with its id and token, and parses the JSON. After a successful bind, the
 * stored user gets the new phone and the screen finishes with RESULT_OK.
 */
package com.brimemex.base.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidplus.ui.ToastManager;
import com.brimemex.base.R;
import com.brimemex.base.network.BaseModalityAsyncTask;
import com.brimemex.base.network.Result;
import com.brimemex.base.ui.BaseActivity;
import com.brimemex.base.user.info.UserInfo;
import com.brimemex.base.user.network.UserInfoRequest;
import com.brimemex.base.util.SimpleRequsetHelper;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import org.apache.http.HttpException;

import java.io.IOException;

/*
 * 绑定手机：输入手机号，获取验证码，输入验证码后绑定；成功时以 RESULT_OK 返回 userphone
 */
public class BindPhoneActivity extends BaseActivity {

	private EditText mPhoneEdit;
	private EditText mCodeEdit;
	/**
	 * Its label switches to the resend text once a code has been sent.
	 */
	private Button mSendButton;

	public static Intent getLaunchIntent(Context context) {
		return new Intent(context, BindPhoneActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_bind_phone);
		((TextView) findViewById(R.id.text_top_title)).setText(getString(R.string.bind_phone_title));
		findViewById(R.id.img_top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPhoneEdit = (EditText) findViewById(R.id.edit_register_phone);
		mCodeEdit = (EditText) findViewById(R.id.edit_register_phone_idcode);
		mSendButton = (Button) findViewById(R.id.button_register_send_idcode);
		mSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Null means checkedPhone has already shown why, so nothing is sent.
				final String phone = checkedPhone();
				if (phone != null) {
					new PhoneTask(BindPhoneActivity.this) {
						@Override
						String request(UserInfo user) {
							return new UserInfoRequest().getSendPhoneCode(user.getUserId(),
									user.getToken(), phone);
						}

						@Override
						void onSucceed() {
							ToastManager.getInstance(BindPhoneActivity.this).makeToast(
									getString(R.string.id_code_sent), false);
							mSendButton.setText(getString(R.string.register_resend_idcode));
						}
					}.execute();
				}
			}
		});
		((Button) findViewById(R.id.button_register_common)).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final String phone = checkedPhone();
						// The phone is checked first, so when both fields are bad the user only
						// hears about the phone.
						final String code = mCodeEdit.getText().toString().trim();
						if (phone == null) {
							return;
						}
						if (code.length() == 0) {
							toast(R.string.register_idcode_empty);
						} else if (!code.matches("\\d{6}")) {
							toast(R.string.register_idcode_error);
						} else {
							new PhoneTask(BindPhoneActivity.this) {
								@Override
								String request(UserInfo user) {
									return new UserInfoRequest().getBindPhone(user.getUserId(),
											user.getToken(), phone, code);
								}

								@Override
								void onSucceed() {
									// Reloads the user from storage, changes only the phone and
									// saves everything back, so the other fields keep their stored
									// values.
									UserInfo user = UserManager.getInstance(BindPhoneActivity.this)
											.getUser();
									user.setPhone(phone);
									UserManager.getInstance(BindPhoneActivity.this).setUser(user);
									Intent data = new Intent();
									data.putExtra("userphone", phone);
									// The caller reads the new phone from the "userphone" extra.
									setResult(Activity.RESULT_OK, data);
									finish();
								}
							}.execute();
						}
					}
				});
	}

	/** The phone entered, or null after telling the user it is empty or malformed. */
	private String checkedPhone() {
		String phone = mPhoneEdit.getText().toString().trim();
		if (phone.length() == 0) {
			toast(R.string.register_phone_empty);
			return null;
		}
		// Eleven digits starting with 1: "12345678901" passes, while "+8612345678901" and
		// "22345678901" fail.
		if (!phone.matches("1\\d{10}")) {
			toast(R.string.register_phone_error);
			return null;
		}
		return phone;
	}

	private void toast(int resId) {
		ToastManager.getInstance(this).makeToast(getString(resId), false);
	}

	/**
	 * Shared task for both requests: each subclass supplies the request and the success action,
	 * and the loading dialog, parsing and error toast are common.
	 */
	private abstract class PhoneTask extends
			BaseModalityAsyncTask<Void, Void, Result<JsonElement>> {

		PhoneTask(Activity activity) {
			super(activity);
		}

		abstract String request(UserInfo user);

		abstract void onSucceed();

		@Override
		protected Result<JsonElement> doInBackground(Void... params) {
			// Read on the background thread just before the request, so the id and token are the
			// ones stored at that moment.
			final UserInfo user = UserManager.getInstance(BindPhoneActivity.this).getUser();
			return new SimpleRequsetHelper(BindPhoneActivity.this) {
				@Override
				public String getFromRequest() throws HttpException, IOException {
					return request(user);
				}
			}.getData(new TypeToken<Result<JsonElement>>() {
			});
		}

		@Override
		protected void onPostExecute(Result<JsonElement> result) {
			super.onPostExecute(result);
			// A server code other than 0, or a failed request, shows the server msg, or the retry
			// text for ERROR_NET.
			if (result.isHasReturnValidCode()) {
				onSucceed();
			} else {
				ToastManager.getInstance(BindPhoneActivity.this).makeToast(
						Result.getErrorTips(BindPhoneActivity.this, result.getErrorCode(),
								result.getMsg()), false);
			}
		}
	}
}
