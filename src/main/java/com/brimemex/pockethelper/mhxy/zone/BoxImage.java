/*
 * Renders a box with a title, an image grid and an optional summary. setBoxView rebuilds the
 * grid's adapter from the bean's images and installs a click listener that reads each cell's
 * ImageBeanAdapter.ViewHolder. Cells with a pop type open an ItemDetailPopupWindow, and cells with
 * only a detail type start HeroDetailActivity. An empty summary hides both the summary text and
 * its divider line.
 */
package com.brimemex.pockethelper.mhxy.zone;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.androidplus.util.StringUtil;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.zone.store.adapter.imagebox.ImageBeanAdapter;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BoxAllViewsBean;
import com.brimemex.pockethelper.mhxy.zone.widget.ItemDetailPopupWindow;

/**
 *         标题，图片，介绍View
 */
public class BoxImage extends BaseBoxView {       
    /**
     * The same Context as the base class; the click listener uses it to build popups and start
     * activities.
     */
    private Context mContext;
    private ItemDetailPopupWindow mPopupWindow;
    
    public BoxImage(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View creatBoxView() {
        View view = View.inflate(getContext(), R.layout.box_image, null);
        ImageBoxHolder holder = new ImageBoxHolder();
        ViewMappingUtil.mapView(holder, view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void setBoxView(BoxAllViewsBean object, View view) {
        if (object == null) {
            return;
        }
        if (view == null) {
            return;
        }
        // Only views from creatBoxView carry an ImageBoxHolder tag; others are left untouched.
        if (view.getTag() == null) {
            return;
        }
        final ImageBoxHolder imageBoxHolder = (ImageBoxHolder) view.getTag();
        if (object == null) {
            return;
        }
        if (imageBoxHolder == null) {
            return;
        }
        imageBoxHolder.titleText.setText(object.getTitle());
        ImageBeanAdapter imageBeanAdapter = new ImageBeanAdapter(getContext(), imageBoxHolder.imageGrid);
        imageBeanAdapter.addAll(object.getImgs());
        imageBoxHolder.imageGrid.setAdapter(imageBeanAdapter);
        
        // Each bind installs a fresh listener with its own isClick flag.
        imageBoxHolder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // blocks repeated popups for one second after a click
            boolean isClick = false;
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // ImageBeanAdapter sets each cell's tag; its data field identifies the clicked
                // item.
                ImageBeanAdapter.ViewHolder mHolder = (ImageBeanAdapter.ViewHolder) view.getTag();
                if (mHolder != null) {
                    // popType is checked first, so an item with both types shows the popup and
                    // never opens the detail page.
                    if (!StringUtil.isNullOrEmpty(mHolder.data.getPopType())) {
                        if (!isClick) {
                            ItemDetailPopupWindow mItemDetailPopupWindow= new ItemDetailPopupWindow(mContext, mHolder.data.getPopType(), mHolder.data.getId());
                            mItemDetailPopupWindow.showAtLocation(view, 0, 0);
                            isClick = true;
                            // onItemClick runs on the main thread, so this Handler posts the reset
                            // there after 1000 ms; clicks within that window do nothing.
                            new Handler().postDelayed(new Runnable() {
                                
                                @Override
                                public void run() {
                                    isClick = false;
                                }
                            }, 1000);
                        }
                        
                    } else if (!StringUtil.isNullOrEmpty(mHolder.data.getDetailType())) {
                        // Passes the item's id, detail type and name; an item with neither type
                        // does nothing when clicked.
                        Intent intent = HeroDetailActivity.getLaunchIntent(mContext, mHolder.data.getId(), mHolder.data.getDetailType(), mHolder.data.getName());
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        // Covers both null and empty; the divider line always follows the summary's visibility.
        if (StringUtil.isNullOrEmpty(object.getSummary())) {
            imageBoxHolder.summaryText.setVisibility(View.GONE);
            imageBoxHolder.line.setVisibility(View.GONE);
        } else {
            imageBoxHolder.summaryText.setText(object.getSummary());
            imageBoxHolder.summaryText.setVisibility(View.VISIBLE);
            imageBoxHolder.line.setVisibility(View.VISIBLE);
        }
    }
    
    private class ImageBoxHolder {
        @ViewMapping(id = R.id.image_box_title)
        TextView titleText;
        @ViewMapping(id = R.id.image_box_summary)
        TextView summaryText;
        @ViewMapping(id = R.id.image_box_grid)
        GridView imageGrid;
        @ViewMapping(id = R.id.line)
        View line;
    }

}
