/*
 * Runs a QQ login inside a WebView. onCreate loads the portal's login page, and the WebViewClient
 * checks every page start for a redirect to the qq_bind callback URL. From that URL's query it
 * fills the activity's user fields, then branches on the code value. Success stores a UserInfo and
 * starts a background check of the user name, the bind code hands off to CompleteRegisterActivity,
 * and any other code clears session cookies and reloads the login page. The LoadingHelper switches
 * between loading, content and retry views as pages start, finish or fail.
 */
package com.brimemex.base.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidplus.ui.ToastManager;
import com.androidplus.util.StringUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.brimemex.base.R;
import com.brimemex.base.app.AppManager;
import com.brimemex.base.network.BaseAsyncTask;
import com.brimemex.base.network.Result;
import com.brimemex.base.ui.BaseActivity;
import com.brimemex.base.user.info.UserInfo;
import com.brimemex.base.user.network.UserInfoRequest;
import com.brimemex.base.util.BaseWebViewClient;
import com.brimemex.base.util.LoadingHelper;
import com.brimemex.base.util.SimpleRequsetHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.HttpException;

/*
 * 此activity 负责qq登陆，基于WebView
 */
public class QQLoginWebViewActivity extends BaseActivity implements LoginSucceedInterface {

	/**
	 * First page of the flow; the retry button and every failed callback load it again.
	 */
	private static final String QQ_THIRD_LOGIN_URL = "https://i.portal.example/third_conn/login_qq_app?version_id=1_1";
	//QQ login callable results
	public static final String QQ_LOGIN_BIND = "2015";
	public static final String QQ_LOGIN_SIGN_FAILED = "-2";//签名错误
	public static final String QQ_LOGIN_SUCESS = "0";
	public static String TAG="DevTag";
	
	private WebView mWebView;
	private TextView mTopTitleText, mTopRightText;
	private ImageView mTopRightImg, mTopBackImg;
	private LoadingHelper mLoadingHelper;
	/**
	 * Passed to CompleteRegisterActivity as the name of the login provider.
	 */
	private String appname = "qq";
	private String qqToken;
	
	/**
	 * These fields are written only from the callback query and never reset, so a parameter
	 * missing from a later callback keeps the value from an earlier one.
	 */
	private String loginCode;
	private String msg;//返回的信息
	private String user_id;
	private String openid;
	private String user_name;
	private String user_gender;
	private String user_icon;
	private String user_level;
	private String user_battery;
	private String user_current_score;
	private String user_need_score;
	private String user_group;
	
	/**
	 * The title extra is read by initViews and shown as the header text.
	 */
	public static Intent getLaunchIntent(Context context,String title){
		
		Intent intent = new Intent();
		intent.setClass(context,QQLoginWebViewActivity.class);
		intent.putExtra("title", title);
		
		return intent;
	}
	
