/*
 * Feeds a list of key-value entries into filter tab views and highlights one entry as selected.
 * The caller replaces the entries with addList or empties them with clear, and moves the highlight
 * with setCurrentPos. All three refresh the attached views through notifyDataSetChanged. getView
 * shows each entry's trimmed value and gives the selected styling only to the item at currentPos.
 */
package com.brimemex.pockethelper.mhxy.zone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.zone.store.bean.KVBean;

import java.util.ArrayList;
import java.util.List;

public class FilterTabAdatpter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	List<KVBean> cateList = new ArrayList<KVBean>();
	/**
	 * Index of the highlighted tab, starting at the first item; it is not checked against the list
	 * size, so a position past the end highlights nothing.
	 */
	private int currentPos = 0;

	public int getCurrentPos() {
		return currentPos;
	}

	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list do not
	 * show until addList is called again.
	 */
	public void addList(List<KVBean> list) {
		cateList.clear();
		cateList.addAll(list);
		notifyDataSetChanged();
	}

	public List<KVBean> getList() {
		return cateList;
	}

	public void setCurrentPos(int currentPos) {
		this.currentPos = currentPos;
		notifyDataSetChanged();
	}

	public FilterTabAdatpter(Context context) {
		// Only the application context is kept, so rows are inflated with the application's theme,
		// not the caller's activity theme.
		mContext = context.getApplicationContext();
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return cateList == null ? 0 : cateList.size();
	}

	@Override
	public KVBean getItem(int position) {
		return cateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view that has no tag is inflated again rather than cast.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.hero_filter_grid_item,
					null);
			ViewMappingUtil.mapView(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String thisItem = getItem(position).getValue();
		// With a null value, a recycled view keeps the text it showed before.
		if (thisItem != null) {
			holder.filterNameText.setText(thisItem.trim());
		}

		if (position == currentPos) {
			holder.filterNameText.setTextColor(mContext.getResources().getColor(
					R.color.hero_filter_item_select_color));
			holder.filterNameText.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.select_btn_bg_green));
		} else {
			holder.filterNameText.setTextColor(mContext.getResources().getColor(
					R.color.hero_filter_item_color));
			// Both branches set the text color and the background, so a recycled view never keeps
			// the selected styling.
			holder.filterNameText.setBackgroundDrawable(null);
		}
		return convertView;
	}

	public void clear() {
		cateList.clear();
		notifyDataSetChanged();
	}

	private class ViewHolder {
		@ViewMapping(id = R.id.hero_list_filter_grid_item_name)
		TextView filterNameText;
	}
}
