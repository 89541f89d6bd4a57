/*
 * Renders a titled box whose rows each show a description above a grid of images. creatBoxView
 * inflates the same box layout as the left-image box and tags it with a holder. setBoxView reads
 * that holder and sets a new row adapter. Each row then gets its own grid adapter, built from that
 * row's image list.
 */
package com.brimemex.pockethelper.mhxy.zone;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.tactical.adapter.TacticalMetrixItemAdapter;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BoxAllViewsBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BoxRowsItem;

import java.util.List;

public class BoxTableRightImage extends BaseBoxView {

    public BoxTableRightImage(Context context) {
        super(context);
    }

    @Override
    public View creatBoxView() {
        View view = View.inflate(getContext(), R.layout.one_line_one_image_box,
                null);
        MextrixBigImageHolder holder = new MextrixBigImageHolder();
        ViewMappingUtil.mapView(holder, view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void setBoxView(final BoxAllViewsBean bean, View view) {
        if (bean == null || view == null || view.getTag() == null) {
            return;
        }
        MextrixBigImageHolder imageBoxHolder = (MextrixBigImageHolder) view
                .getTag();
        // Here the title is set only when there are rows, so a box with no rows keeps the title
        // and the adapter of whatever was bound to it before.
        if (bean.getRows() != null && bean.getRows().size() > 0) {
            MetrixImageAdapter mAdapter = new MetrixImageAdapter(
                    bean.getRows(), getContext());
            imageBoxHolder.listView.setAdapter(mAdapter);
            imageBoxHolder.title.setText(bean.getTitle());
        }
    }

    private static class MextrixBigImageHolder {
        @ViewMapping(id = R.id.one_line_one_image_listview)
        public ListView listView;
        @ViewMapping(id = R.id.title)
        public TextView title;
    }

    /**
     * The class is static, so the context is passed in rather than taken from the enclosing box
     * view.
     */
    private static class MetrixImageAdapter extends BaseAdapter {
        private List<BoxRowsItem> datas;
        private Context mContext;

        public MetrixImageAdapter(List<BoxRowsItem> datas, Context mContext) {
            this.datas = datas;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        /**
         * Returns the row type directly, so getView needs no cast.
         */
        @Override
        public BoxRowsItem getItem(int position) {
            return datas == null ? null : datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a new row view is inflated and mapped; a recycled view reuses the holder in its
            // tag.
            if (convertView == null) {
                convertView = View.inflate(mContext,
                        R.layout.metrix_image_wrap, null);
                MetrixItemHolder holder = new MetrixItemHolder();
                ViewMappingUtil.mapView(holder, convertView);
                convertView.setTag(holder);
            }

            MetrixItemHolder holder = (MetrixItemHolder) convertView.getTag();
            BoxRowsItem bean = this.getItem(position);
            if (bean == null) {
                return null;
            }
            // Appending "" makes a missing description display as "null" rather than passing null
            // to setText.
            holder.describe.setText(bean.getDesc() + "");
            // A new grid adapter is made on every bind, recycled rows included, so the grid always
            // shows the images of the row now bound.
            holder.gridview.setAdapter(new TacticalMetrixItemAdapter(mContext,
                    bean.getImgs()));
            return convertView;
        }

    }

    private static class MetrixItemHolder {
        @ViewMapping(id = R.id.gridview)
        public GridView gridview;
        @ViewMapping(id = R.id.describe)
        public TextView describe;
    }

}
