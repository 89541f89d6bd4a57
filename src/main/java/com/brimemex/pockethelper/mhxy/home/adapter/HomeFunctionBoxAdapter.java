/*
 * Backs a grid with one tile per HomeBaseBean, reusing recycled views through a holder kept on the
 * tag, so the view lookups run only when a tile is first inflated.
 */
package com.brimemex.pockethelper.mhxy.home.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimemex.base.util.ImageLoaderUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.home.bean.HomeBaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The function grid: one tile (icon and name) per bean; HomeAdapter opens the tile's screen by
 * its function_id.
 */
public class HomeFunctionBoxAdapter extends BaseAdapter {

	private Activity mActivity;
	/**
	 * Starts empty so that getCount returns 0 before setData is called.
	 */
	private List<HomeBaseBean> mList = new ArrayList<HomeBaseBean>();

	public HomeFunctionBoxAdapter(Activity activity) {
		mActivity = activity;
	}

	public void setData(List<HomeBaseBean> list) {
		// The list passed in is kept as it is, not copied; a null list makes getCount throw.
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder vh;
		if (convertView == null) {
			vh = new ViewHoder();
			// Inflated without a parent, so the layout parameters on the item layout's root are
			// not applied.
			convertView = View.inflate(mActivity, R.layout.home_function_item, null);
			vh.mIcon = (ImageView) convertView.findViewById(R.id.home_function_icon);
			vh.mName = (TextView) convertView.findViewById(R.id.home_function_name);
			// The holder is stored on the view's tag so that a recycled view skips the lookups.
			convertView.setTag(vh);
		} else {
			vh = (ViewHoder) convertView.getTag();
		}
		HomeBaseBean bean = mList.get(position);
		// Every bind sets both the name and the icon again, so a reused tile shows only its
		// current bean.
		vh.mName.setText(bean.getTitle());
		ImageLoaderUtil.displayImage(bean.getPic_url(), vh.mIcon, mActivity);
		return convertView;
	}

	private static class ViewHoder {
		public ImageView mIcon;
		public TextView mName;
	}
}
