/*
 * Shows two attribute columns side by side for comparison, reading items in pairs: an even
 * position and the odd position after it hold the same attribute for the two sides. For each
 * value, getView parses the text before the first "/" as a whole number. If it beats its partner's
 * number, getView appends a second line with the lead and colors the two parts differently. addAll
 * also resizes the passed GridView so its height fits every row; that height is computed from the
 * item count, not measured.
 */
package com.brimemex.pockethelper.mhxy.zone.store.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.androidplus.util.LayoutUtil;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.zone.store.bean.attributebox.AttributeItemBean;

import java.util.ArrayList;
import java.util.List;

public class HeroCompareAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Flat list of pairs. The even item's key labels the row, and the odd item's label is hidden.
     */
    private ArrayList<AttributeItemBean> heroCompareStaticsBeans;
    private LayoutInflater mInflater;
    private GridView mGridView;

    public HeroCompareAdapter(Context context, GridView gridView) {
        this.mContext = context.getApplicationContext();
        this.mInflater = LayoutInflater.from(mContext);
        this.heroCompareStaticsBeans = new ArrayList<AttributeItemBean>();
        // The grid whose layout height updateListViewHeight sets directly.
        this.mGridView = gridView;
    }

    public void addAll(List<AttributeItemBean> data) {
        this.heroCompareStaticsBeans.addAll(data);
        // The height is recomputed from the new size before the grid is told to refresh.
        updateListViewHeight();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return heroCompareStaticsBeans == null ? 0 : heroCompareStaticsBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end are clamped to the last item, so getView can ask for position+1
        // on a final even item. With 5 items, position 4 gets item 4 as its own partner, and no
        // lead is shown.
        return heroCompareStaticsBeans == null ? null : heroCompareStaticsBeans.get(position >= heroCompareStaticsBeans.size() ? heroCompareStaticsBeans
                .size() - 1 : position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.hero_compare_attribute_item, null);
            ViewMappingUtil.mapView(holder, convertView);
            convertView.setTag(holder);
        }
        final AttributeItemBean thisItem = (AttributeItemBean) getItem(position);

        if (thisItem != null) {
            holder.infoText.setText(thisItem.getKey() +":");
        }

        // Items come in pairs; each value is compared with its partner and the lead is appended
        if(position%2 == 0){
            holder.infoText.setVisibility(View.VISIBLE);
            holder.valueText.setText(thisItem.getValues());
            String []values = thisItem.getValues().split("/");
            AttributeItemBean pairItem = (AttributeItemBean) getItem(position+1);
            String []pairValues = pairItem.getValues().split("/");
            // Only the text before the first slash is compared, and only when both sides are whole
            // numbers. For example, "120/200" against "95/180" compares 120 with 95, and the text
            // becomes "120/200" with "+25" on the next line.
            if(isNum(values[0]) && isNum(pairValues[0]))
            {
                if(Integer.parseInt(values[0]) > Integer.parseInt(pairValues[0]))
                {
                    String baseText = holder.valueText.getText().toString();
                    String textWithLead = holder.valueText.getText().toString() + "\n+" + Integer.toString(Integer.parseInt(values[0]) - Integer.parseInt(pairValues[0]));
                    SpannableStringBuilder style = new SpannableStringBuilder(textWithLead);
                    // The original text and the appended lead get separate foreground colors,
                    // split at the length of the original text.
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#E7A74C")),0,baseText.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#689CD2")),baseText.length(),textWithLead.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.valueText.setText(style);
                }
            }
        }else{
            // The right column hides its label, because the left item already shows the row label.
            holder.infoText.setVisibility(View.GONE);
            holder.valueText.setText(thisItem.getValues());

            String []values = thisItem.getValues().split("/");
            AttributeItemBean pairItem = (AttributeItemBean) getItem(position-1);
            String []pairValues = pairItem.getValues().split("/");
            if(isNum(values[0]) && isNum(pairValues[0]))
            {
                if(Integer.parseInt(values[0]) > Integer.parseInt(pairValues[0]))
                {
                    String baseText = holder.valueText.getText().toString();
                    String textWithLead = holder.valueText.getText().toString()  + "\n+" + Integer.toString(Integer.parseInt(values[0]) - Integer.parseInt(pairValues[0]));
                    SpannableStringBuilder style = new SpannableStringBuilder(textWithLead);
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#E7A74C")),0,baseText.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#689CD2")),baseText.length(),textWithLead.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.valueText.setText(style);
                }
            }
        }
        return convertView;
    }

    private class ViewHolder {
        @ViewMapping(id = R.id.hero_compare_info_text)
        TextView infoText;
        @ViewMapping(id = R.id.hero_compare_value_text)
        TextView valueText;
    }

    /**
     * Matches an optional sign followed by digits: a whole number that Integer.parseInt reads.
     */
    public static boolean isNum(String str){
        return str.matches("^[-+]?[0-9]+$");
    }

    public void clear() {
        if(this.heroCompareStaticsBeans != null) {
            this.heroCompareStaticsBeans.clear();
        }
        notifyDataSetChanged();
    }

    private void updateListViewHeight(){
        // Both sizes are in dip and are converted to pixels through GetPixelByDIP before use.
        final int gap = 6;
        final int itemHeight = 35;
        ViewGroup.LayoutParams params = mGridView.getLayoutParams();
        // The row count is the item count halved and rounded up, and each row takes one item
        // height plus one gap. For example, 5 items give 3 rows, so the height is 3 times the
        // pixels for 35 plus 3 times the pixels for 6.
        if(heroCompareStaticsBeans.size()%2 == 0){
            params.height = heroCompareStaticsBeans.size()/2*LayoutUtil.GetPixelByDIP(mContext,itemHeight) + (heroCompareStaticsBeans.size()/2)*LayoutUtil.GetPixelByDIP(mContext,gap);
        }else{
            params.height = (heroCompareStaticsBeans.size()/2+1)*LayoutUtil.GetPixelByDIP(mContext,itemHeight) + (heroCompareStaticsBeans.size()/2+1)*LayoutUtil.GetPixelByDIP(mContext,gap);
        }
        Log.d("AdapterDebug",heroCompareStaticsBeans.size()/2+" size="+(heroCompareStaticsBeans.size()/2+1) + " height="+params.height);
        mGridView.setLayoutParams(params);
    }
}
