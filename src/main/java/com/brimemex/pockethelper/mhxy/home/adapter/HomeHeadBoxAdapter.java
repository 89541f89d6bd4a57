/*
 * Supplies the carousel pages, each an ImageView loaded from its bean's pic_url. The bean is
 * stored as the ImageView's tag and the shared click listener is attached, so the listener can
 * tell which bean was tapped. setData replaces the list and notifies the carousel.
 */
package com.brimemex.pockethelper.mhxy.home.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brimemex.base.util.ImageLoaderUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.home.bean.HomeBaseBean;

import java.util.ArrayList;
import java.util.List;

public class HomeHeadBoxAdapter extends BaseAdapter {

	private Activity mActivity = null;
	private View.OnClickListener mOnClickListener = null;
	/**
	 * Starts empty so getCount is 0 before setData; after setData(null), getCount and getItem
	 * throw.
	 */
	private List<HomeBaseBean> mList = new ArrayList<HomeBaseBean>();

	public HomeHeadBoxAdapter(Activity activity, View.OnClickListener listener) {
		mActivity = activity;
		mOnClickListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder vh;

		if (null == convertView) {
			vh = new ViewHoder();
			convertView = View.inflate(mActivity, R.layout.gallery_item_adapter_layout, null);
			vh.mFocusIcon = (ImageView) convertView.findViewById(R.id.FocusIcon);

			convertView.setTag(vh);
		} else {
			vh = (ViewHoder) convertView.getTag();
		}

		HomeBaseBean headBoxBean = (HomeBaseBean) getItem(position);

		// A recycled page whose bean is null keeps its earlier image, tag and listener.
		if (headBoxBean != null) {
			String imageUrl = headBoxBean.getPic_url();
			vh.mFocusIcon.setTag(headBoxBean);
			ImageLoaderUtil.displayImage(imageUrl, vh.mFocusIcon, mActivity,ImageLoaderUtil.ImageType.HEAD_IMG);
			setListener(vh.mFocusIcon);
		}

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// Ids are the page positions.
		return position;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	public void setData(List<HomeBaseBean> list) {
		mList = list;
		notifyDataSetChanged();
	}

	/**
	 * A null listener is set explicitly so that a recycled page does not keep a listener from an
	 * earlier use.
	 */
	private void setListener(ImageView iv) {
		if (mOnClickListener != null) {
			iv.setOnClickListener(mOnClickListener);
		} else {
			iv.setOnClickListener(null);
		}
	}

	private static class ViewHoder {
		public ImageView mFocusIcon = null;
	}

}
