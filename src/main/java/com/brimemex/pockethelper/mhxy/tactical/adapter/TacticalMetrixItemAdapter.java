/*
 * Fills a grid with named square icons from a list of ImgsItem and opens a detail for the one
 * tapped. getView inflates the item layout only when no view is recycled and keeps the widgets and
 * the current bean in a Holder set as the view's tag. The click listener reads that tag at click
 * time, so a recycled view acts on the bean now bound to it. A non-empty pop_type opens
 * ItemDetailPopupWindow; otherwise a non-empty detail_type starts HeroDetailActivity; with
 * neither, the click does nothing.
 */
package com.brimemex.pockethelper.mhxy.tactical.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidplus.util.StringUtil;
import com.brimemex.base.util.ImageLoaderUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.zone.HeroDetailActivity;
import com.brimemex.pockethelper.mhxy.zone.store.bean.ImgsItem;
import com.brimemex.pockethelper.mhxy.zone.widget.ItemDetailPopupWindow;

import java.util.List;

public class TacticalMetrixItemAdapter extends BaseAdapter {
    private List<ImgsItem> datas;
    private Context mContext;

    public TacticalMetrixItemAdapter(Context context, List<ImgsItem> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.tactical_item_layout, null);
            holder = new Holder();
            holder.icon = (ImageView) convertView.findViewById(R.id.tacticalIcon);
            holder.name = (TextView) convertView.findViewById(R.id.tacticalName);
            convertView.setTag(holder);
        }
        holder = (Holder) convertView.getTag();
        ImgsItem bean = (ImgsItem) getItem(position);
        if (bean == null) {
            convertView = null;
        } else {
            // Storing the bean in the holder lets the click listener find the current item through
            // the view's tag.
            holder.data = bean;
            setContent(holder);
            //检测item的点击
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Holder mHolder = (Holder) v.getTag();
                    if (mHolder == null || mHolder.data == null || mHolder == null)
                        return;
                    // pop_type is checked first, so it wins when both types are set.
                    if (!StringUtil.isNullOrEmpty(mHolder.data.getPop_type())) {
                        ItemDetailPopupWindow mItemDetailPopupWindow = new ItemDetailPopupWindow(TacticalMetrixItemAdapter.this.mContext, mHolder.data.getPop_type(), mHolder.data.getId());
                        mItemDetailPopupWindow.showAtLocation(v, 0, 0);
                    } else if (!StringUtil.isNullOrEmpty(mHolder.data.getDetail_type())) {
                        Intent intent = HeroDetailActivity.getLaunchIntent(TacticalMetrixItemAdapter.this.mContext, mHolder.data.getId(), mHolder.data.getDetail_type(), mHolder.data.getName());
                        TacticalMetrixItemAdapter.this.mContext.startActivity(intent);
                    }
                }
            });
        }
        return convertView;
    }


    private void setContent(Holder holder) {
        holder.name.setText(holder.data.getName());
        // Loaded through ImageLoaderUtil as a square image.
        ImageLoaderUtil.displayImage(holder.data.getImg(), holder.icon, mContext, ImageLoaderUtil.ImageType.SQUAR_IMG);
    }


    /**
     * Tag object of each grid cell; data changes on every bind while icon and name stay with the
     * view.
     */
    public static class Holder {
        ImageView icon;
        TextView name;
        ImgsItem data;
    }
}
