/*
 * Fills an info box from a bean: avatar, name, a star rating and a multi-line detail text built as
 * HTML. Each detail string of the form key：value becomes a blue key and a grey value on its own
 * line. Any other string is shown whole in blue.
 */
package com.brimemex.pockethelper.mhxy.zone;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brimemex.base.util.ImageLoaderUtil;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BoxAllViewsBean;

import java.util.List;

/**
 *         头像，名字，详细信息View
 */
public class BoxInfoView extends BaseBoxView {
    public BoxInfoView(Context context) {
        super(context);
    }

    @Override
    public View creatBoxView() {
        View view = View.inflate(getContext(), R.layout.layout_box_info, null);
        ViewHolder holder = new ViewHolder();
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
        if (view.getTag() == null) {
            return;
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        
        // An empty name or image leaves the view as it was instead of clearing it.
        if (!isStrEmpty(object.getName())) {
            holder.name.setText(object.getName());
        }
        if (!isStrEmpty(object.getImg())) {
            ImageLoaderUtil.displayImage(object.getImg(), holder.img, getContext(), ImageLoaderUtil.ImageType.RESIZE_IMA);
        }
        try {
            // Float.valueOf throws for a null or non-numeric star, and the rating bar is then
            // hidden.
            holder.star.setRating(Float.valueOf(object.getStar()));
        } catch (Exception e) {
            holder.star.setVisibility(View.GONE);
        }

        if (object.getDetails() != null && object.getDetails().size() > 0) {
            String detaliStr = "";
            // The full-width colon, not ':'; an entry written with an ASCII colon does not split
            // and is shown whole in blue.
            String separator = "：";
            List<String> details = object.getDetails();
            // Every entry, the last included, ends with <br/>.
            for (int i = 0; i < details.size(); i++) {
                String keyText;
                String valueText;
                if (i != details.size() - 1) {
                    String[] texts = details.get(i).split(separator);
                    // Example: "Level：60" splits into two parts and becomes a blue "Level:"
                    // followed by a grey "60"; "a：b：c" or "a：" does not give two parts and is
                    // shown whole in blue.
                    if (texts.length == 2) {
                        keyText = "<font color='#005A8A'>" + texts[0] + ":</font>";
                        valueText = "<font color='#333333'>" + texts[1] + "</font><br/>";
                        detaliStr = detaliStr + keyText + valueText;
                    } else {
                        detaliStr = detaliStr + "<font color='#005A8A'>" + details.get(i) + "</font><br/>";
                    }
                } else {
                    String[] texts = details.get(i).split(separator);
                    if (texts.length == 2) {
                        keyText = "<font color='#005A8A'>" + texts[0] + ":</font>";
                        valueText = "<font color='#333333'>" + texts[1] + "</font><br/>";
                        detaliStr = detaliStr + keyText + valueText;
                    } else {
                        detaliStr = detaliStr + "<font color='#005A8A'>" + details.get(i) + "</font><br/>";
                    }
                }
            }
            // Html.fromHtml turns the font tags into colored spans; with no details the text is
            // left unchanged.
            holder.details.setText(Html.fromHtml(detaliStr));
        }
    }

    public class ViewHolder {
        @ViewMapping(id = R.id.info_box_avatar)
        public ImageView img;
        
        @ViewMapping(id = R.id.tv_name)
        public TextView name;
        
        @ViewMapping(id = R.id.rating_star)
        public RatingBar star;
        
        @ViewMapping(id = R.id.tv_detail)
        public TextView details;
    }

}
