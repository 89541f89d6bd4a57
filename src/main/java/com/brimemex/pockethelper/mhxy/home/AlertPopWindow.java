/*
 * Builds a popup centred over a parent view that shows a title and a message from a fixed layout.
 * The constructor inflates and fills the view at once. showAtLocation, isShowing and dismiss then
 * all act on that one PopupWindow. Once dismiss clears it, this instance can no longer be shown.
 */
package com.brimemex.pockethelper.mhxy.home;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;

public class AlertPopWindow {
	public PopupWindow mPopupWindow;
	private Context mContext;
	private String title;
	private String content;
	@ViewMapping(id = R.id.alert_title)
	private TextView titleView;
	@ViewMapping(id = R.id.alert_content)
	private TextView contentView;

	public AlertPopWindow(Context context, String title, String content) {
		this.mContext = context;
		this.title = title;
		this.content = content;
		initViews();
	}

	private void initViews() {
		View rootView = View.inflate(mContext, R.layout.home_alert_pop, null);
		// 自动ViewMapping
		ViewMappingUtil.mapView(this, rootView);
		mPopupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setContentView(rootView);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		// A background drawable lets the focusable popup be closed by outside touches and the back
		// key on older platform versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		titleView.setText(title);
		contentView.setText(content);

	}

	public void showAtLocation(View parent) {
		if (mPopupWindow != null) {
			try {
				mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
			} catch (Exception e) {
			}
		}
	}

	public boolean isShowing() {
		return mPopupWindow == null ? false : mPopupWindow.isShowing();
	}

	public void dismiss() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}

}
