/*
 * Lays out a vertical list of filter rows, each row being a horizontal grid of options for one
 * filter type. Each draw of a row builds a fresh FilterItemAdapter from the row's bean, restores
 * its last chosen option and sizes the grid with the widest column width seen across all rows.
 * Taps are detected from raw touch events; a tap moves the highlight, saves the position back on
 * the bean and reports the type, position and option key to the OnFilterClickListener. Adding or
 * refreshing data sets the list's height to fit every row.
 */
package com.brimemex.pockethelper.mhxy.zone.store.adapter.filterbox;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.androidplus.util.LayoutUtil;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.zone.listener.OnFilterClickListener;
import com.brimemex.pockethelper.mhxy.zone.store.bean.KVBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.filterbox.FilterItemBean;

import java.util.ArrayList;
import java.util.List;

public class FilterListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    /** FilterItemBean */
    private List<FilterItemBean> filterItemBeans;

    /** ListView */
    private ListView mListView;

    /** OnFilterClickListener FilterBox的点击事件监听器 */
    public OnFilterClickListener mOnFilterClickListener = null;
	/**
	 * Holds the widest option column any row has produced so far. It only grows and is not reset
	 * by clear or refreshAll, so all rows end up sharing one column width.
	 */
	private int maxWidthPix=0;
    public FilterListAdapter(Context mContext, ListView mListView,
            OnFilterClickListener mOnFilterClickListener) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.filterItemBeans = new ArrayList<FilterItemBean>();
        this.mListView = mListView;
        this.mOnFilterClickListener = mOnFilterClickListener;
    }

    public void add(FilterItemBean fib) {
        filterItemBeans.add(fib);
        updateListViewHeight();
        notifyDataSetChanged();
    }

    public void addAll(List<FilterItemBean> fibList) {
        filterItemBeans.addAll(fibList);
        updateListViewHeight();
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents in place, resizing and notifying once rather than after each step.
     */
    public void refreshAll(List<FilterItemBean> fibList) {
        filterItemBeans.clear();
        filterItemBeans.addAll(fibList);
        updateListViewHeight();
        notifyDataSetChanged();
    }

    public List<FilterItemBean> getFilterItemBeans() {
        return this.filterItemBeans;
    }

    @Override
    public int getCount() {
        return filterItemBeans == null ? 0 : filterItemBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // A position above the size reads the last bean.
        return filterItemBeans == null ? null : filterItemBeans
                .get(position > filterItemBeans.size() ? (filterItemBeans.size() - 1)
                        : position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        @ViewMapping(id = R.id.list_filter_grid)
        GridView filterGrid;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;

        if (convertView == null || convertView.getTag() == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.hero_filter_list_item,
                    null);
            ViewMappingUtil.mapView(mHolder, convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        final FilterItemBean thisItem = (FilterItemBean) getItem(position);
        // A new option adapter is built on every draw; its highlight is put back on the option last
        // chosen in this row.
        final FilterItemAdapter filterItemAdapter = new FilterItemAdapter(
                mContext, mHolder.filterGrid);
        filterItemAdapter.add(thisItem.getKvBeanArrayList());
        filterItemAdapter.setCurrentPos(thisItem.getLastPos());
        // This width is already computed, because the list add above ran the option adapter's
        // width recompute.
        int columnWidth = filterItemAdapter.getPixColumnWidthbyText();
        if (maxWidthPix < columnWidth){
        	maxWidthPix = columnWidth;
        }
        // The column width is set only once a non-zero width is known; until then the layout's own
        // width stays. The grid is widened to match, as FilterItemAdapter sizes it by its own width.
        if (maxWidthPix!=0) {
        	mHolder.filterGrid.setColumnWidth(maxWidthPix);
        	ViewGroup.LayoutParams params = mHolder.filterGrid.getLayoutParams();
        	// This overrides the width the option adapter set from its own column; for example, 5
        	// options with a shared 120px column and 20dp as 40px give 800px.
        	params.width = filterItemAdapter.getCount() * (maxWidthPix + LayoutUtil.GetPixelByDIP(mContext, 20));
        	mHolder.filterGrid.setLayoutParams(params);
        }
        mHolder.filterGrid.setAdapter(filterItemAdapter);
        // Scrolls the grid back to its first option on each bind.
        mHolder.filterGrid.setSelection(0);
        // 用触摸事件代替点击事件：横向位移小于10像素时视为点击
        mHolder.filterGrid.setOnTouchListener(new View.OnTouchListener(){
        	// Holds the horizontal position of the last ACTION_DOWN; each row's listener keeps its
        	// own value.
        	double x = 0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					x = event.getX();
					break;
				case MotionEvent.ACTION_MOVE:
				// A cancelled gesture (a scrolling parent took it) is no tap.
				case MotionEvent.ACTION_CANCEL:
					break;
				case MotionEvent.ACTION_UP:
					Log.e("gq_item","item"+event.getX());
					// Only horizontal travel is compared, so a mostly vertical movement still
					// counts as a tap.
					if (Math.abs(event.getX() - x) < 10){
						if (filterItemAdapter != null) {
							GridView gv=(GridView)v;
				            // pointToPosition gives -1 (INVALID_POSITION) when the touch is not on
				            // an option, which the check below rejects.
				            int pos = gv.pointToPosition((int)event.getX(), (int)event.getY());
							Log.e("gq_item","item"+pos);
							if (pos >= 0	&& pos <= thisItem.getKvBeanArrayList().size()) {
								filterItemAdapter.setCurrentPos(pos);
								// Saving the position on the bean lets the next rebuild of this
								// row restore the same highlight through getLastPos.
								thisItem.setLastPos(pos);
								if (mListView != null)
									mListView.requestFocus();
								if (mOnFilterClickListener != null) {
									mOnFilterClickListener.onFilterClick(
											thisItem.getType(),
											pos,
											thisItem.getKvBeanArrayList().get(pos)
													.getKey());
								}
							}
						}				
					}

					break;
				
				}
			// Returning true consumes every event, so the grid's own touch handling, including
			// item clicks and its own scrolling, never runs.
			return true;
		}
		});

        return convertView;
    }

    /**
     * 清除本Adapter里的数据（含有notifyDataSetChanged操作）
     */
    public void clear() {
        filterItemBeans.clear();
        notifyDataSetChanged();
    }

    private void updateListViewHeight() {
        ViewGroup.LayoutParams lp = mListView.getLayoutParams();
    	
        // Each row is given 41dp, so 3 filter rows make the list 123dp tall in pixels; clear does
        // not change this height.
        lp.height = filterItemBeans.size()*LayoutUtil.GetPixelByDIP(mContext, 41);
        
        mListView.setLayoutParams(lp);
    }
}
