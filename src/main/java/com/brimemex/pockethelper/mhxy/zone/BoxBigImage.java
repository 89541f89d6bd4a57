/*
 * Shows one full-width banner image whose height keeps a 640:316 ratio to the screen width, and
 * loads the bean's img into it.
 */
package com.brimemex.pockethelper.mhxy.zone;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brimemex.base.util.ImageLoaderUtil;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.article.DeviceUtil;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BoxAllViewsBean;

/*
 *         大广告View
 */
public class BoxBigImage extends BaseBoxView {
    /**
     * Reference proportions only; the size shown comes from the screen width.
     */
    private final int FOCUS_IMAGE_HIGH = 316;
    private final int FOCUS_IMAGE_WIDTH = 640;
    
    public BoxBigImage (Context context) {
        super(context);
    }

    @Override
    public View creatBoxView() {
        View view = View.inflate(getContext(), R.layout.box_big_image, null);
        ViewHolder holder = new ViewHolder();
        ViewMappingUtil.mapView(holder, view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void setBoxView(BoxAllViewsBean object, View view) {
        ViewHolder imageBoxHolder = (ViewHolder) view.getTag();
        RelativeLayout.LayoutParams  lp = (RelativeLayout.LayoutParams) imageBoxHolder.bigImage.getLayoutParams();
        // The Context must be an Activity, or this cast throws ClassCastException.
        int FOCUS_IMAGE_WIDTH_SHOW = DeviceUtil.getScreenWidthInPixel((Activity) getContext());
        // Multiplying before dividing keeps precision: a 1080 px wide screen gives 1080 * 316 /
        // 640 = 533 px, the fraction dropped by integer division.
        int FOCUS_IMAGE_HIGH_SHOW = FOCUS_IMAGE_WIDTH_SHOW * FOCUS_IMAGE_HIGH / FOCUS_IMAGE_WIDTH;
        lp.height = FOCUS_IMAGE_HIGH_SHOW;
        lp.width = FOCUS_IMAGE_WIDTH_SHOW;
        imageBoxHolder.bigImage.setLayoutParams(lp);
        // The size is applied before object is checked, so a null bean still leaves the banner
        // sized.
        if (object == null) {
            return;
        }
        if (imageBoxHolder == null) {
            return;
        }
        ImageLoaderUtil.displayImage(object.getImg(), imageBoxHolder.bigImage, getContext());
    }
    
    /**
     * Static, so it holds no reference to a BoxBigImage.
     */
    public static class ViewHolder {
        @ViewMapping(id = R.id.big_image)
        public ImageView bigImage;
    }

}