	private WebViewClient mWebViewClient = new BaseWebViewClient(this) {

		@Override
		public boolean urlIntercept(WebView view, String url) {

			return false;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
			// Runs for every page start, the callback redirect included, so the loading view also
			// covers the login handling below.
			mLoadingHelper.showLoadingView();
			// The undecoded URL is kept because the prefix test uses it, while the parameters are
			// parsed from the decoded copy.
			String requestUrl = url;
			try {
				url = URLDecoder.decode(url, "UTF-8");
				// Dropping a trailing slash keeps it off the last parameter's value.
				if (url.endsWith("/")) {
					url = url.subSequence(0, url.length() - 1).toString();
				}
				
				if (requestUrl != null && requestUrl.startsWith("http://i.portal.example/qq_bind?")) {
					String[] list = url.split("&");
					for (int i = 0; i < list.length; i++) {
						
						// The first matching key wins, so the order of this chain matters. The
						// value is everything after the first '=', so later '=' signs stay in the
						// value.
						if (list[i].contains("code=") ) {
							loginCode = list[i].substring(list[i].indexOf("=") + 1);						
						} else if(list[i].contains("token=")){
							qqToken = list[i].substring(list[i].indexOf("=") + 1);
						} else if(list[i].contains("openid=")){
							openid =  list[i].substring(list[i].indexOf("=") + 1);
						} else if(list[i].contains("msg=")){
							msg = list[i].substring(list[i].indexOf("=") + 1);							
						} else if(list[i].contains("username=")){
							user_name = list[i].substring(list[i].indexOf("=") + 1);							
						}else if(list[i].contains("gender=")){
							user_gender = list[i].substring(list[i].indexOf("=") + 1);							
						}else if(list[i].contains("icon=")){
							String icon = list[i].substring(list[i].indexOf("=") + 1);
							// The icon value is decoded again after the whole URL was decoded, so
							// escapes nested inside it are undone too.
							user_icon = URLDecoder.decode(icon, "UTF-8");
						}else if(list[i].contains("userid=")){
							user_id = list[i].substring(list[i].indexOf("=") + 1);							
						}else if(list[i].contains("level=")){
							user_level = list[i].substring(list[i].indexOf("=") + 1);							
						}else if(list[i].contains("battery=")){
							user_battery = list[i].substring(list[i].indexOf("=") + 1);							
						}else if(list[i].contains("current_score=")){
							user_current_score = list[i].substring(list[i].indexOf("=") + 1);							
						}else if(list[i].contains("need_score=")){
							user_need_score = list[i].substring(list[i].indexOf("=") + 1);							
						}else if(list[i].contains("user_group=")){
							user_group = list[i].substring(list[i].indexOf("=") + 1);							
						}
					}
					 
					// Picks the outcome from the code: store the user and validate, hand off to
					// binding, or reset and show the login form again.
					if(loginCode.equals(QQ_LOGIN_SUCESS)){//qq login suceess
						qqLoginSuccess();
					}else if(loginCode.equals(QQ_LOGIN_BIND)){
						goToThirdBind();
					}else if(loginCode.equals(QQ_LOGIN_SIGN_FAILED)){
						clearCookie();
						// Stops loading the callback page before the reload, so the WebView
						// returns to the login form once the session cookies are gone.
						mWebView.stopLoading();
						mWebView.loadUrl(QQ_THIRD_LOGIN_URL);
						ToastManager.getInstance(QQLoginWebViewActivity.this).makeToast(getString(R.string.login_qq_failed), false);
						MobclickAgent.onEvent(QQLoginWebViewActivity.this, "action_qq_login_failed");
					}else{//clear cookies , and reload url 
						clearCookie();
						mWebView.stopLoading();
						mWebView.loadUrl(QQ_THIRD_LOGIN_URL);
						ToastManager.getInstance(QQLoginWebViewActivity.this).makeToast(getString(R.string.login_qq_failed), false);
						MobclickAgent.onEvent(QQLoginWebViewActivity.this, "action_qq_login_failed");
					}
				}				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// The base client still gets the page start, with the decoded, trimmed URL.
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Any page that finishes loading, the reloaded login form included, replaces the
			// loading view.
			mLoadingHelper.showContentView();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// On a load error the retry view is shown; its button reloads the login URL.
			mLoadingHelper.showRetryView();
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before loadUrl: it assigns mWebView and creates mLoadingHelper, and the client
		// uses both as soon as a page starts.
		initViews();
						
		mWebView.loadUrl(QQ_THIRD_LOGIN_URL);		
	}

	private void initViews(){
		setContentView(R.layout.user_activity_qq_login_webview);
		mWebView = (WebView) findViewById(R.id.webview_common);
		mTopRightText = (TextView)findViewById(R.id.text_top_right);
		mTopRightImg = (ImageView)findViewById(R.id.img_top_right);
		mTopBackImg = (ImageView)findViewById(R.id.img_top_back);
		mTopTitleText = (TextView)findViewById(R.id.text_top_title);
		mTopTitleText.setText(getIntent().getStringExtra("title"));
				
		mTopRightImg.setVisibility(View.GONE);
		mTopRightText.setVisibility(View.GONE);		
		mTopBackImg.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}			
		});
		// The back listener is attached, but the image is hidden, so only the system back key
		// leaves the page.
		mTopBackImg.setVisibility(View.GONE);

