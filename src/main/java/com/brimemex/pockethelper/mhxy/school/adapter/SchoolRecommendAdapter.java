/*
 * Feeds a list of box beans to a list view, where each row is an inflated box layout with a title,
 * an optional summary and a grid of images, and tapping an image opens a detail popup. getView
 * reuses a recycled row when one is given, otherwise builds a new row with its view holder stored
 * in the tag, then binds the current item into that holder. Every element is cast to ImageBoxBean
 * when bound. The popup's request kind and heading are chosen by matching the box title against
 * string resources.
 */
package com.brimemex.pockethelper.mhxy.school.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.androidplus.util.StringUtil;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.zone.store.adapter.imagebox.ImageBeanAdapter;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BaseBoxBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.imagebox.ImageBoxBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.imagebox.ImageItemBean;
import com.brimemex.pockethelper.mhxy.zone.widget.ItemDetailPopupWindow;

import java.util.List;

/**
 * 荐群信息 Adapter.
 */
public class SchoolRecommendAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and as the owner of the detail popup, so it must stay a live
     * Activity while the list is shown.
     */
    private Activity mContext;
    private List<BaseBoxBean> dataList;
    /**
     * Holds only the most recent popup; each tap on an image replaces it with a new one.
     */
    private ItemDetailPopupWindow mItemDetailPopupWindow;

    /**
     * Instantiates a new adapter.
     * @param context  the context
     * @param anDataList  the an data list
     */
    public SchoolRecommendAdapter(Activity context, List<BaseBoxBean> anDataList) {
        mContext = context;
        this.dataList = anDataList;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows instead of failing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public BaseBoxBean getItem(int anPosition) {
        // Returns null for a null list, which setImageBoxData then skips; a position outside the
        // list throws from List.get.
        return dataList == null ? null : dataList.get(anPosition);

    }

    @Override
    public long getItemId(int anPosition) {
        // The position doubles as the id, so ids change when the list is reordered.
        return anPosition;
    }

    @Override
    public View getView(int anPosition, View view, ViewGroup anParent) {
        // A recycled row already carries the holder set by buildImageBox, so only a missing view
        // needs inflating.
        if (view == null) {
            view = buildImageBox();
        }
    	// Throws ClassCastException if an element is a BaseBoxBean of another subtype.
    	setImageBoxData((ImageBoxBean) getItem(anPosition), view);
        return view;
    }

    /**
     * Holder of the image box.
     */
    private class ImageBoxHolder {
        @ViewMapping(id = R.id.image_box_summary)
        TextView summaryText;
        @ViewMapping(id = R.id.image_box_title)
        TextView titleText;
        @ViewMapping(id = R.id.image_box_grid)
        GridView imageGrid;
    }

    /**
     * Build image box.
     * @return the view
     */
    private View buildImageBox() {
        View view = View.inflate(mContext, R.layout.box_image, null);
        ImageBoxHolder imageBoxHolder = new ImageBoxHolder();
        // Fills the holder's ViewMapping-annotated fields from the inflated layout, so later binds
        // skip view lookups.
        ViewMappingUtil.mapView(imageBoxHolder, view);
        view.setTag(imageBoxHolder);
        return view;
    }

    /**
     * Sets the image box data.
     * @param imageBoxBean the image box bean
     * @param view the view
     */
    private void setImageBoxData(final ImageBoxBean imageBoxBean, final View view) {
        final ImageBoxHolder imageBoxHolder = (ImageBoxHolder) view.getTag();
        // A null bean, or a view without a holder tag, leaves the row as it was, including any
        // content left from its previous item.
        if (imageBoxBean != null && imageBoxHolder != null) {
            imageBoxHolder.titleText.setText(imageBoxBean.getTitle());
            // A fresh grid adapter on every bind makes a recycled row show only the current box's
            // images.
            final ImageBeanAdapter imageBeanAdapter =
                new ImageBeanAdapter(mContext, imageBoxHolder.imageGrid);
            imageBeanAdapter.addAll(imageBoxBean.getImageItemBeanArrayList());
            imageBoxHolder.imageGrid.setAdapter(imageBeanAdapter);

			// Set again on each bind so the listener captures this bind's bean and adapter, not
			// those of the row's previous item.
			imageBoxHolder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					ImageItemBean imageItemBean = imageBeanAdapter.getImageItemBeanArrayList().get(position);
            		String host = "http://game-api.example/mhxy/game_api";
					boolean isGood = false;
					String server_type = null;
					String title = null;
					// Chooses the popup kind from the box title: a title containing the "good"
					// string gives isGood true and "get_good_detail", one containing the "lection"
					// string gives "get_lection_detail", and any other title keeps server_type
					// null with the skill heading.
					if (imageBoxBean.getTitle().contains(mContext.getString(R.string.float_good_title))) {
						isGood = true;
						title = mContext.getString(R.string.float_good_title);
						server_type = "get_good_detail";
					} else if (imageBoxBean.getTitle().contains(mContext.getString(R.string.float_lection_title))) {
						title = mContext.getString(R.string.float_lection_title);
						server_type = "get_lection_detail";
					} else {
						title = mContext.getString(R.string.float_skill_title);
					}
					// A non-empty item title replaces the section heading; null or empty keeps the
					// heading picked above.
					String new_title = title;
					if (!StringUtil.isNullOrEmpty(imageItemBean.getTitle()))
					{
						new_title = imageItemBean.getTitle();
					}
					mItemDetailPopupWindow = new ItemDetailPopupWindow(mContext, imageItemBean.getId(), host, server_type, imageItemBean.getName(),
								  								   imageItemBean.getImg(), imageItemBean.getDetail(), isGood, new_title);
					// The popup is anchored to the grid with gravity 0 and offsets 0, 0.
					mItemDetailPopupWindow.showAtLocation(imageBoxHolder.imageGrid, 0, 0);
				}
			});

            // Visibility is set in both branches because a recycled row may still have its summary
            // set to GONE.
            if (StringUtil.isNullOrEmpty(imageBoxBean.getSummary())) {
                imageBoxHolder.summaryText.setVisibility(View.GONE);
            } else {
            	imageBoxHolder.summaryText.setText(imageBoxBean.getSummary());
            	imageBoxHolder.summaryText.setVisibility(View.VISIBLE);
            }
        }
    }

}
