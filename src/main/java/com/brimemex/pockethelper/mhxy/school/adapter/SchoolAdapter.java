/*
 * Binds school items to grid cells. The adapter holds the caller's list without copying, so
 * changes to it show once the caller notifies; getView reuses cells through a Holder in the tag,
 * rebinds every field each time and stores the item in the Holder so a click handler can read it
 * from the clicked view.
 */
package com.brimemex.pockethelper.mhxy.school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidplus.util.StringUtil;
import com.brimemex.base.util.ImageLoaderUtil;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.zone.store.bean.commonlist.ListItemBean;

import java.util.List;

/**
 * Grid of schools: icon, optional corner badge and name. The list is the caller's, shown as it
 * is; each cell's Holder (tag) carries its item for the grid's item click.
 */
public class SchoolAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * May be null; getCount then reports 0, so getItem and getView are never asked for a row.
     */
    private List<ListItemBean> dataList;

    public SchoolAdapter(Context context, List<ListItemBean> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public ListItemBean getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.school_item_layout, null);
            Holder holder = new Holder();
            // Fills the Holder's ViewMapping fields from the new cell once; later binds only read
            // them back from the tag.
            ViewMappingUtil.mapView(holder, convertView);
            convertView.setTag(holder);
        }
        Holder holder = (Holder) convertView.getTag();
        // Reset on every bind, so a recycled cell's tag always refers to the item now shown.
        holder.data = getItem(position);
        holder.name.setText(holder.data.name);
        ImageLoaderUtil.displayImage(holder.data.img, holder.icon, mContext);
        // The badge is hidden when empty, so a recycled cell does not keep an old one.
        if (!StringUtil.isNullOrEmpty(holder.data.floatImg)) {
            ImageLoaderUtil.displayImage(holder.data.floatImg, holder.floatIcon, mContext);
            holder.floatIcon.setVisibility(View.VISIBLE);
        } else {
            holder.floatIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class Holder {
        @ViewMapping(id = R.id.school_item_icon)
        ImageView icon;
        @ViewMapping(id = R.id.school_item_float)
        ImageView floatIcon;
        @ViewMapping(id = R.id.school_item_name)
        TextView name;
        public ListItemBean data;
    }
}
