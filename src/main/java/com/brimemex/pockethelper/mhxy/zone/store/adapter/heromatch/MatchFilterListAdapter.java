/*
 * Shows a list of filter rows, one per MatchFilterItemBean, each holding a grid of options. Each
 * bind builds a FilterItemAdapter for the row's grid from the bean's key-value options and
 * restores the option stored as the bean's last position. A tap on an option stores its position
 * back on the bean and passes that option's key to the OnMatchFilterClickListener, so the choice
 * survives later rebinds. The add methods also resize the ListView to fit every row, so the whole
 * list is shown rather than scrolled.
 */
package com.brimemex.pockethelper.mhxy.zone.store.adapter.heromatch;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.androidplus.util.LayoutUtil;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.zone.listener.OnMatchFilterClickListener;
import com.brimemex.pockethelper.mhxy.zone.store.adapter.filterbox.FilterItemAdapter;
import com.brimemex.pockethelper.mhxy.zone.store.bean.heromatch.MatchFilterItemBean;

import java.util.ArrayList;
import java.util.List;

public class MatchFilterListAdapter extends BaseAdapter {
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private List<MatchFilterItemBean> filterItemBeans = null;
    /**
     * May be null; a tap then only updates the highlight and the bean's stored position.
     */
    private OnMatchFilterClickListener mOnFilterClickListener = null;
    /**
     * The list whose height updateListViewHeight sets; it must already carry layout params when
     * add or addAll first runs.
     */
    private ListView mListView;

    public MatchFilterListAdapter(Context context, ListView listView, OnMatchFilterClickListener filterClickListener) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        filterItemBeans = new ArrayList<MatchFilterItemBean>();
        mListView = listView;
        this.mOnFilterClickListener = filterClickListener;
    }

    public void add(MatchFilterItemBean bean) {
        filterItemBeans.add(bean);
        updateListViewHeight();
        notifyDataSetChanged();
    }

    public void addAll(List<MatchFilterItemBean> beanList) {
        filterItemBeans.addAll(beanList);
        updateListViewHeight();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list itself, so changes made through it skip the height update and
     * notifyDataSetChanged that add and addAll perform.
     */
    public List<MatchFilterItemBean> getFilterItemBeans() {
        return filterItemBeans;
    }

    @Override
    public int getCount() {
        return filterItemBeans == null ? 0 : filterItemBeans.size();
    }

    @Override
    public Object getItem(int position) {
        if (filterItemBeans == null) {
            return null;
        } else {
            // A position greater than the size maps to the last index, so with three rows position
            // 5 reads index 2; positions not greater than the size are passed to get unchanged.
            return filterItemBeans.get(position > filterItemBeans.size() ? filterItemBeans.size() - 1 : position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view that carries no holder tag is handled like a missing view and replaced
        // by a newly inflated row.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.hero_filter_list_item, null);
            ViewMappingUtil.mapView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MatchFilterItemBean thisItem = (MatchFilterItemBean) this
                .getItem(position);
        // A fresh grid adapter is built on every bind. A recycled row view therefore never keeps
        // the options of the row it showed before, and the option last chosen on the bean is
        // highlighted again.
        final FilterItemAdapter filterItemAdapter = new FilterItemAdapter(mContext, holder.filterGrid);
        filterItemAdapter.add(thisItem.getKvBeanArrayList());
        // lastPos is written by the click handler below, so the highlight follows the user's last
        // choice across scrolling and data changes.
        filterItemAdapter.setCurrentPos(thisItem.getLastPos());
        // The columns take the width the options' text was measured for.
        holder.filterGrid.setColumnWidth(filterItemAdapter.getPixColumnWidthbyText());
        holder.filterGrid.setAdapter(filterItemAdapter);
        holder.filterGrid.requestFocus();
        holder.filterGrid.setSelection(0);
        // The listener is set again on each bind because it captures this row's bean and grid
        // adapter; a recycled grid would otherwise report to the row it showed before.
        holder.filterGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                filterItemAdapter.setCurrentPos(position);
                Log.d("JordanT", "setOnItemClickListener");
                // Kept on the bean rather than the view, so the next bind restores it through
                // setCurrentPos.
                thisItem.setLastPos(position);
                if (null != mOnFilterClickListener) {
                    // The position indexes the grid adapter's own option list, so the key sent
                    // belongs to the tapped option.
                    mOnFilterClickListener.onMatchFilterClick(filterItemAdapter.getKvBeanArrayList().get(position).getKey());
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        @ViewMapping(id = R.id.list_filter_grid)
        GridView filterGrid;
    }

    public void clear() {
        filterItemBeans.clear();
        notifyDataSetChanged();
    }

    // Sizes the list so every filter row (28dp plus 5dp spacing) is shown without scrolling.
    private void updateListViewHeight() {
        ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
        // Each term is converted to pixels on its own; four rows give 4 × 28dp plus 4 × 5dp, 132dp
        // in all, and zero rows give a height of zero.
        layoutParams.height = filterItemBeans.size() * LayoutUtil.GetPixelByDIP(mContext, 28) + filterItemBeans.size() * LayoutUtil.GetPixelByDIP(mContext, 5);
        mListView.setLayoutParams(layoutParams);
    }
}
