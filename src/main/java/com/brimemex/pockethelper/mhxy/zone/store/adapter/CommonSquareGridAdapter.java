/*
 * Backs a grid of category items, each cell an image with a name, in one of two modes chosen by
 * setFromTeam. Callers fill the list through addAll or setHeroItemBeans, and getView binds each
 * cell through a ViewHolder whose views are mapped from annotations. In team mode, a tap on an
 * image toggles its id in selectHeroIds, repaints the image in color or grey, and reports the new
 * selection count to the OnHeroSelectListener. Otherwise images are plain and not clickable. The
 * type string given to the constructor fixes, once, whether images and cover frames are round or
 * square.
 */
package com.brimemex.pockethelper.mhxy.zone.store.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.brimemex.pockethelper.mhxy.zone.store.bean.CategoryItemBean;

import java.util.ArrayList;
import java.util.List;

public class CommonSquareGridAdapter extends BaseAdapter {
    private Context            mContext;
    /**
     * Backing list. setHeroItemBeans replaces it with a copy, and getHeroItemBeans hands out the
     * live list itself.
     */
    private ArrayList<CategoryItemBean> heroItemBeans;
    /**
     * Ids chosen in team mode. getView reads this list to pick color or grey, the click handler
     * adds and removes ids, and getSelectHeroIds returns this same list, so callers always see the
     * current choice.
     */
    private ArrayList<String>  selectHeroIds;
    private OnHeroSelectListener mOnHeroSelectListener;
    private LayoutInflater     mInflater;
    /**
     * Shape mode set by reverseType: 1 gives round images and a round cover, 0 gives square ones.
     */
    private int iType            = 0;
    /**
     * getView checks this for every cell to choose between toggle mode and plain mode, so it needs
     * to be set before the grid draws.
     */
    private boolean isFromTeam = false;

    public CommonSquareGridAdapter(Context context, OnHeroSelectListener mOnHeroSelectListener, String type) {

        // The adapter keeps the application context, not the caller's context.
        this.mContext = context.getApplicationContext();
        this.mInflater = LayoutInflater.from(mContext);
        this.heroItemBeans = new ArrayList<CategoryItemBean>();
        this.selectHeroIds = new ArrayList<String>();
        this.mOnHeroSelectListener = mOnHeroSelectListener;
        this.iType = reverseType(type);
    }

    // Company and pet filters are shown with round images (1), everything else square (0)
    public int reverseType(String type){
        if(type.equals("company_filter")||type.equals("pet_filter")){
            return 1;
        }else{
            return 0;
        }
    }

    public void addAll(List<CategoryItemBean> data) {
        // Appends to the current list, so repeated calls add up; call clear first when a fresh
        // list is wanted.
        this.heroItemBeans.addAll(data);
        notifyDataSetChanged();
    }

    public List<CategoryItemBean> getHeroItemBeans() {
        return heroItemBeans;
    }

