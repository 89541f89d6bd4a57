/*
 * Backs a square grid of hero cells, each showing a trimmed name and an image. Items come from
 * setHeroItemBeans, addAll or clear, and each of these triggers a redraw. In team mode each image
 * toggles its hero id in selectHeroIds and switches between the full and grey image. It then
 * reports the selection count to the OnHeroSelectListener. setFromTeam does not redraw, so a mode
 * change shows only as cells are next bound.
 */
package com.brimemex.pockethelper.mhxy.zone.store.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimemex.base.util.ImageLoaderUtil;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.zone.listener.OnHeroSelectListener;
import com.brimemex.pockethelper.mhxy.zone.store.bean.HeroItemBean;

import java.util.ArrayList;
import java.util.List;

public class SquareGridAdapter extends BaseAdapter {
    private ArrayList<HeroItemBean> heroItemBeans;
    /**
     * Created once in the constructor and changed only in place by the click listeners.
     * getSelectHeroIds hands out this same list, so callers see live selection changes.
     */
    private ArrayList<String> selectHeroIds;
    private Context mContext;
    private LayoutInflater mInflater;
    private boolean isFromTeam = false;
    private OnHeroSelectListener mOnHeroSelectListener;

    public SquareGridAdapter(Context context, OnHeroSelectListener onHeroSelectListener) {
        // Only the application context is kept, so the adapter does not hold the caller's
        // Activity.
        this.mContext = context.getApplicationContext();
        this.mInflater = LayoutInflater.from(mContext);
        this.heroItemBeans = new ArrayList<HeroItemBean>();
        this.selectHeroIds = new ArrayList<>();
        this.mOnHeroSelectListener = onHeroSelectListener;
    }

    public void addAll(List<HeroItemBean> list) {
        // The internal list always belongs to the adapter, either from the constructor or copied
        // in setHeroItemBeans, so appending never touches a caller's list.
        heroItemBeans.addAll(list);
        this.notifyDataSetChanged();
    }

    public List<HeroItemBean> getHeroItemBeans() {
        return heroItemBeans;
    }

    public void setHeroItemBeans(List<HeroItemBean> heroItemBeans) {
        this.heroItemBeans = new ArrayList<HeroItemBean>(heroItemBeans);
        this.notifyDataSetChanged();
    }

    public ArrayList<String> getSelectHeroIds() {
        return selectHeroIds;
    }

    public void setFromTeam(boolean isFromTeam) {
        // Visible cells keep their old mode until they are rebound, because no
        // notifyDataSetChanged is called here.
        this.isFromTeam = isFromTeam;
    }

    @Override
    public int getCount() {
        return heroItemBeans == null ? 0 : heroItemBeans.size();
    }

    @Override
    public Object getItem(int position) {
        int p = 0;
        if (heroItemBeans == null) {
            return null;
        } else {
            // A position past the end is clamped to the last item: with 5 items, position 7
            // returns index 4.
            p = position > heroItemBeans.size() ? heroItemBeans.size() - 1 : position;
        }
        return heroItemBeans.get(p);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Cells without a ViewHolder tag are inflated fresh, and ViewMappingUtil fills the
        // holder's annotated fields.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root layout params of square_list_item are
            // not applied.
            convertView = mInflater.inflate(R.layout.square_list_item, null);
            ViewMappingUtil.mapView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HeroItemBean thisItem = (HeroItemBean) getItem(position);
        final ViewHolder imageHolder = holder;

        if (thisItem != null) {
            holder.id = thisItem.getId();
            holder.name.setText(thisItem.getName().trim());
        }
        if (thisItem != null && isFromTeam) {
            // Each bind reads the selection again, so a recycled cell shows full or grey for its
            // new hero.
            if (selectHeroIds.contains(thisItem.getId())) {
                ImageLoaderUtil.displayHeroItemImage(thisItem.getHero_img(),
                        holder.image, mContext);
            } else {
                ImageLoaderUtil.displayGreyImage(thisItem.getHero_img(),
                        holder.image, mContext);
            }

            // The listener is replaced on every bind, so a recycled cell toggles the hero it now
            // shows, which is captured as thisItem.
            holder.image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String id = thisItem.getId();
                    if (selectHeroIds.contains(id)) {
                        Log.d("ZipengS", "remove " + id);
                        ImageLoaderUtil.displayGreyImage(thisItem.getHero_img(),
                                imageHolder.image, mContext);
                        // Removes the first match by index. contains was checked just above, so
                        // indexOf cannot be -1 here.
                        selectHeroIds.remove(selectHeroIds.indexOf(id));
                    } else {
                        Log.d("ZipengS", "add " + id);
                        ImageLoaderUtil.displayHeroItemImage(thisItem.getHero_img(),
                                imageHolder.image, mContext);
                        selectHeroIds.add(id);
                    }
                    if (mOnHeroSelectListener != null) {
                        // Only the count of selected ids is reported, taken after the change.
                        mOnHeroSelectListener.OnHeroSelect(selectHeroIds.size());
                    }
                }
            });

        } else {
            // Out of team mode a recycled cell drops its toggle listener; a tap goes to the grid.
            holder.image.setOnClickListener(null);
            holder.image.setClickable(false);
            ImageLoaderUtil.displayHeroItemImage(thisItem.getHero_img(),
                    holder.image, mContext);
        }

        return convertView;
    }

    public void clear() {
        heroItemBeans.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Kept as the cell's tag so that recycled views skip inflation and view lookup. id records
     * which hero the cell last bound.
     */
    private class ViewHolder {
        @ViewMapping(id = R.id.hero_list_item_name)
        TextView name;
        @ViewMapping(id = R.id.hero_list_item_avatar)
        ImageView image;
        String id;

    }
}
