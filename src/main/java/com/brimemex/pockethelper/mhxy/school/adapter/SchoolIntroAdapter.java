/*
 * Builds list rows from BaseBoxBean items, choosing a layout from each item's type string. getView
 * inflates a row through getViewByType only when no recycled view is passed, and binds it through
 * setViewByType on every call, so the two must handle the same types. getItemViewType keeps
 * recycled rows to their own layout. Text boxes fold to four lines behind a toggle whose state is
 * kept in showCollMap by title, and a worker thread posting to mHandler decides after layout
 * whether the toggle shows. Image boxes fill a grid that opens an ItemDetailPopupWindow on tap,
 * and the header image is scaled to the screen width.
 */
package com.brimemex.pockethelper.mhxy.school.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidplus.util.StringUtil;
import com.brimemex.base.util.ImageLoaderUtil;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.zone.store.adapter.imagebox.ImageBeanAdapter;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BaseBoxBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.OneBigImageBox.BigImageBox;
import com.brimemex.pockethelper.mhxy.zone.store.bean.TableLeftImageBox.TableLeftImgBoxBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.commonlist.ListItemBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.imagebox.ImageBoxBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.imagebox.ImageItemBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.textbox.TextBoxBean;
import com.brimemex.pockethelper.mhxy.zone.widget.ItemDetailPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The list passed to the constructor is kept as given, not copied, so changes to it show only
 * after the list view refreshes.
 */
public class SchoolIntroAdapter extends BaseAdapter {
    private Activity mContext;

    private List<BaseBoxBean> dataList;

    /**
     * Holder for head_img_box rows, filled by ViewMappingUtil from the field annotations.
     */
    public static class BigImageHolder {
        @ViewMapping(id = R.id.big_image)
        public ImageView bigImage;
    }

    /**
     * Holder for table_left_img_box rows: a title above a nested ListView that
     * OneLineOneBigAdapter fills.
     */
    public static class OneLineOneBigImageHolder {
        @ViewMapping(id = R.id.title)
        public TextView title;
        @ViewMapping(id = R.id.one_line_one_image_listview)
        public ListView listView;

    }


    /**
     * Adapter for the nested list inside a table_left_img_box row. Each entry is one ListItemBean
     * with an image, an optional corner icon, a name and a detail text, and the list it is given
     * is used directly.
     */
    public static class OneLineOneBigAdapter extends BaseAdapter {

        private ArrayList<ListItemBean> datas;
        private Context mContext;

        public OneLineOneBigAdapter(ArrayList<ListItemBean> datas, Context mContext) {
            this.datas = datas;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return (datas == null ? 0 : datas.size());
        }

        @Override
        public Object getItem(int position) {
            // When datas is set, position must be in range, or get throws.
            return (datas == null ? null : datas.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OneLineOneImageBoxHolder holder = null;
            // Only a fresh row is inflated and tagged. A recycled row already carries its holder
            // in its tag, and the line below reads the holder back in both cases.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.one_line_one_image, null);
                holder = new OneLineOneImageBoxHolder();
                ViewMappingUtil.mapView(holder, convertView);
                convertView.setTag(holder);
            }

            OneLineOneImageBoxHolder boundHolder = (OneLineOneImageBoxHolder) convertView.getTag();

            ListItemBean bean = (ListItemBean) getItem(position);

            if (bean == null) {
                convertView = null;
            } else {
                ImageLoaderUtil.displayImage(bean.img, boundHolder.boxImage, mContext);

                // With no float image the tip icon is hidden, so a recycled row does not keep the
                // previous entry's icon.
                if (!StringUtil.isNullOrEmpty(bean.floatImg)) {
                    ImageLoaderUtil.displayImage(bean.floatImg, boundHolder.tipIcon, mContext);
                    boundHolder.tipIcon.setVisibility(View.VISIBLE);
                } else {
                    boundHolder.tipIcon.setVisibility(View.GONE);
                }

                // Appending "" turns a null field into the text "null" instead of throwing.
                boundHolder.name.setText(bean.name + "");
                boundHolder.inTro.setText(bean.detail + "");
            }

            return convertView;
        }

    }

    /**
     * Holder for one nested-list entry, mapped from the one_line_one_image layout.
     */
    public static class OneLineOneImageBoxHolder {
        @ViewMapping(id = R.id.name)
        public TextView name;
        @ViewMapping(id = R.id.intro_view)
        public TextView inTro;
        @ViewMapping(id = R.id.box_image)
        public ImageView boxImage;
        @ViewMapping(id = R.id.tip_icon)
        public ImageView tipIcon;


    }