		initWebView();
		setLoading();
	}
	
	private void initWebView() {
		setWebViewZoom();
		// The login page needs JavaScript to run.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);
		mWebView.setWebViewClient(mWebViewClient);		
	}

	@SuppressLint("NewApi")
	private void setWebViewZoom() {
		WebSettings settings = mWebView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		// setDisplayZoomControls exists only from API 11, so it is guarded. The annotation
		// silences the lint check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			settings.setDisplayZoomControls(false);
		}

	}
	
	/**
	 * Maps the screen density to a zoom level: high, TV and extra-high give FAR, low gives CLOSE,
	 * and medium or any other density gives MEDIUM.
	 */
	public static WebSettings.ZoomDensity getZoomDensity(Activity activity) {
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_TV:// TV density
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
        }
        
        return zoomDensity;
    }
	
	private void setLoading() {
		// The retry button always reloads the first login page, not the URL that failed.
		mLoadingHelper = new LoadingHelper(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mWebView.loadUrl(QQ_THIRD_LOGIN_URL);
					}
				});
		// The helper is given mWebView as its content view, between the loading and retry states.
		mLoadingHelper.onCreateView(LayoutInflater.from(this), mWebView);		
	}
    
	private void qqLoginSuccess(){
		
		MobclickAgent.onEvent(this, "action_qq_login_success");
		Log.d("DevTag","qqLoginSuccess user_id="+user_id+" code="+loginCode+" msg="+msg
				+" openid="+openid+" user_level＝"+user_level+" user_battery="+user_battery+" user_current_score="+user_current_score
				+" user_need_score="+user_need_score+" user_group="+user_group+" user_icon="+user_icon);
		// The user is saved before validation starts, so onPostExecute can read it back and add
		// the phone number.
		UserInfo info = new UserInfo();
		info.setUserId(user_id);
		info.setUserName(user_name);
		info.setToken(qqToken);
		info.setGender(user_gender);
		info.setIcon(user_icon);
		info.setLevel(user_level);
		info.setBattery(user_battery);
		info.setCurrent_score(user_current_score);
		info.setNeed_score(user_need_score);
		info.setUser_group(user_group);
		
		UserManager.getInstance(this).setUser(info);
		
		new ValidateUserAsyncTask(user_name, this).execute();
	}
	
	private void goToThirdBind(){
		// finish only marks this activity as finishing, so the startActivity below still runs and
		// the bind screen replaces this one.
		finish();
		startActivity(CompleteRegisterActivity.getLaunchIntent(this, user_name, openid, user_icon, user_gender, appname));	
	}
	
	private class ValidateUserAsyncTask extends
	BaseAsyncTask<Void, Void, Result<JsonObject>> {

		private String mUsername;
		public ValidateUserAsyncTask(String username, Activity activity) {
			super(activity);
			this.mUsername = username;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Result<JsonObject> doInBackground(Void... params) {

			// The timestamp is taken once, before the request is built, and passed along with the
			// name check request.
			final String timestamp = String.valueOf(System.currentTimeMillis());
			SimpleRequsetHelper requsetHelper = new SimpleRequsetHelper(
					QQLoginWebViewActivity.this) {

				@Override
				public String getFromRequest() throws HttpException,
				IOException {

					return new UserInfoRequest().getCheckNameRequest(
							mUsername, timestamp);
				}
			};
			// An anonymous TypeToken keeps the generic Result<JsonObject> type, so the response
			// can be parsed into it.
			return requsetHelper
					.getData(new TypeToken<Result<JsonObject>>() {
					});
		}

		@Override
		protected void onPostExecute(Result<JsonObject> result) {
			super.onPostExecute(result);

			switch (result.getCode()) {
			case 0:
				JsonObject infoJson = result.getResult().getAsJsonObject("info");
				String phone = "";
				// A JSON null phone leaves phone empty, and only a non-empty phone overwrites the
				// stored user.
				if(!infoJson.get("phone").isJsonNull())
					phone = infoJson.get("phone").getAsString();
				if(!StringUtil.isNullOrEmpty(phone)){
					UserInfo info = UserManager.getInstance(QQLoginWebViewActivity.this).getUser();
					info.setPhone(phone);
					UserManager.getInstance(QQLoginWebViewActivity.this).setUser(info);
				}
				// Passes the LoginSucceedInterface marker, which this activity implements, to the
				// AppManager call that ends the login flow.
				AppManager.getAppManager().finishSubActivity(LoginSucceedInterface.class);
				break;
			default:
				// On a non-zero code the server's message is shown, and the user saved in
				// qqLoginSuccess stays stored.
				ToastManager.getInstance(QQLoginWebViewActivity.this).makeToast(
						result.getMsg(), false);
				break;
			}
		}
	}

	private void clearCookie(){
		// createInstance has to run before getInstance. Only session cookies are removed, so a
		// fresh login form is shown.
		CookieSyncManager.createInstance(this);  
		CookieSyncManager.getInstance().startSync();  
		CookieManager.getInstance().removeSessionCookie();  		
	}

 

}