    public void setHeroItemBeans(List<CategoryItemBean> HeroItemBeans) {
        // Copies the given list, so later changes to the caller's list do not reach the grid.
        this.heroItemBeans = new ArrayList<CategoryItemBean>(HeroItemBeans);
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelectHeroIds() {
        return selectHeroIds;
    }

    public void setFromTeam(boolean fromTeam) {
        this.isFromTeam = fromTeam;
    }

    @Override
    public int getCount() {
        return heroItemBeans == null ? 0 : heroItemBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return heroItemBeans == null ? null : heroItemBeans.get(position > heroItemBeans.size() ? heroItemBeans
                .size() - 1 : position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view is reused only if it carries a holder tag; otherwise a new cell is
        // inflated and its views are mapped into a fresh holder.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.square_list_item, null);
            ViewMappingUtil.mapView(holder, convertView);
            convertView.setTag(holder);
        }
        final CategoryItemBean thisItem = (CategoryItemBean) getItem(position);

        if (thisItem != null) {
            holder.id = thisItem.getId();
            holder.pop_type = thisItem.pop_type;
            holder.name.setText(thisItem.getName().trim());
            holder.bean = thisItem;
        }

        if (thisItem != null && isFromTeam) {
            // A selected id is drawn in color, with the shape set by iType; an unselected id is
            // drawn in grey.
            if (selectHeroIds.contains(thisItem.getId())) {
                switch (iType){
                    case 1:
                        ImageLoaderUtil.displayImage(thisItem.getIimg(), holder.image, mContext, ImageLoaderUtil.ImageType.CIRCLE_IMG);
                        break;
                    default:
                        ImageLoaderUtil.displayImage(thisItem.getIimg(), holder.image, mContext, ImageLoaderUtil.ImageType.SQUAR_IMG);
                }
            } else {
                ImageLoaderUtil.displayGreyImage(thisItem.getIimg(), holder.image, mContext);
            }

            // The holder is captured so the click handler repaints the same image view the cell
            // was bound with.
            final ViewHolder imageHolder = holder;
            holder.image.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String heroId = thisItem.getId();
                    // Toggle: a selected id is removed and greyed, an unselected one is added and
                    // colored. For example, with ids A and B selected, tapping A leaves [B] and
                    // the listener receives 1.
                    if (selectHeroIds.contains(heroId)) {
                        ImageLoaderUtil.displayGreyImage(thisItem.getIimg(), imageHolder.image, mContext);
                        selectHeroIds.remove(selectHeroIds.indexOf(heroId));
                    } else {
                        ImageLoaderUtil.displayHeroItemImage(thisItem.getIimg(), imageHolder.image, mContext);
                        selectHeroIds.add(heroId);
                    }
                    if (mOnHeroSelectListener != null) {
                        mOnHeroSelectListener.OnHeroSelect(selectHeroIds.size());
                    }

                }
            });
        } else if(thisItem != null){
            // Out of team mode a recycled cell drops its toggle listener; a tap goes to the grid.
            holder.image.setOnClickListener(null);
            holder.image.setClickable(false);

            switch (iType){
                case 1:
                    ImageLoaderUtil.displayImage(thisItem.getIimg(),holder.image, mContext, ImageLoaderUtil.ImageType.CIRCLE_IMG);
                    break;
                default:
                    ImageLoaderUtil.displayImage(thisItem.getIimg(),holder.image, mContext, ImageLoaderUtil.ImageType.SQUAR_IMG);
            }


            // The overlay image shows only when the item has a non-empty float image URL;
            // otherwise it is hidden, so a recycled cell does not keep the previous item's
            // overlay.
            if (!TextUtils.isEmpty(thisItem.getFloat_img())) {
                holder.float_img.setVisibility(View.VISIBLE);
                ImageLoaderUtil.displayImage(thisItem.getFloat_img(), holder.float_img, mContext, ImageLoaderUtil.ImageType.CIRCLE_IMG);
            } else {
                holder.float_img.setVisibility(View.GONE);
            }

        }

        switch (iType){
            case 1:
                // The cover frame follows iType for every cell, in either mode.
                holder.cover.setBackgroundResource(0);
                holder.cover.setBackgroundResource(R.drawable.round_cover_bg);
                break;
            default:
                holder.cover.setBackgroundResource(0);
                holder.cover.setBackgroundResource(R.drawable.image_cover_bg);
        }

        return convertView;
    }

    public class ViewHolder {
        @ViewMapping(id = R.id.cover_img)
        ImageView cover;
        @ViewMapping(id = R.id.hero_list_item_avatar)
        ImageView image;
        @ViewMapping(id = R.id.hero_list_item_name)
        TextView  name;
        @ViewMapping(id = R.id.fl)
        public ImageView float_img;
        public CategoryItemBean bean;
        public String id;
        public String pop_type;
    }

    public void clear() {
        this.heroItemBeans.clear();
        notifyDataSetChanged();
    }
}
