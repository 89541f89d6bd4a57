/*
 * Renders a titled box whose rows appear as a list of image-and-text items, and a tap on an item
 * opens either a popup or a detail screen. creatBoxView inflates the box layout and stores a
 * holder for its list and title in the view tag. setBoxView later reads that tag, sets the title
 * and attaches a new row adapter built from the bean's rows. The row adapter reuses recycled row
 * views through their tagged holder. It also keeps the bound row item in that holder, so the click
 * handler can read the item from the tapped view.
 */
package com.brimemex.pockethelper.mhxy.zone;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidplus.util.StringUtil;
import com.brimemex.base.util.ImageLoaderUtil;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BoxAllViewsBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BoxRowsItem;
import com.brimemex.pockethelper.mhxy.zone.widget.ItemDetailPopupWindow;

import java.util.List;

public class BoxTableLeftImage extends BaseBoxView {

    public BoxTableLeftImage(Context context) {
        super(context);
    }

    @Override
    public View creatBoxView() {
        View view = View.inflate(getContext(), R.layout.one_line_one_image_box,
                null);
        // The holder's fields are filled from the @ViewMapping ids and the holder is kept as the
        // tag; setBoxView depends on that tag and does nothing without it.
        OneLineOneBigImageHolder holder = new OneLineOneBigImageHolder();
        ViewMappingUtil.mapView(holder, view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void setBoxView(final BoxAllViewsBean bean, View view) {
        // Returning early changes nothing, so a null bean leaves a reused box showing what it
        // showed before.
        if (bean == null || view == null || view.getTag() == null) {
            return;
        }

        OneLineOneBigImageHolder imageBoxHolder = (OneLineOneBigImageHolder) view
                .getTag();
        imageBoxHolder.title.setText(bean.getTitle());
        // With null or empty rows no adapter is set, so a reused box gets the new title but keeps
        // the previous rows.
        if (bean.getRows() != null && bean.getRows().size() > 0) {
            TableRowAdapter mAdapter = new TableRowAdapter(bean.getRows(),
                    getContext());
            imageBoxHolder.listView.setAdapter(mAdapter);
        }
    }

    /**
     * Adapter over one bean's row list; getCount and getItem treat a null list as empty.
     */
    private class TableRowAdapter extends BaseAdapter {
        private List<BoxRowsItem> datas;
        private Context mContext;

        public TableRowAdapter(List<BoxRowsItem> datas, Context mContext) {
            this.datas = datas;
            this.mContext = mContext;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Only a new row view is inflated and mapped; a recycled one already carries its
                // holder in the tag.
                OneLineOneImageBoxHolder holder = new OneLineOneImageBoxHolder();
                convertView = View.inflate(mContext,
                        R.layout.one_line_one_image, null);
                ViewMappingUtil.mapView(holder, convertView);
                convertView.setTag(holder);
            }
            OneLineOneImageBoxHolder holder = (OneLineOneImageBoxHolder) convertView
                    .getTag();
            BoxRowsItem bean = (BoxRowsItem) getItem(position);
            // This happens when the list holds a null entry, and the method then returns before
            // binding anything.
            if (bean == null) {
                return null;
            }
            // The click listener reads the holder from the tapped view's tag, so storing the row
            // here makes a tap act on the row currently bound to a recycled view.
            holder.bean = bean;
            ImageLoaderUtil.displayImage(bean.getImg(), holder.boxImage,
                    mContext, ImageLoaderUtil.ImageType.SQUAR_IMG);
            // The overlay icon shows only when a float image URL is present; hiding it otherwise
            // stops a recycled row from showing the previous item's icon.
            if (!StringUtil.isNullOrEmpty(bean.getFloat_img())) {
                ImageLoaderUtil.displayImage(bean.getFloat_img(),
                        holder.tipIcon, mContext,
                        ImageLoaderUtil.ImageType.SQUAR_IMG);
                holder.tipIcon.setVisibility(View.VISIBLE);
            } else {
                holder.tipIcon.setVisibility(View.GONE);
            }
            // Appending "" makes a null name or detail display as the text "null" rather than
            // passing null to setText.
            holder.name.setText(bean.getName() + "");
            holder.inTro.setText(bean.getDetail() + "");
            // A new listener replaces the previous one each time the row is bound.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OneLineOneImageBoxHolder mHolder = (OneLineOneImageBoxHolder) v
                            .getTag();
                    if (mHolder != null) {
                        // pop_type takes priority: if it is set, a popup for the row id opens at
                        // the tapped view; otherwise a non-empty detail_type launches
                        // HeroDetailActivity; with neither set, the tap does nothing.
                        if (!StringUtil.isNullOrEmpty(mHolder.bean
                                .getPop_type())) {
                            ItemDetailPopupWindow mItemDetailPopupWindow = new ItemDetailPopupWindow(
                                    mContext, mHolder.bean.getPop_type(),
                                    mHolder.bean.getId());
                            mItemDetailPopupWindow.showAtLocation(v, 0, 0);
                        } else if (!StringUtil.isNullOrEmpty(mHolder.bean
                                .getDetail_type())) {
                            Intent intent = HeroDetailActivity
                                    .getLaunchIntent(mContext,
                                            mHolder.bean.getId(),
                                            mHolder.bean.getDetail_type(),
                                            mHolder.bean.getName());
                            mContext.startActivity(intent);
                        }

                    }

                }
            });
            return convertView;
        }

    }

    public static class OneLineOneBigImageHolder {
        @ViewMapping(id = R.id.one_line_one_image_listview)
        public ListView listView;
        @ViewMapping(id = R.id.title)
        public TextView title;
    }

    /**
     * ViewMappingUtil fills the view fields from the row layout's ids; bean is the only field that
     * is set by hand, in getView.
     */
    public static class OneLineOneImageBoxHolder {

        @ViewMapping(id = R.id.box_image)
        public ImageView boxImage;
        @ViewMapping(id = R.id.tip_icon)
        public ImageView tipIcon;
        @ViewMapping(id = R.id.name)
        public TextView name;
        @ViewMapping(id = R.id.intro_view)
        public TextView inTro;
        public BoxRowsItem bean;
    }

}
