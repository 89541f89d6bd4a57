/*
 * Binds tactic items to grid cells: the caller's list is kept as given, cells are reused through a
 * Holder stored in the view tag, and each bind sets the name and a square image and records the
 * item in the Holder for click handling.
 */
package com.brimemex.pockethelper.mhxy.tactical.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimemex.base.util.ImageLoaderUtil;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.zone.store.bean.commonlist.ListItemBean;

import java.util.List;

/**
 * Grid of tactics: icon and name. The list is the caller's, shown as it is; each cell's Holder
 * (tag) carries its item for the grid's item click.
 */
public class TacticalAdapter extends BaseAdapter {

    private Context mContext;

    private List<ListItemBean> dataList;

    public TacticalAdapter(Context context, List<ListItemBean> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which keeps getItem from being asked for a row.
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
            convertView = View.inflate(mContext, R.layout.tactical_item_layout, null);
            Holder holder = new Holder();
            ViewMappingUtil.mapView(holder, convertView);
            convertView.setTag(holder);
        }
        Holder holder = (Holder) convertView.getTag();
        holder.data = getItem(position);
        holder.name.setText(holder.data.name);
        // SQUAR_IMG picks the loader's square image mode for these icons; each bind replaces the
        // picture of a recycled cell.
        ImageLoaderUtil.displayImage(holder.data.img, holder.icon, mContext,
                ImageLoaderUtil.ImageType.SQUAR_IMG);
        return convertView;
    }

    public static class Holder {
        @ViewMapping(id = R.id.tacticalIcon)
        ImageView icon;
        @ViewMapping(id = R.id.tacticalName)
        TextView name;
        /**
         * Public so a click listener can read the tapped item from the cell's tag.
         */
        public ListItemBean data;
    }
}
