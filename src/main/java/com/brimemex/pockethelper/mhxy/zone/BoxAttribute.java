/*
 * Renders an attribute box: creatBoxView inflates box_attribute and tags it with a ViewHolder, and
 * setBoxView writes the bean's title and fills the grid from its attribute list.
 */
package com.brimemex.pockethelper.mhxy.zone;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.zone.store.adapter.attributebox.AttributeBoxAdapter;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BoxAllViewsBean;

/**
 *         属性View
 *
 */
public class BoxAttribute extends BaseBoxView {

    public BoxAttribute (Context context) {
        super(context);
    }

    @Override
    public View creatBoxView() {
        View view = View.inflate(getContext(), R.layout.box_attribute, null);
        ViewHolder holder = new ViewHolder();
        // Fills the holder's @ViewMapping fields from the inflated view; setBoxView depends on
        // this tag.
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
        // Views not made by creatBoxView carry no holder and are left as they are.
        if (view.getTag() == null) {
            return;
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.title.setText(object.getTitle());
        // A new adapter is built on every bind, so the grid always shows the current bean's list.
        AttributeBoxAdapter attributeBoxAdapter = new AttributeBoxAdapter(getContext(), holder.attribute_box_grid);
        attributeBoxAdapter.setAttributeList(object.getAttribute_list());
        holder.attribute_box_grid.setAdapter(attributeBoxAdapter);
    }

    /**
     * Field ids must exist in box_attribute for the mapping to find them.
     */
    public class ViewHolder {
        @ViewMapping(id = R.id.title)
        TextView title;
        
        @ViewMapping(id = R.id.attribute_box_grid)
        GridView attribute_box_grid;
        
    }

}
