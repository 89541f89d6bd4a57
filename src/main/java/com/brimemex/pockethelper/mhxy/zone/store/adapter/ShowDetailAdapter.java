/*
 * Lists BoxAllViewsBean items and leaves view creation and binding to a ZoneBoxHelper built from
 * the Activity. Each item's type string picks both its view type id and the view it is created as.
 * Recycled views therefore return only to rows of the same type and are rebound through
 * setBoxViewByType.
 */
package com.brimemex.pockethelper.mhxy.zone.store.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brimemex.pockethelper.mhxy.zone.ZoneBoxHelper;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BoxAllViewsBean;

import java.util.List;

public class ShowDetailAdapter extends BaseAdapter {

    private Activity mContext;

    private List<BoxAllViewsBean> dataList;

    private ZoneBoxHelper mZoneBoxHelper;

    public ShowDetailAdapter(Activity mContext) {
        this.mContext = mContext;
        mZoneBoxHelper = new ZoneBoxHelper(mContext);
    }

    public List<BoxAllViewsBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<BoxAllViewsBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public BoxAllViewsBean getItem(int position) {
        return dataList == null || dataList.size() < 1 ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView requires the returned id to lie between zero and getViewTypeCount minus one.
        return ZoneBoxHelper.getBoxTypeId(getItem(position).getType());
    }

    @Override
    public int getViewTypeCount() {
        return mZoneBoxHelper.getTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view is created only when none is recycled, but the binding below runs on every
            // call.
            convertView = getViewByType(getItem(position).getType());
        }
        mZoneBoxHelper.setBoxViewByType(getItem(position), convertView);
        return convertView;
    }

    private View getViewByType(String type) {
        return mZoneBoxHelper.creatViewByTypeString(type);
    }
}