    /**
     * Message codes for mHandler: hide or show the expand control of a text box.
     */
    private final int HIDE_EXPENDE = 100;
    private final int SHOW_EXPEND = 101;
    private ItemDetailPopupWindow mItemDetailPopupWindow;
    /**
     * Header image size on screen, set in the constructor from the display width.
     * FOCUS_IMAGE_WIDTH and FOCUS_IMAGE_HIGH give the source ratio of 640:316.
     */
    private int FOCUS_IMAGE_WIDTH_SHOW = 0; // 焦点图片展示宽度
    private final int FOCUS_IMAGE_WIDTH = 640; // 焦点图片原始宽度

    private int FOCUS_IMAGE_HIGH_SHOW = 0; // 焦点图片展示高度
    private final int FOCUS_IMAGE_HIGH = 316;


    /**
     * Built without a Looper argument, so it is bound to the thread that creates the adapter.
     * delayTask posts here so the visibility change runs on that thread rather than on the worker.
     * A message whose obj is not a TextBoxHolder is ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HIDE_EXPENDE:
                    if (msg.obj instanceof TextBoxHolder) {
                        ((TextBoxHolder) msg.obj).innerCollapseLayout.setVisibility(View.GONE);
                    }
                    break;
                case SHOW_EXPEND:
                    if (msg.obj instanceof TextBoxHolder) {
                        ((TextBoxHolder) msg.obj).innerCollapseLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }

        }
    };

    public SchoolIntroAdapter(Activity mContext, List<BaseBoxBean> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;

        // The height keeps the 640:316 ratio, and it multiplies before dividing so integer
        // division loses less. For a 1080-pixel-wide display, 1080 * 316 = 341280, and 341280 /
        // 640 = 533.
        if (FOCUS_IMAGE_WIDTH_SHOW == 0) { // 根据图片资源规格，缩放焦点区域
            FOCUS_IMAGE_WIDTH_SHOW = mContext.getWindowManager().getDefaultDisplay().getWidth();
            FOCUS_IMAGE_HIGH_SHOW = FOCUS_IMAGE_WIDTH_SHOW * FOCUS_IMAGE_HIGH / FOCUS_IMAGE_WIDTH;
        }
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public BaseBoxBean getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps type strings to view-type ids 0 to 5. info_box and any unknown type both give 0;
     * getViewByType gives both an empty View, so they can share recycled rows.
     */
    @Override
    public int getItemViewType(int position) {

        int type = 0;

        if ("info_box".equals(getItem(position).getType())) {
            type = 0;
        } else if ("text_box".equals(getItem(position).getType())) {
            type = 1;
        } else if ("attribute_box".equals(getItem(position).getType())) {
            type = 2;
        } else if ("image_box".equals(getItem(position).getType())) {
            type = 3;
        } else if ("head_img_box".equals(getItem(position).getType())) {
            type = 4;
        } else if ("table_left_img_box".equals(getItem(position).getType())) {
            type = 5;
        }

        return type;
    }

