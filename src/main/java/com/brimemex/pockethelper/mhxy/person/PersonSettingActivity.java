/*
 * Shows and edits the signed-in user's profile settings: avatar, gender and bound phone number.
 * The launch intent carries the starting values; if it has no phone, ValidateUserAsyncTask fetches
 * the user's info while a loading view covers the settings layout. Taps on the avatar, gender and
 * phone rows open a photo picker, a gender dialog or the phone-binding screen. Their outcomes come
 * back through onActivityResult or the dialog buttons and start AvatarTask or GenderAsyncTask. A
 * server code of 0 is written into the UserInfo held by UserManager and shown on screen; any other
 * code shows the server's message.
 */
package com.brimemex.pockethelper.mhxy.person;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidplus.net.NetworkUtil;
import com.androidplus.os.PriorityAsyncTask;
import com.androidplus.ui.ToastManager;
import com.androidplus.util.StringUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.brimemex.base.network.BaseModalityAsyncTask;
import com.brimemex.base.network.Result;
import com.brimemex.base.network.httpclient.JsonHelper;
import com.brimemex.base.ui.BaseActivity;
import com.brimemex.base.user.BindPhoneActivity;
import com.brimemex.base.user.UserManager;
import com.brimemex.base.user.info.AvatarInfo;
import com.brimemex.base.user.info.UserInfo;
import com.brimemex.base.user.network.UserInfoRequest;
import com.brimemex.base.util.ImageLoaderUtil;
import com.brimemex.base.util.LoadingHelper;
import com.brimemex.base.util.SimpleRequsetHelper;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.base.widget.BaseTopView;
import com.brimemex.pockethelper.mhxy.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpException;

/**
 * ViewMappingUtil.mapView reads this layout id and the ids on the fields below, so the fields are
 * null until onCreate has mapped them.
 */
@ViewMapping(id = R.layout.person_setting_activity)
public class PersonSettingActivity extends BaseActivity {
	@ViewMapping(id = R.id.person_setting_title)
	public BaseTopView mBaseTopView;
	@ViewMapping(id = R.id.person_setting_layout)
	private LinearLayout mSettingLayout;
	@ViewMapping(id = R.id.layout_avatar)
	private RelativeLayout mAvatarLayout;
	@ViewMapping(id = R.id.user_avator)
	private ImageView mAvatarImage;
	@ViewMapping(id = R.id.layout_sex)
	private RelativeLayout mSexLayout;
	@ViewMapping(id = R.id.text_sex)
	private TextView mSexText;
	@ViewMapping(id = R.id.layout_phone)
	private RelativeLayout mPhoneLayout;
	@ViewMapping(id = R.id.text_phone)
	private TextView mPhoneText;
	@ViewMapping(id = R.id.person_phone_arrow)
	private ImageView mPhoneArrow;

	/**
	 * Rebuilt on each showlogindialog call; the dialog's button listeners read this field when
	 * clicked, so they always dismiss the latest dialog.
	 */
	private Dialog sexDialog;

	/**
	 * Set in initActions to this activity and used by the click listener, dialog and tasks.
	 */
	private Context mContext;
	/**
	 * Path of the first file picked in PhotoSelect; AvatarTask uploads it in the background and
	 * decodes it again on success.
	 */
	private String mSelectPhoto;
	private PhotoSelect mPhotoSelect;
	/**
	 * Ends with a separator, so compressImage can append a bare file name to it.
	 */
	private String mFileDir = Environment.getExternalStorageDirectory()
			+ File.separator + "DCIM" + File.separator + "Camera"
			+ File.separator + "Camera" + File.separator;
	/**
	 * Full path of the last file written by compressImage.
	 */
	private String mImageCachePath;

	/**
	 * Starting values copied from the launch intent by getData under the same keys that
	 * getLaunchIntent writes.
	 */
	private String userId;
	private String userImage;
	private String userSex;
	private String userName;
	private String userPhone;

	/**
	 * Created only when the launch intent has no phone; ValidateUserAsyncTask relies on it
	 * existing.
	 */
	private LoadingHelper mLoadingHelper;

