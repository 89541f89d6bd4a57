/*
 * Shows a titled block of HTML content that is folded to four lines when it is longer, with a
 * toggle that shows the full text. setBoxView parses the content, then waits for layout through
 * post so it can read the line count and decide whether to fold. The click handler swaps between
 * the stored short text and a fresh parse of the bean's content. The expand flag is a field of the
 * box view, not of the holder, so every content view this box binds shares it.
 */
package com.brimemex.pockethelper.mhxy.zone;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BoxAllViewsBean;

public class BoxTextView extends BaseBoxView {
    
    /**
     * True while the full text is on screen or when no fold was needed; false while the shortened
     * text is shown.
     */
    private boolean isExpand;

    public BoxTextView(Context context) {
        super(context);
    }

    @Override
    public View creatBoxView() {
        View view = View.inflate(getContext(), R.layout.box_text, null);
        ViewHolder holder = new ViewHolder();
        ViewMappingUtil.mapView(holder, view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void setBoxView(BoxAllViewsBean bean, View view) {
        if (bean == null || view == null || view.getTag() == null) {
            return;
        }
        final ViewHolder holder = (ViewHolder) view.getTag();
        holder.title.setText(bean.getTitle());
        holder.bean = bean;

        holder.content.setText(Html.fromHtml(bean.getContent()));
        // Deferring to a posted Runnable lets the TextView lay out the new text first; before
        // layout, getLineCount and getLayout do not reflect it.
        holder.content.post(new Runnable() {
            
            @Override
            public void run() {
                if(holder.content.getLineCount()>4){
                    isExpand = false;
                    // getLineEnd(3) is the character offset just after the fourth line. If the
                    // four lines end at offset 120, the short text is the first 117 characters
                    // plus "...", which again ends at 120.
                    int end = holder.content.getLayout().getLineEnd(3);
                    // Kept in the holder so the click handler can restore it without measuring
                    // again; string concatenation drops the HTML styling, so the short text is
                    // plain.
                    holder.subContent = holder.content.getText().subSequence(0, end-3)+"...";
                    holder.content.setText(holder.subContent);
                    
                    holder.tv_expand.setText(R.string.collapse);
                    holder.layout_show_expand.setVisibility(View.VISIBLE);
                    holder.img_expand.setImageResource(R.drawable.hero_detail_discollapse_icon);
                    // Both branches set the same padding; only the expanded state in the click
                    // handler uses a bottom padding of 0.
                    holder.content.setPadding(30, 30, 20, 20);
                }else{
                    isExpand = true;
                    holder.layout_show_expand.setVisibility(View.GONE);
                    holder.content.setPadding(30, 30, 20, 20);
                }
            }
        });
        
        // A new listener is set on every bind and replaces the earlier one on the same toggle
        // view.
        holder.layout_show_expand.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the flag is true the short plain text is shown again, in the same folded
                // state as the first one. When false, the full content is parsed again from the
                // bean. The flag flips after either branch.
                if(isExpand){
                    holder.content.setText(holder.subContent);
                    holder.tv_expand.setText(R.string.collapse);
                    holder.img_expand.setImageResource(R.drawable.hero_detail_discollapse_icon);
                    holder.content.setPadding(30, 30, 20, 20);
                }else{
                    holder.content.setText(Html.fromHtml(holder.bean.getContent()));
                    holder.tv_expand.setText(R.string.close_collapse);
                    holder.img_expand.setImageResource(R.drawable.hero_detail_collapse_icon);
                    holder.content.setPadding(30, 30, 20, 0);
                }
                isExpand = !isExpand;
            }
        });
    }

    public class ViewHolder {
        @ViewMapping(id = R.id.title)
        TextView title;

        @ViewMapping(id = R.id.content)
        TextView content;
        
        @ViewMapping(id = R.id.tv_expand)
        TextView tv_expand;
        
        @ViewMapping(id = R.id.img_expand)
        ImageView img_expand;
        
        @ViewMapping(id = R.id.layout_show_expand)
        RelativeLayout layout_show_expand;
        
        /**
         * The click handler needs the bean to parse the full content again when expanding.
         */
        BoxAllViewsBean bean;
        String subContent;
    }
}
