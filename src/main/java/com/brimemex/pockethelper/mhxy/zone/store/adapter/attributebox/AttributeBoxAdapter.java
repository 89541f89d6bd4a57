/*
 * Binds key/value pairs to a two-column grid and, whenever data is added or replaced, sets the
 * grid's height to fit every row so the grid needs no scrolling of its own. addAll and
 * setAttributeList both resize before notifying, while clear only notifies and leaves the last
 * height in place. The grid must already have layout parameters when data first arrives, since the
 * resize reads and writes them.
 */
package com.brimemex.pockethelper.mhxy.zone.store.adapter.attributebox;

import android.content.Context;
import android.util.Log;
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
import com.brimemex.pockethelper.mhxy.zone.store.bean.attributebox.AttributeItemBean;

import java.util.ArrayList;
import java.util.List;

public class AttributeBoxAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	
	/** 通用的属性类型数据 */
	private ArrayList<AttributeItemBean> attributeList;
	
	/** Grid */
	private GridView mGridView;

	public AttributeBoxAdapter(Context context,GridView gridView) {
		// Only the application context is kept; it serves for inflating rows and for converting dp
		// to pixels.
		this.mContext = context.getApplicationContext();
		this.mInflater = LayoutInflater.from(mContext);
		this.attributeList = new ArrayList<AttributeItemBean>();
		this.mGridView = gridView;
	}
	
	public void addAll(List<AttributeItemBean> data) {
		attributeList.addAll(data);
		updateListViewHeight();
		notifyDataSetChanged();
	}
	
	public ArrayList<AttributeItemBean> getAttributeList() {
		return attributeList;
	}

	/**
	 * The given list is held by reference, not copied, so later edits to it show at the next
	 * notify.
	 */
	public void setAttributeList(ArrayList<AttributeItemBean> attributeList) {
		this.attributeList = attributeList;
		updateListViewHeight();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return attributeList == null ? 0 : attributeList.size();
	}

	@Override
	public Object getItem(int position) {
		// A position greater than the size is clamped to the last index; for example, size 3 and
		// position 5 read index 2.
		return attributeList == null ? null : attributeList.get(position > attributeList.size() ? (attributeList.size()-1) : position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private class ViewHolder {
		@ViewMapping(id = R.id.attribute_item_key)
		TextView keyText;
		
		@ViewMapping(id = R.id.attribute_item_value)
		TextView valueText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		
		// A recycled view is reused only when it carries a holder tag; otherwise a row is inflated
		// and its text fields are bound through the ViewMapping annotations.
		if (convertView == null || convertView.getTag() == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.box_attribute_item, null);
			ViewMappingUtil.mapView(mHolder, convertView);
			convertView.setTag(mHolder);
		} else
			mHolder = (ViewHolder)convertView.getTag();
		
		AttributeItemBean thisItem = (AttributeItemBean)getItem(position);
		
		// A null item leaves whatever text a recycled row already shows.
		if (null != thisItem) {
			mHolder.keyText.setText(thisItem.getKey());
			mHolder.valueText.setText(thisItem.getValues());
		}
		
		return convertView;
	}
	
	/** 清除本Adapter里的数据（含有notifyDataSetChanged操作） */
	public void clear() {
		attributeList.clear();
		notifyDataSetChanged();
	}

	/** 按两列计算Grid的总体高度（每行33dp加6dp间距） */
	private void updateListViewHeight(){

		ViewGroup.LayoutParams params = mGridView.getLayoutParams();
		// Rows are the item count divided by two, rounded up, and each row adds 33dp plus 6dp of
		// spacing. For example, 5 items give 3 rows, so the height is 3×33dp + 3×6dp = 117dp in
		// pixels; an empty list gives 0.
		if (attributeList.size()%2 == 0){
			params.height = ((attributeList.size()/2)*LayoutUtil.GetPixelByDIP(mContext, 33)) + ((attributeList.size()/2)*LayoutUtil.GetPixelByDIP(mContext, 6));
		}else{
			params.height = (((attributeList.size()/2)+1)*LayoutUtil.GetPixelByDIP(mContext, 33)) + (((attributeList.size()/2)+1)*LayoutUtil.GetPixelByDIP(mContext, 6));
		}
		Log.d("DevUserA",(attributeList.size()/2)+" size="+((attributeList.size()/2) + 1)+" height="+params.height);
		mGridView.setLayoutParams(params);
	}
}