	/**
	 * The extra keys here must match the ones getData reads; a missing argument simply arrives as
	 * a null extra.
	 */
	public static Intent getLaunchIntent(Context context, String userid,
			String imagepath, String sex, String username, String phone) {
		Intent intent = new Intent(context, PersonSettingActivity.class);
		intent.putExtra("userid", userid);
		intent.putExtra("userimage", imagepath);
		intent.putExtra("usersex", sex);
		intent.putExtra("username", username);
		intent.putExtra("userphone", phone);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before getData, because setLoading attaches its view to mSettingLayout.
		ViewMappingUtil.mapView(this, this);
		getData();
		initActions(this);
	}

	private void getData() {
		if (getIntent() != null) {
			userId = getIntent().getStringExtra("userid");
			userSex = getIntent().getStringExtra("usersex");
			userImage = getIntent().getStringExtra("userimage");
			userName = getIntent().getStringExtra("username");
			userPhone = getIntent().getStringExtra("userphone");
			// A null or empty phone extra means the screen cannot show the binding state yet, so
			// the user info is fetched by name.
			if (StringUtil.isNullOrEmpty(userPhone)) {
				// 请求用户信息
				setLoading();
				new ValidateUserAsyncTask(userName, this).execute();
			}
		}
	}

	/**
	 * 设置加载控件
	 */
	private void setLoading() {
		// The retry listener starts a new task with the same name, which shows the loading view
		// again in onPreExecute.
		mLoadingHelper = new LoadingHelper(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ValidateUserAsyncTask(userName, PersonSettingActivity.this)
						.execute();
			}
		});
		// The loading and content views are placed inside mSettingLayout, which they switch
		// between.
		mLoadingHelper.onCreateView(LayoutInflater.from(this), mSettingLayout);
	}

	/**
	 * 请求用户信息
	 * 
	 */
	private class ValidateUserAsyncTask extends
			PriorityAsyncTask<Void, Void, Result<JsonObject>> {
		private String mUsername;

		public ValidateUserAsyncTask(String user, Activity activity) {
			mUsername = user;
		}

		@Override
		protected void onPreExecute(Void... params) {
			mLoadingHelper.showLoadingView();
			super.onPreExecute(params);
		}

		@Override
		protected Result<JsonObject> doInBackground(Void... params) {
			// Taken once on the background thread and sent with the name in the check-name
			// request.
			final String timestamp = String
					.valueOf(System.currentTimeMillis());
			// The anonymous helper supplies the raw response text, and getData parses it into
			// Result<JsonObject> through the TypeToken.
			return new SimpleRequsetHelper(PersonSettingActivity.this) {
				@Override
				public String getFromRequest() throws HttpException,
						IOException {
					return new UserInfoRequest().getCheckNameRequest(mUsername,
							timestamp);
				}
			}
					.getData(new TypeToken<Result<JsonObject>>() {
					});
		}

		@Override
		protected void onPostExecute(Result<JsonObject> jsonObjectResult) {
			super.onPostExecute(jsonObjectResult);
			// A null result skips this block, so the loading view shown in onPreExecute stays on
			// screen.
			if (jsonObjectResult != null) {
				mLoadingHelper.showContentView();
				switch (jsonObjectResult.getCode()) {
				case 0:
					// Code 0 is success; the user's fields are read from the "info" object of the
					// result.
					JsonObject json = jsonObjectResult.getResult()
							.getAsJsonObject("info");
					String phone;
					// A JSON null phone becomes an empty string so the single empty check below
					// covers both cases.
					if (!json.get("phone").isJsonNull()) {
						phone = json.get("phone").getAsString();
					} else {
						phone = "";
					}
					if (StringUtil.isNullOrEmpty(phone)) {
						mPhoneText.setText(getString(R.string.person_phone_not_bind));
						mPhoneLayout.setClickable(true);
						mPhoneArrow.setVisibility(View.INVISIBLE);
					} else {
						mPhoneText.setText(phone);
						mPhoneLayout.setClickable(false);
						mPhoneArrow.setVisibility(View.INVISIBLE);

						// A phone found on the server is saved into the stored UserInfo so later
						// reads of the user see it.
						UserInfo userInfo = UserManager.getInstance(
								PersonSettingActivity.this).getUser();
						userInfo.setPhone(phone);
						UserManager.getInstance(PersonSettingActivity.this)
								.setUser(userInfo);
					}
					break;
				// Any non-zero code leaves the phone row unchanged and shows the server's message.
				default:
					ToastManager.getInstance(PersonSettingActivity.this)
							.makeToast(jsonObjectResult.getMsg(), false);
				}
			}
		}

	}

	private void initActions(Context context) {
		mContext = context;

		initBaseTopView();
		mAvatarLayout.setOnClickListener(personOnClickListener);
		mSexLayout.setOnClickListener(personOnClickListener);
		mPhoneLayout.setOnClickListener(personOnClickListener);
		// Only the exact string "male" shows 男; null or any other value shows 女.
		mSexText.setText(TextUtils.equals(userSex, "male") ? "男" : "女");
		// The row stays clickable only when no phone is known, so the user can open the binding
		// screen.
		if (StringUtil.isNullOrEmpty(userPhone)) {
			mPhoneText.setText(getString(R.string.person_phone_not_bind));
			mPhoneLayout.setClickable(true);
			mPhoneArrow.setVisibility(View.INVISIBLE);
		} else {
			mPhoneText.setText(userPhone);
			mPhoneLayout.setClickable(false);
			mPhoneArrow.setVisibility(View.INVISIBLE);
		}
		// Without an image extra the avatar view keeps its layout default.
		if (userImage != null) {
			ImageLoaderUtil.displayAvatorRoundImage(userImage, mAvatarImage,
					this);
		}
	}

	private void initBaseTopView() {
		mBaseTopView.setBackImageVisibility(View.VISIBLE);
		mBaseTopView.setBackImageClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonSettingActivity.this.finish();
			}
		});
		mBaseTopView.setNextImageVisibility(View.GONE);

		mBaseTopView.setTitleText(getString(R.string.person_setting));
	}

	/**
	 * One listener serves the three rows and dispatches on the clicked view's id.
	 */
	private View.OnClickListener personOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_avatar:
				MobclickAgent.onEvent(PersonSettingActivity.this,
						"action_edit_avatar");
				// Avatar and gender changes need the network and only show a retry toast without
				// it; the phone row has no such check.
				if (!NetworkUtil.getInstance(PersonSettingActivity.this)
						.isNetworkOK()) {
					ToastManager
							.getInstance(PersonSettingActivity.this)
							.makeToast(
									getResources().getString(
											R.string.net_error_retry_tips),
									false);
				} else {
					// A fresh PhotoSelect is built on every click, and any files it already lists
					// are cleared before it is shown.
					mPhotoSelect = new PhotoSelect(mContext);
					if (mPhotoSelect.getPhotoFiles() != null
							&& mPhotoSelect.getPhotoFiles().size() > 0) {
						mPhotoSelect.getPhotoFiles().clear();
					}
					mPhotoSelect.show();
				}
				break;
			case R.id.layout_sex:
				if (!NetworkUtil.getInstance(PersonSettingActivity.this)
						.isNetworkOK()) {
					ToastManager
							.getInstance(PersonSettingActivity.this)
							.makeToast(
									getResources().getString(
											R.string.net_error_retry_tips),
									false);
				} else {
					showlogindialog();
				}
				break;
			case R.id.layout_phone:
				// The request code 9999 marks the result as coming from the phone-binding screen
				// in onActivityResult.
				startActivityForResult(BindPhoneActivity
						.getLaunchIntent(mContext), 9999);
				break;
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for both the phone and photo flows.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 9999) {
				userPhone = data.getStringExtra("userphone");
				mPhoneText.setText(userPhone);
				mPhoneLayout.setClickable(false);
				mPhoneArrow.setVisibility(View.INVISIBLE);
			} else {
				// Any request code other than 9999 is handed to mPhotoSelect, which exists only
				// after the avatar row has been clicked.
				mPhotoSelect.onActivityResult(requestCode, resultCode, data);
				if (mPhotoSelect.getPhotoFiles() != null
						&& mPhotoSelect.getPhotoFiles().size() > 0) {
					// Only the first picked file is used; if the list is empty the previous
					// mSelectPhoto is kept and uploaded again.
					mSelectPhoto = mPhotoSelect.getPhotoFiles().get(0);
				}
				Log.d("PersonSetting", "mSelectPhoto = " + mSelectPhoto);
				if (mSelectPhoto != null) {
					new AvatarTask(this).execute();
				}
			}
		}

	}

	/**
	 * 图片压缩
	 */
	private void compressImage() {
		Log.d("PersonSetting", "mSelectPhoto=" + mSelectPhoto);
		// For a 3000x4000 photo, getScaleBitmap decodes at sample size 3 to 1000x1333; the scale
		// is 1024 / 1000 = 1.024, giving a 1024x1365 target.
		Bitmap bitmap = getScaleBitmap(mSelectPhoto);
		int bmpWidth = bitmap.getWidth();
		int bmpHeight = bitmap.getHeight();
		int width = 1024;
		float scale = (float) width / bmpWidth;
		int height = (int) (bmpHeight * scale);
		String fileName = System.currentTimeMillis() + ".png";

		try {
			createFileDir();
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

			mImageCachePath = mFileDir + fileName;
			File file = new File(mImageCachePath);
			FileOutputStream fos = new FileOutputStream(file);

			// Writes JPEG data at quality 60 into the cache file, whatever the file name's
			// extension.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);

			fos.flush();
			fos.close();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			Toast.makeText(this, getString(R.string.memory_out),
					Toast.LENGTH_SHORT).show();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the gender picker each time; picking a gender marks it, starts GenderAsyncTask with
	 * "male" or "female" and closes the dialog at once, before the server answers.
	 */
	public void showlogindialog() {
		UserInfo userInfo = UserManager.getInstance(mContext).getUser();
		final String sex = userInfo.getGender();
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = mInflater.inflate(R.layout.person_popmenu_sex, null,
				false);
		view.findViewById(R.id.sex_man).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						view.findViewById(R.id.sex_man_image).setVisibility(
								View.VISIBLE);
						view.findViewById(R.id.sex_woman_image).setVisibility(
								View.INVISIBLE);
						new GenderAsyncTask(PersonSettingActivity.this, "male")
								.execute();
						sexDialog.dismiss();
					}
				});
		view.findViewById(R.id.sex_woman).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						view.findViewById(R.id.sex_man_image).setVisibility(
								View.INVISIBLE);
						view.findViewById(R.id.sex_woman_image).setVisibility(
								View.VISIBLE);
						new GenderAsyncTask(PersonSettingActivity.this,
								"female").execute();
						sexDialog.dismiss();
					}
				});
		view.findViewById(R.id.edit_login_clear).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						sexDialog.dismiss();
					}
				});

		// The initial mark comes from the stored UserInfo, not the usersex extra; any value other
		// than "male" marks the female option.
		if (TextUtils.equals(sex, "male")) {
			view.findViewById(R.id.sex_man_image).setVisibility(View.VISIBLE);
			view.findViewById(R.id.sex_woman_image).setVisibility(
					View.INVISIBLE);
		} else {
			view.findViewById(R.id.sex_man_image)
					.setVisibility(View.INVISIBLE);
			view.findViewById(R.id.sex_woman_image).setVisibility(
					View.VISIBLE);
		}
		// Built after the listeners are attached, but they only read sexDialog when clicked, and
		// by then it is assigned.
		sexDialog = new Dialog(this, R.style.MyDialogStyleMiddle);
		sexDialog.setContentView(view);
		sexDialog.setCanceledOnTouchOutside(true);
		sexDialog.setCancelable(true);
		// The window attributes are read and set back unchanged.
		WindowManager.LayoutParams lp = sexDialog.getWindow().getAttributes();

		sexDialog.getWindow().setAttributes(lp);
		sexDialog.show();

	}

	/**
	 * Uploads mSelectPhoto with the stored user's id and token; on success it updates the stored
	 * icon URL and the avatar view.
	 */
	class AvatarTask extends
			BaseModalityAsyncTask<Void, Void, Result<AvatarInfo>> {

		public AvatarTask(Activity activity) {
			super(activity);
		}

		@Override
		protected Result<AvatarInfo> doInBackground(Void... params) {
			String json = null;
			// Any failure leaves json null; whatever JsonHelper.getResult returns for it then
			// reaches onPostExecute, where a null result shows the network error toast.
			try {
				json = new UserInfoRequest().getChangeAvatar(
						UserManager.getInstance(PersonSettingActivity.this)
								.getUser().getUserId(),
						UserManager.getInstance(PersonSettingActivity.this)
								.getUser().getToken(), mSelectPhoto);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return JsonHelper.getResult(json,
					new TypeToken<Result<AvatarInfo>>() {
					});
		}

		@Override
		protected void onPostExecute(Result<AvatarInfo> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.getCode() == 0) {
					if (result.getResult() != null) {
						String avatarUrl = result.getResult().getIcon();
						// The suffix is appended to the returned icon URL as is, and that combined
						// string is what gets stored and loaded.
						avatarUrl = avatarUrl + "&size=big";
						Log.d("PersonSetting", "avatarUrl=" + avatarUrl);
						UserInfo userInfo = UserManager.getInstance(mContext)
								.getUser();
						userInfo.setIcon(avatarUrl);
						UserManager.getInstance(mContext).setUser(userInfo);

						// The local file is shown at once, and the round avatar loaded from the
						// server URL then replaces it.
						mAvatarImage.setImageBitmap(BitmapFactory
								.decodeFile(mSelectPhoto));
						if (result.getResult() != null) {
							ImageLoaderUtil.displayAvatorRoundImage(avatarUrl,
									mAvatarImage, PersonSettingActivity.this);
						}
					}
				} else {
					ToastManager.getInstance(mContext).makeToast(
							result.getMsg(), false);
				}
			} else {
				ToastManager.getInstance(mContext).makeToast(
						getString(R.string.net_error_retry_tips), false);
			}
		}
	}

	/**
	 * 设置性别
	 * 
	 */
	class GenderAsyncTask extends
			BaseModalityAsyncTask<Void, Void, Result<String>> {
		/**
		 * Holds "male" or "female" as passed from the dialog buttons.
		 */
		String gender = "";

		public GenderAsyncTask(Activity activity, String sex) {
			super(activity);
			gender = sex;
		}

		@Override
		protected Result<String> doInBackground(Void... params) {
			String json = null;
			try {
				// Argument order here is user id, gender, token.
				json = new UserInfoRequest().getSetGender(UserManager
						.getInstance(PersonSettingActivity.this).getUser()
						.getUserId(), gender, UserManager.getInstance(
						PersonSettingActivity.this).getUser().getToken());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return JsonHelper.getResult(json,
					new TypeToken<Result<String>>() {
					});
		}

		@Override
		protected void onPostExecute(Result<String> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.getCode() == 0) {
					UserInfo userInfo = UserManager.getInstance(mContext)
							.getUser();
					// Local state and the label change only after the server returns code 0, so a
					// failed request leaves the old gender on screen.
					userInfo.setGender(gender);
					UserManager.getInstance(mContext).setUser(userInfo);

					mSexText.setText(TextUtils.equals(gender, "male") ? "男"
							: "女");
				} else {
					ToastManager.getInstance(mContext).makeToast(
							result.getMsg(), false);
				}
			} else {
				ToastManager.getInstance(mContext).makeToast(
						getString(R.string.net_error_retry_tips), false);
			}
		}
	}

	/**
	 * Decodes twice: first only the bounds, to choose a sample size that shrinks the longer side
	 * towards 1024, then the pixels.
	 */
	public static Bitmap getScaleBitmap(String filePath) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opt);

		int bmpWidth = opt.outWidth;
		int bmpHeight = opt.outHeight;
		int width = 1024;

		float scale = (float) width / bmpWidth;
		int height = (int) (bmpHeight * scale);

		// Sample size is the longer side divided by 1024 with integer division: 4096x3072 gives 4
		// and 1500x1000 gives 1; sides of 1024 or less keep size 1.
		opt.inSampleSize = 1;
		if (bmpWidth > bmpHeight) {
			if (bmpWidth > width)
				opt.inSampleSize = bmpWidth / width;
		} else {
			// The height is the longer side here. For a 3000x4000 photo it gives size
			// 4000 / 1024 = 3.
			if (bmpHeight > width)
				opt.inSampleSize = bmpHeight / width;
		}

		// Turned off so the second decode returns real pixels instead of only the bounds.
		opt.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(filePath, opt);
	}

	/** 创建存放照片目录 */
	private void createFileDir() {
		// mkdirs creates any missing parent folders too; its return value is not checked, so a
		// failure surfaces only when the file is opened.
		File dir = new File(mFileDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
