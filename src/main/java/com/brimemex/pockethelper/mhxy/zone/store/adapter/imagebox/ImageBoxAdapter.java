/*
 * Lists image boxes, each with a title, an optional summary and a grid of images filled by a new
 * ImageBeanAdapter on every bind. A tap on an image resolves its ImageItemBean by grid position
 * and then takes one of two paths fixed at construction: with canShowPop it opens an
 * ItemDetailPopupWindow built from the item, the API URL and the service name, otherwise it starts
 * HeroContentActivity with the item's id and name. isGood picks the default popup title used when
 * the item has no title of its own.
 */
package com.brimemex.pockethelper.mhxy.zone.store.adapter.imagebox;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.brimemex.pockethelper.mhxy.zone.HeroContentActivity;
import com.brimemex.pockethelper.mhxy.zone.store.bean.imagebox.ImageBoxBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.imagebox.ImageItemBean;
import com.brimemex.pockethelper.mhxy.zone.widget.ItemDetailPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class ImageBoxAdapter extends BaseAdapter {
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private ArrayList<ImageBoxBean> imageBoxBeanArrayList = null;
    /**
     * Decides for every tap between the detail popup and opening HeroContentActivity; nothing
     * changes it after construction.
     */
    private boolean canShowPop = false;
    private String apiUrl;
    private String serviceName;
    /**
     * Holds the popup from the most recent tap that opened one; each such tap replaces it with a
     * new instance.
     */
    private ItemDetailPopupWindow mItemDetailPopupWindow;
    /**
     * Passed to each popup, and picks the default title string when an item has no title.
     */
    private boolean isGood = true;

    public ImageBoxAdapter(Context context, boolean canPop, String apiUrl, String serviceName, boolean isGood) {
        mContext = context;
        canShowPop = canPop;
        this.apiUrl = apiUrl;
        this.serviceName = serviceName;
        this.isGood = isGood;
        mInflater = LayoutInflater.from(mContext);
        imageBoxBeanArrayList = new ArrayList<ImageBoxBean>();
    }

    public ArrayList<ImageBoxBean> getImageBoxBeanArrayList() {
        return imageBoxBeanArrayList;
    }

    public void add(ImageBoxBean bean) {
        imageBoxBeanArrayList.add(bean);
        notifyDataSetChanged();
    }

    public void addAll(List<ImageBoxBean> beanList) {
        imageBoxBeanArrayList.addAll(beanList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imageBoxBeanArrayList == null ? 0 : imageBoxBeanArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        if (imageBoxBeanArrayList == null) {
            return null;
        } else {
            return imageBoxBeanArrayList.get(position > imageBoxBeanArrayList.size() ? imageBoxBeanArrayList.size() - 1 : position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.box_image, null);
            ViewMappingUtil.mapView(holder, convertView);
            convertView.setTag(holder);
        }
        final ImageBoxBean thisItem = (ImageBoxBean) this
                .getItem(position);

        holder.titleText.setText(thisItem.getTitle());

        // Summary visibility is set in both branches since a recycled row may have shown a summary
        // for another box.
        if (StringUtil.isNullOrEmpty(thisItem.getSummary())) {
            holder.summaryText.setVisibility(View.GONE);
        } else {
            holder.summaryText.setText(thisItem.getSummary());
            holder.summaryText.setVisibility(View.VISIBLE);
        }

        // A new inner adapter per bind means the grid never keeps images from the box a recycled
        // row showed before; its addAll also sets the grid height before the adapter is attached.
        final ImageBeanAdapter imageBeanAdapter = new ImageBeanAdapter(mContext, holder.imageGrid);
        imageBeanAdapter.addAll(thisItem.getImageItemBeanArrayList());
        holder.imageGrid.setAdapter(imageBeanAdapter);
        // holder is reassigned above, so this final copy is what the anonymous listener can
        // capture.
        final ViewHolder itemHolder = holder;
        holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the inner adapter's own list, so the bean matches the
                // tapped cell of this box.
                ImageItemBean imageItemBean = imageBeanAdapter.getImageItemBeanArrayList().get(position);
                Log.d("JordanT", "Show window " + imageItemBean.getName() + " " + imageItemBean.getId());
                if (canShowPop) {
                    String defaultTitle;

                    // The default depends only on isGood; an item's own non-empty title replaces
                    // it, so a titled item in a good box shows its title rather than
                    // float_good_title.
                    if (isGood) {
                        defaultTitle = mContext.getString(R.string.float_good_title);
                    } else {
                        defaultTitle = mContext.getString(R.string.float_lection_title);
                    }
                    if (!StringUtil.isNullOrEmpty(imageItemBean.getTitle())) {
                        defaultTitle = imageItemBean.getTitle();
                    }

                    mItemDetailPopupWindow = new ItemDetailPopupWindow(mContext, imageItemBean.getId(),
                            apiUrl, serviceName, imageItemBean.getName(), imageItemBean.getImg(),
                            imageItemBean.getDetail(), isGood, defaultTitle);

                    // The popup is centred in the window that holds the grid.
                    mItemDetailPopupWindow.showAtLocation(itemHolder.imageGrid, 0, 0);
                } else {
                    // Without popups the tap navigates instead, handing the item's id and name to
                    // HeroContentActivity's start intent.
                    mContext.startActivity(HeroContentActivity.getStartIntent(mContext, imageItemBean.getId(), imageItemBean.getName()));
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        @ViewMapping(id = R.id.image_box_title)
        TextView titleText;
        @ViewMapping(id = R.id.image_box_summary)
        TextView summaryText;
        @ViewMapping(id = R.id.image_box_grid)
        GridView imageGrid;
    }

    /**
     * Empties the boxes and redraws; getImageBoxBeanArrayList returns this same list, so any
     * holder of it sees it empty too.
     */
    public void clear() {
        imageBoxBeanArrayList.clear();
        notifyDataSetChanged();
    }
}
