/*
 * Shows one filter's options as a single horizontal row of grid cells and highlights the option at
 * currentPos. Adding a list or changing the selection recomputes a column width from the longest
 * option text and widens the grid to hold every option side by side; getPixColumnWidthbyText hands
 * that width to the caller. The selected option is tracked both by currentPos and by each bean's
 * isSelected flag, which setCurrentPos and getView keep in step.
 */
package com.brimemex.pockethelper.mhxy.zone.store.adapter.filterbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.androidplus.util.LayoutUtil;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.zone.store.bean.KVBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class FilterItemAdapter extends BaseAdapter{
	private ViewHolder mHolder;
	
	/**
	 * Index of the highlighted option; starting at 0 highlights the first option until
	 * setCurrentPos is called.
	 */
	private int currentPos = 0;
	private LayoutInflater mInflater;
	private Context mContext;

	/** KVBean */
	private ArrayList<KVBean> kvbeanList;
	
	/** Grid */
	private int GridColumnWidth = 0;
	private GridView mGridView;
	public static int i = 0;
	public FilterItemAdapter(Context context, GridView gridView) {
		this.mContext = context.getApplicationContext();
		this.mInflater = LayoutInflater.from(mContext);
		this.kvbeanList = new ArrayList<KVBean>();
		this.mGridView = gridView;
	}
	
	/**
	 * Adding a single bean leaves the grid width and the column width unchanged.
	 */
	public void add(KVBean _kvBean) {
		kvbeanList.add(_kvBean);
		notifyDataSetChanged();
	}
	
	/** 子项刷新*/
	public void add(List<KVBean> data) {
		kvbeanList.addAll(data);
		updateGridViewWidth();
		notifyDataSetChanged();
	}
	
	public void addAll(List<KVBean> data) {
		kvbeanList.addAll(data);
		updateGridViewWidth();
		notifyDataSetChanged();
	}
	/** 子项刷新对应position item*/
	public void setCurrentPos(int position) {
		// The flag on the previously selected bean is cleared before the new one is marked; then
		// the width is recomputed and the grid is redrawn.
		if (this.getItem(currentPos) != null)
			this.getItem(currentPos).isSelected = false;
		currentPos = position;
		if (this.getItem(currentPos) != null)
			this.getItem(currentPos).isSelected = true;
		updateGridViewWidth();
		notifyDataSetChanged();
		
	}

	public ArrayList<KVBean> getKvBeanArrayList() {
		return kvbeanList;
	}

	@Override
	public int getCount() {
		return kvbeanList == null ? 0 : kvbeanList.size();
	}

	@Override
	public KVBean getItem(int position) {
		// A position larger than the size reads the last bean.
		return kvbeanList == null ? null : kvbeanList.get(position > kvbeanList.size() ? (kvbeanList.size()-1) : position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public static class ViewHolder {
		@ViewMapping(id = R.id.hero_list_filter_grid_item_name)
		TextView filterNameText;
		/**
		 * Records the position the row was bound to in getView.
		 */
		public int position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 每次都重新创建视图，不复用convertView
		ViewHolder mHolder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.hero_filter_grid_item, null);
		ViewMappingUtil.mapView(mHolder, convertView);
		convertView.setTag(mHolder);

		KVBean thisItem = getItem(position);
		
		if (null != thisItem){
			mHolder.filterNameText.setText(thisItem.getValue().trim());
		}
		// Each draw also rewrites the bean's isSelected flag, so the flags follow currentPos even
		// after the list is changed directly through getKvBeanArrayList.
		if (position == currentPos){
			thisItem.isSelected = true;
			mHolder.filterNameText.setTextColor(mContext.getResources().getColor(R.color.hero_filter_item_select_color));
			mHolder.filterNameText.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.select_btn_bg_green));
		}else{
			thisItem.isSelected = false;
			mHolder.filterNameText.setTextColor(mContext.getResources().getColor(R.color.hero_filter_item_color));
			mHolder.filterNameText.setBackgroundDrawable(null);
		}
		
		mHolder.position = position;
		
		return convertView;
	}
	
	/** 清除本Adapter里的数据（含有notifyDataSetChanged操作） */
	public void clear() {
		kvbeanList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * 设置Grid的总体宽度
	 */
	private void updateGridViewWidth(){
		ViewGroup.LayoutParams params = mGridView.getLayoutParams();

		// Holds the longest option text, measured in GBK bytes; an entry whose encoding fails is
		// skipped after its stack trace is printed.
		int maxByteLength = 0;
		for (KVBean value : kvbeanList){

			try {
			    if( maxByteLength < value.getValue().getBytes("GBK").length){
					maxByteLength = value.getValue().getBytes("GBK").length;
		        }
			} catch (UnsupportedEncodingException e) {
			    e.printStackTrace();
			}
			
		}
		// GBK中一个汉字占两个字节
		int maxSizeLength = maxByteLength/2;
		// For example, a longest value of three Chinese characters gives 6 bytes, then 3, and so
		// the filter_itme_3 dimension. A result of 0 or above 4, such as a single ASCII character
		// (1 byte, 1/2 = 0), falls to the 90dp default.
		switch(maxSizeLength){
		case 1:
			GridColumnWidth = (int)mContext.getResources().getDimension(R.dimen.filter_itme_1);
			break;
		case 2:
			GridColumnWidth = (int)mContext.getResources().getDimension(R.dimen.filter_itme_2);
			break;
		case 3:
			GridColumnWidth = (int)mContext.getResources().getDimension(R.dimen.filter_itme_3);
			break;
		case 4:
			GridColumnWidth = (int)mContext.getResources().getDimension(R.dimen.filter_itme_4);
			break;
			
		default:
			GridColumnWidth = LayoutUtil.GetPixelByDIP(mContext, 90);
			break;
		}
		// The width is one column plus 20dp per option; for example, 4 options with a 100px column
		// and 20dp converting to 40px give 4 × 140 = 560px.
		params.width = (kvbeanList.size() * GridColumnWidth)+
				(kvbeanList.size() * LayoutUtil.GetPixelByDIP(mContext, 20));
		mGridView.setLayoutParams(params);
		
	}
	public int getPixColumnWidthbyText(){
		
		// Holds the width from the last recompute, so it is 0 until a list add or setCurrentPos
		// has run.
		return GridColumnWidth;
	}
	
}
