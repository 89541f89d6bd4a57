/*
 * Feeds a list view with one title line per article; setData replaces the list and redraws, and
 * getView reuses a recycled row when the list view offers one.
 */
package com.brimemex.pockethelper.mhxy.home.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.home.bean.HomeBaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommendation list: one title line per article.
 */
public class HomeRecommendBoxAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<HomeBaseBean> mList = new ArrayList<HomeBaseBean>();

	public HomeRecommendBoxAdapter(Activity activity) {
		mActivity = activity;
	}

	public void setData(List<HomeBaseBean> list) {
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
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.home_recommend_item, null);
		}
		((TextView) convertView.findViewById(R.id.home_recommend_title)).setText(mList.get(position).getTitle());
		return convertView;
	}
}
