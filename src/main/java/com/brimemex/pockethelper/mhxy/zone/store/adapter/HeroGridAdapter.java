/*
 * Backs a grid of hero cells, each showing a trimmed name and an image loaded through
 * ImageLoaderUtil. Data enters through setHeroItemBeans, addAll or clear, and each of these
 * notifies the grid so that getView redraws. In team mode, switched on by setFromTeam, each image
 * becomes a toggle. A tap adds or removes the hero id in selectHeroIds, swaps the full image for a
 * grey one or back, and reports the new selection count to the OnHeroSelectListener. Outside team
 * mode the images are drawn in full and do not take taps.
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

public class HeroGridAdapter extends BaseAdapter {

    private ArrayList<HeroItemBean> heroItemBeans;
    /**
     * Ids of the selected heroes: getView reads it to choose a full or grey image, and the click
     * listeners change it in place.
     */
    private ArrayList<String> selectHeroIds;
    private Context mContext;
    private LayoutInflater mInflater;
    private boolean isFromTeam = false;
    private OnHeroSelectListener mOnHeroSelectListener;

    public HeroGridAdapter(Context context, OnHeroSelectListener mOnHeroSelectListener) {
        // Only the application context is kept, so the adapter does not hold on to the caller's
        // Activity.
        this.mContext = context.getApplicationContext();
        this.mInflater = LayoutInflater.from(mContext);
        this.heroItemBeans = new ArrayList<HeroItemBean>();
        this.selectHeroIds = new ArrayList<>();
        this.mOnHeroSelectListener=mOnHeroSelectListener;
    }

    public void addAll(List<HeroItemBean> list) {
        if (heroItemBeans != null) {
            heroItemBeans.addAll(list);
            this.notifyDataSetChanged();
        }
    }

    public List<HeroItemBean> getHeroItemBeans() {
        return heroItemBeans;
    }

    public void setHeroItemBeans(List<HeroItemBean> heroItemBeans) {
        // The incoming list is copied, so later changes to the caller's list do not reach the
        // grid, and addAll never alters the caller's list.
        this.heroItemBeans = new ArrayList<HeroItemBean>(heroItemBeans);
        this.notifyDataSetChanged();
    }

    public ArrayList<String> getSelectHeroIds() {
        return selectHeroIds;
    }

    /**
     * The caller's list is taken by reference and there is no redraw. Taps in getView then change
     * that same list until getView replaces an empty one.
     */
    public void setSelectHeroIds(ArrayList<String> selectHeroIds) {
        this.selectHeroIds = selectHeroIds;
    }

    public void clearSelectHeroIds() {
        // A non-empty list is cleared in place, so anyone holding the reference sees it emptied. A
        // null or empty list is replaced. The redraw then shows every cell grey in team mode.
        if (selectHeroIds != null && selectHeroIds.size() > 0) {
            selectHeroIds.clear();
        } else {
            selectHeroIds = new ArrayList<String>();
        }
        this.notifyDataSetChanged();
    }

    public void setFromTeam(boolean isFromTeam) {
        this.isFromTeam = isFromTeam;
        this.notifyDataSetChanged();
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
        // holder's annotated fields from the layout ids.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.hero_list_item, null);
            ViewMappingUtil.mapView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HeroItemBean thisItem = (HeroItemBean) getItem(position);

        if (thisItem != null) {
            holder.id = thisItem.getId();
            holder.name.setText(thisItem.getName().trim());
        }
        final ViewHolder imageHolder = holder;
        if (thisItem != null && isFromTeam) {
            // A selected id gets the full image and an unselected one gets the grey image, so
            // recycled cells match the current selection.
            if (selectHeroIds != null && selectHeroIds.size() >= 1) {
                if (selectHeroIds.contains(thisItem.getId())) {
                    ImageLoaderUtil.displayHeroItemImage(thisItem.getHero_img(), holder.image, mContext);
                } else {
                    ImageLoaderUtil.displayGreyImage(thisItem.getHero_img(), holder.image, mContext);
                }
            } else {
                ImageLoaderUtil.displayGreyImage(thisItem.getHero_img(), holder.image, mContext);
                // With no selection, the field is pointed at a new list, so the click listener
                // below always has a non-null list. A list passed in through setSelectHeroIds is
                // no longer the one that gets updated.
                selectHeroIds = new ArrayList<String>();
            }
            // The listener is replaced on every bind, so a recycled cell toggles the hero it now
            // shows, which is captured as thisItem.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = thisItem.getId();
                    // The tap redraws only this cell's image directly instead of calling
                    // notifyDataSetChanged.
                    if (selectHeroIds.contains(id)) {
                        Log.d("ZipengS", "remove " + id);
                        ImageLoaderUtil.displayGreyImage(thisItem.getHero_img(), imageHolder.image, mContext);
                        selectHeroIds.remove(id);
                    } else {
                        Log.d("ZipengS", "add " + id);
                        ImageLoaderUtil.displayHeroItemImage(thisItem.getHero_img(), imageHolder.image, mContext);
                        selectHeroIds.add(id);
                    }
                    if (mOnHeroSelectListener != null) {
                        // Only the count of selected ids is reported, taken after the add or
                        // remove.
                        mOnHeroSelectListener.OnHeroSelect(selectHeroIds.size());
                    }
                }
            });

        } else {
            // Out of team mode a recycled cell drops its toggle listener; a tap goes to the grid.
            holder.image.setOnClickListener(null);
            holder.image.setClickable(false);
            ImageLoaderUtil.displayHeroItemImage(thisItem.getHero_img(), holder.image, mContext);
        }
        return convertView;
    }

    public void clear() {
        heroItemBeans.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Stored as the cell's tag so that recycled views skip inflation and view lookup. id records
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
