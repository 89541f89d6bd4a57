/*
 * Fills a three-column image grid with ImageItemBean cells and sets the grid's height so every row
 * is visible without scrolling. Each add or addAll appends to the list, recomputes the height from
 * the item count and then notifies the grid. For each cell getView loads the main image, shows the
 * overlay image only when its URL text is non-empty, and shows the name cut before its first
 * opening parenthesis. ImageBoxAdapter creates one of these per box and reads the live item list
 * back to resolve taps.
 */
package com.brimemex.pockethelper.mhxy.zone.store.adapter.imagebox;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidplus.util.LayoutUtil;
import com.androidplus.util.StringUtil;
import com.brimemex.base.util.ImageLoaderUtil;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.zone.store.bean.imagebox.ImageItemBean;

import java.util.ArrayList;
import java.util.List;

public class ImageBeanAdapter extends BaseAdapter {
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private ArrayList<ImageItemBean> imageItemBeanArrayList = null;
    /**
     * The grid whose layout params updateListViewHeight rewrites; it must already have layout
     * params when items are added.
     */
    private GridView mGridView = null;

    public ImageBeanAdapter(Context context, GridView gridView) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mGridView = gridView;
        imageItemBeanArrayList = new ArrayList<ImageItemBean>();
    }

    /**
     * Returns the live list rather than a copy; ImageBoxAdapter indexes it with the tapped grid
     * position.
     */
    public ArrayList<ImageItemBean> getImageItemBeanArrayList() {
        return imageItemBeanArrayList;
    }

    public void add(ImageItemBean bean) {
        imageItemBeanArrayList.add(bean);
        updateListViewHeight();
        notifyDataSetChanged();
    }

    public void addAll(List<ImageItemBean> beanList) {
        // A null list is ignored, leaving the contents, the grid height and the view unchanged.
        if (null != beanList) {
            imageItemBeanArrayList.addAll(beanList);
            updateListViewHeight();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return imageItemBeanArrayList == null ? 0 : imageItemBeanArrayList.size();
    }

    @Override
    public ImageItemBean getItem(int position) {
        if (imageItemBeanArrayList == null) {
            return null;
        } else {
            // A position greater than the size is mapped to the last index; all other positions
            // are passed to get unchanged.
            return imageItemBeanArrayList.get(position > imageItemBeanArrayList.size() ? imageItemBeanArrayList.size() - 1 : position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a view tagged with a holder is reused; anything else is replaced by a newly
        // inflated cell.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.box_image_item, null);
            ViewMappingUtil.mapView(holder, convertView);
            convertView.setTag(holder);
        }
        final ImageItemBean thisItem = this
                .getItem(position);
        // The public data field lets code that holds the cell's tag reach the bean it shows.
        holder.data = thisItem;
        ImageLoaderUtil.displayImage(thisItem.getImg(),
                holder.avatarImage, mContext, ImageLoaderUtil.ImageType.SQUAR_IMG);

        // Both branches set visibility because cells are recycled, so a cell that showed an
        // overlay before must hide it when this bean has none.
        if (StringUtil.isNullOrEmpty(thisItem.getFloatImg())) {
            holder.floatImg.setVisibility(View.GONE);
        } else {
            ImageLoaderUtil.displayImage(thisItem.getFloatImg(),
                    holder.floatImg, mContext, ImageLoaderUtil.ImageType.SQUAR_IMG);
            holder.floatImg.setVisibility(View.VISIBLE);
        }

        if (StringUtil.isNullOrEmpty(thisItem.getName())) {
            holder.nameText.setVisibility(View.GONE);
        } else {
            Log.d("JordanT", "thisItem.getName()=" + thisItem.getName());
            // Text from the first opening parenthesis on is dropped: a name of "Fire (rare)" shows
            // as "Fire " with its trailing space, and a name starting with "(" shows as empty
            // text.
            if(!StringUtil.isNullOrEmpty(thisItem.getName()) && thisItem.getName().contains("(")) {
                holder.nameText.setText(thisItem.getName().substring(0, thisItem.getName().indexOf("(")));
            } else {
                holder.nameText.setText(thisItem.getName());
            }
            holder.nameText.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public static class ViewHolder {
        public ImageItemBean data;
        @ViewMapping(id = R.id.image_box_item_name)
        TextView nameText;
        @ViewMapping(id = R.id.image_box_item_avatar)
        ImageView avatarImage;
        @ViewMapping(id = R.id.fl)
        ImageView floatImg;
    }

    // Sizes the grid (three items per row, 105dp plus 6dp spacing per row) so all rows are shown.
    private void updateListViewHeight() {
        ViewGroup.LayoutParams layoutParams = mGridView.getLayoutParams();
        // Row count is the item count divided by three, rounded up; seven items give 7 / 3 + 1 = 3
        // rows, so 3 × 105dp plus 3 × 6dp, 333dp, while six items give exactly 2 rows and 222dp.
        if (0 == imageItemBeanArrayList.size() % 3) {
            layoutParams.height = imageItemBeanArrayList.size() / 3 * LayoutUtil.GetPixelByDIP(mContext, 105) +
                    imageItemBeanArrayList.size() / 3 * LayoutUtil.GetPixelByDIP(mContext, 6);
        } else {
            layoutParams.height = (imageItemBeanArrayList.size() / 3 + 1) * LayoutUtil.GetPixelByDIP(mContext, 105) +
                    (imageItemBeanArrayList.size() / 3 + 1) * LayoutUtil.GetPixelByDIP(mContext, 6);
        }
        Log.d("JordanT", imageItemBeanArrayList.size()/3 + " size=" + (imageItemBeanArrayList.size()/3+1) + " height=" + layoutParams.height);

        mGridView.setLayoutParams(layoutParams);
    }
}