    /**
     * Every id that getItemViewType returns must stay below this count.
     */
    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView has the same view type as this position, so only a missing row
        // needs building; binding runs every time.
        if (convertView == null) {
            convertView = getViewByType(getItem(position).getType());
        }
        setViewByType(position, convertView);
        return convertView;
    }

    /**
     * Values stored in showCollMap for each text box title: YES means folded to four lines, NO
     * means fully expanded, and NONE means the text fits and the toggle is hidden.
     */
    private static final String SHOW_COLL = "YES";
    private static final String SHOW_DIS_COLL = "NO";
    private static final String SHOW_NONE = "NONE";

    /**
     * Creates an unbound row with its holder stored in the tag; setViewByType fills it in later.
     */
    private View getViewByType(String type) {
        View mView = null;
        if ("info_box".equals(type)) {
            // no view for this type
        } else if ("text_box".equals(type)) {
            mView = buildTextBox();
        } else if ("attribute_box".equals(type)) {
            // no view for this type
        } else if ("image_box".equals(type)) {
            mView = buildImageBox();
        } else if ("head_img_box".equals(type)) {
            mView = buildBigImageBox();
        } else if ("table_left_img_box".equals(type)) {
            mView = buildOneLineOneImageBox();
        }
        // A type without a view of its own gets an empty row, as a list row cannot be null.
        return mView != null ? mView : new View(mContext);
    }

    private void setViewByType(int position, View convertView) {
        // getViewByType gives an empty row for info_box, attribute_box or unknown types, and
        // nothing is bound for them.
        if (convertView != null) {
            String type = getItem(position).getType();
            if ("info_box".equals(type)) {
                // no data binding for this type
            } else if ("text_box".equals(type)) {
                setTextBoxData((TextBoxBean) getItem(position), convertView);
            } else if ("attribute_box".equals(type)) {
                // no data binding for this type
            } else if ("image_box".equals(type)) {
                setImageBoxData((ImageBoxBean) getItem(position), convertView);
            } else if ("head_img_box".equals(type)) {
                setBigImageBoxData((BigImageBox) getItem(position), convertView);
            } else if ("table_left_img_box".equals(type)) {
                setOneLineOneImageBoxData((TableLeftImgBoxBean) getItem(position), convertView);
            }
        }
    }


    private View buildOneLineOneImageBox() {
        View view = null;
        view = View.inflate(mContext, R.layout.one_line_one_image_box, null);
        OneLineOneBigImageHolder holder = new OneLineOneBigImageHolder();
        ViewMappingUtil.mapView(holder, view);
        view.setTag(holder);
        return view;
    }

    /**
     * The cast relies on the row having been built by buildOneLineOneImageBox, which the shared
     * view type ensures for table_left_img_box.
     */
    private void setOneLineOneImageBoxData(TableLeftImgBoxBean item, View convertView) {
        OneLineOneBigImageHolder imageBoxHolder = (OneLineOneBigImageHolder) convertView.getTag();
        if (item != null && imageBoxHolder != null) {
            OneLineOneBigAdapter mAdapter;
            // The nested adapter and the title are set only when the item list has entries, and
            // cleared otherwise. A new adapter is built on every bind.
            if (item != null && item.itemList != null && item.itemList.size() > 0) {
                mAdapter = new OneLineOneBigAdapter(item.itemList, mContext);
                imageBoxHolder.listView.setAdapter(mAdapter);
                imageBoxHolder.title.setText(item.title + "");
            } else {
                imageBoxHolder.listView.setAdapter(null);
                imageBoxHolder.title.setText("");
            }
        }
    }


    private View buildBigImageBox() {
        View view = null;
        view = View.inflate(mContext, R.layout.box_big_image, null);
        BigImageHolder holder = new BigImageHolder();
        ViewMappingUtil.mapView(holder, view);
        view.setTag(holder);
        return view;
    }

    /**
     * The image view is resized to the screen-width size on every bind. Its layout params are cast
     * to RelativeLayout.LayoutParams, so the image's parent in box_big_image must be a
     * RelativeLayout.
     */
    private void setBigImageBoxData(BigImageBox bigImageBoxBean, View view) {
        BigImageHolder imageBoxHolder = (BigImageHolder) view.getTag();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageBoxHolder.bigImage
                .getLayoutParams();
        lp.height = FOCUS_IMAGE_HIGH_SHOW;
        lp.width = FOCUS_IMAGE_WIDTH_SHOW;
        imageBoxHolder.bigImage.setLayoutParams(lp);
        if (bigImageBoxBean != null && imageBoxHolder != null) {
            ImageLoaderUtil.displayImage(bigImageBoxBean.img, imageBoxHolder.bigImage, mContext);
        }
    }

    private View buildTextBox() {
        View view = null;
        view = View.inflate(mContext, R.layout.box_text, null);
        TextBoxHolder holder = new TextBoxHolder();
        ViewMappingUtil.mapView(holder, view);
        view.setTag(holder);
        return view;
    }

    /**
     * Fold state for each text box, keyed by title and kept for the adapter's whole life. A
     * rebound or recycled row restores its state from here, and rows with the same title share one
     * entry.
     */
    private HashMap<String, String> showCollMap = new HashMap<String, String>();

    /**
     * Decides, off the main thread, whether a text box needs its expand control. After a 100 ms
     * pause it reads the line count and sends SHOW_EXPEND to mHandler if there are more than four
     * lines, otherwise HIDE_EXPENDE. getLineCount returns 0 until the TextView has a layout, so
     * the pause gives it time to lay out.
     */
    class delayTask implements Runnable {
        TextBoxHolder holder = null;

        public delayTask(TextBoxHolder holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(100);
                Message msg = mHandler.obtainMessage();
                msg.obj = holder;
                if (holder.detailText.getLineCount() > 4) {
                    msg.what = SHOW_EXPEND;
                } else {
                    msg.what = HIDE_EXPENDE;
                }
                mHandler.sendMessage(msg);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Binds a text box and its fold toggle. The tag on detailText holds the current state, 0 for
     * expanded with no line limit and 1 for folded to four lines, and the click listener reads it
     * to flip.
     */
    private void setTextBoxData(final TextBoxBean textBoxBean, View view) {

        final TextBoxHolder textBoxHolder = (TextBoxHolder) view.getTag();
        if (textBoxBean != null && textBoxHolder != null) {
            textBoxHolder.titleText.setText(textBoxBean.getTitle());
            if (!StringUtil.isNullOrEmpty(textBoxBean.getContent())) {

                textBoxHolder.detailText.setText(Html.fromHtml(textBoxBean.getContent()));
            } else {
                textBoxHolder.detailText.setText("");
            }

            // The control is made visible on each bind, since a recycled row may have it hidden;
            // delayTask hides it again if the text fits.
            textBoxHolder.innerCollapseLayout.setVisibility(View.VISIBLE);
            // A box with no stored state starts folded, and a stored value restores the last
            // choice made for that title.
            String showColl = showCollMap.get(textBoxBean.getTitle());

            textBoxHolder.detailText.setTag(0);

            if (showColl != null) {
                // contains acts as equality for the three stored values: "NO" contains neither
                // "YES" nor "NONE", and the NO check runs before the NONE check.
                if (SHOW_DIS_COLL.contains(showColl)) {
                    textBoxHolder.detailText.setTag(0);
                    textBoxHolder.detailText.setMaxLines(Integer.MAX_VALUE);
                    textBoxHolder.collapseText.setText(R.string.close_collapse);
                    textBoxHolder.collapseImage.setImageResource(R.drawable.hero_detail_discollapse_icon);
                } else if (SHOW_COLL.contains(showColl)) {
                    textBoxHolder.detailText.setTag(1);
                    textBoxHolder.detailText.setMaxLines(4);
                    textBoxHolder.collapseText.setText(R.string.collapse);
                    textBoxHolder.collapseImage.setImageResource(R.drawable.hero_detail_collapse_icon);
                } else if (SHOW_NONE.contains(showColl)) {
                    textBoxHolder.innerCollapseLayout.setVisibility(View.GONE);
                    textBoxHolder.collapseLayout.setClickable(false);
                }
            } else {
                textBoxHolder.detailText.setTag(1);
                textBoxHolder.detailText.setMaxLines(4);
                textBoxHolder.collapseText.setText(R.string.collapse);
                textBoxHolder.collapseImage.setImageResource(R.drawable.hero_detail_collapse_icon);
            }

            // A new listener is set on each bind and captures this bean and holder, so a recycled
            // row acts on its current item.
            textBoxHolder.collapseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int lineCount = textBoxHolder.detailText.getLineCount();
                    // Text of four lines or fewer has nothing to fold, so the control is hidden
                    // and NONE is stored; later binds then hide it at once.
                    if (lineCount <= 4) {
                        textBoxHolder.innerCollapseLayout.setVisibility(View.GONE);
                        textBoxHolder.collapseLayout.setClickable(false);
                        showCollMap.put(textBoxBean.getTitle(), SHOW_NONE);
                    } else {
                        // Flips the state. With, say, seven lines, tag 0 (expanded) becomes tag 1
                        // with four lines and stores YES, while tag 1 becomes tag 0 with no limit
                        // and stores NO.
                        int show = (Integer) textBoxHolder.detailText.getTag();
                        if (show == 0) {
                            textBoxHolder.detailText.setTag(1);
                            textBoxHolder.detailText.setMaxLines(4);
                            textBoxHolder.collapseText.setText(R.string.collapse);
                            textBoxHolder.collapseImage.setImageResource(R.drawable.hero_detail_collapse_icon);
                            showCollMap.put(textBoxBean.getTitle(), SHOW_COLL);
                        } else {
                            textBoxHolder.detailText.setTag(0);
                            textBoxHolder.detailText.setMaxLines(Integer.MAX_VALUE);
                            textBoxHolder.collapseText.setText(R.string.close_collapse);
                            textBoxHolder.collapseImage.setImageResource(R.drawable.hero_detail_discollapse_icon);
                            showCollMap.put(textBoxBean.getTitle(), SHOW_DIS_COLL);
                        }
                    }
                }
            });
        }


        // One thread is started per bind, including each rebind of a recycled row.
        new Thread(new delayTask(textBoxHolder)).start();
    }

    private View buildImageBox() {
        View view = null;
        view = View.inflate(mContext, R.layout.box_image, null);
        ImageBoxHolder holder = new ImageBoxHolder();
        ViewMappingUtil.mapView(holder, view);
        view.setTag(holder);
        return view;
    }

    /**
     * A new ImageBeanAdapter is built and filled on every bind, and the click listener reads
     * entries back from that adapter by position.
     */
    private void setImageBoxData(final ImageBoxBean imageBoxBean, View view) {
        final ImageBoxHolder imageBoxHolder = (ImageBoxHolder) view.getTag();
        if (imageBoxBean != null && imageBoxHolder != null) {
            imageBoxHolder.titleText.setText(imageBoxBean.getTitle());
            final ImageBeanAdapter imageBeanAdapter =
                    new ImageBeanAdapter(mContext, imageBoxHolder.imageGrid);
            imageBeanAdapter.addAll(imageBoxBean.getImageItemBeanArrayList());
            imageBoxHolder.imageGrid.setAdapter(imageBeanAdapter);

            imageBoxHolder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    ImageItemBean imageItemBean =
                            imageBeanAdapter.getImageItemBeanArrayList().get(position);
                    String api = "http://helper.example/mhxy/game_api";
                    String service = null;
                    String title = null;
                    boolean isGood = false;
                    // The box title decides what the popup shows. A title containing the
                    // float_good_title text sets isGood and the get_good_detail service, one
                    // containing float_lection_title sets get_lection_detail, and any other title
                    // leaves service null with the float_skill_title heading.
                    if (imageBoxBean.getTitle().contains(
                            mContext.getString(R.string.float_good_title))) {
                        isGood = true;
                        title = mContext.getString(R.string.float_good_title);
                        service = "get_good_detail";
                    } else if (imageBoxBean.getTitle().contains(
                            mContext.getString(R.string.float_lection_title))) {
                        isGood = false;
                        title = mContext.getString(R.string.float_lection_title);
                        service = "get_lection_detail";
                    } else {
                        isGood = false;
                        title = mContext.getString(R.string.float_skill_title);
                    }

                    // An item's own non-empty title replaces the heading chosen from the box
                    // title.
                    if (!StringUtil.isNullOrEmpty(imageItemBean.getTitle())) {
                        title = imageItemBean.getTitle();
                    }

                    // A new popup is created on each tap and stored in mItemDetailPopupWindow,
                    // replacing the reference to any earlier one, and it is shown against the grid
                    // view.
                    mItemDetailPopupWindow = new ItemDetailPopupWindow(mContext,
                            imageItemBean.getId(),
                            api,
                            service,
                            imageItemBean.getName(),
                            imageItemBean.getImg(),
                            imageItemBean.getDetail(),
                            isGood,
                            title);
                    mItemDetailPopupWindow.showAtLocation(imageBoxHolder.imageGrid, 0, 0);
                }
            });

            // The summary is hidden when empty and made visible otherwise, which resets whatever a
            // recycled row showed.
            if (StringUtil.isNullOrEmpty(imageBoxBean.getSummary())) {
                imageBoxHolder.summaryText.setVisibility(View.GONE);
            } else {
                imageBoxHolder.summaryText.setText(imageBoxBean.getSummary());
                imageBoxHolder.summaryText.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Holder for text_box rows. It is an inner class, so each instance belongs to this adapter,
     * and delayTask and mHandler receive it as the message object.
     */
    public class TextBoxHolder {
        @ViewMapping(id = R.id.title)
        TextView titleText;

        @ViewMapping(id = R.id.content)
        TextView detailText;

        @ViewMapping(id = R.id.tv_expand)
        TextView collapseText;

        @ViewMapping(id = R.id.img_expand)
        ImageView collapseImage;

        @ViewMapping(id = R.id.layout_expand)
        LinearLayout collapseLayout;

        @ViewMapping(id = R.id.layout_show_expand)
        RelativeLayout innerCollapseLayout;

        public TextBoxHolder() {

        }
    }


    /**
     * Holder for image_box rows, built and read only inside this adapter.
     */
    private class ImageBoxHolder {
        @ViewMapping(id = R.id.image_box_title)
        TextView titleText;

        @ViewMapping(id = R.id.image_box_grid)
        GridView imageGrid;

        @ViewMapping(id = R.id.image_box_summary)
        TextView summaryText;
    }
}
