/*
 * Feeds a list with four kinds of boxes, chosen by each bean's type string: text boxes with a
 * collapse toggle, one full-width header image, a grid of images that open a detail popup, and
 * rows of labelled image grids. getView inflates a layout only when no recycled view is given and
 * keeps the mapped widgets in the view's tag; setViewByType then casts the bean and fills those
 * widgets. Text boxes share showCollMap, keyed by title, so a box keeps its collapsed or expanded
 * state when scrolled away and back. After each text bind a worker thread waits, measures the
 * lines and posts to mHandler, which shows or hides the toggle row.
 */
package com.brimemex.pockethelper.mhxy.tactical.adapter;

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
import com.brimemex.pockethelper.mhxy.tactical.bean.LeftTextRightImage;
import com.brimemex.pockethelper.mhxy.tactical.bean.TableRightImgBox;
import com.brimemex.pockethelper.mhxy.zone.store.adapter.imagebox.ImageBeanAdapter;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BaseBoxBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.OneBigImageBox.BigImageBox;
import com.brimemex.pockethelper.mhxy.zone.store.bean.imagebox.ImageBoxBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.imagebox.ImageItemBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.textbox.TextBoxBean;
import com.brimemex.pockethelper.mhxy.zone.widget.ItemDetailPopupWindow;

import java.util.HashMap;
import java.util.List;

public class TacticalDetailAdapter extends BaseAdapter {

    /**
     * Message codes for mHandler: hide or show the toggle row of a text box.
     */
    private final int HIDE_EXPENDE = 100;
    private final int SHOW_EXPEND = 101;
    private Activity mContext;
    private List<BaseBoxBean> dataList;
    /**
     * Per-title collapse state of text boxes, holding only SHOW_COLL, SHOW_DIS_COLL or SHOW_NONE;
     * a title with no entry is drawn collapsed, and two boxes with the same title share one entry.
     */
    private HashMap<String, String> showCollMap = new HashMap<String, String>();
    /**
     * Holds the last popup opened from an image grid; each click replaces it.
     */
    private ItemDetailPopupWindow mItemDetailPopupWindow;

    /**
     * Header image size in pixels, scaled in the constructor from the 640 by 316 design size to
     * the screen width.
     */
    private int FOCUS_IMAGE_WIDTH_SHOW = 0;
    private final int FOCUS_IMAGE_WIDTH = 640;
    private int FOCUS_IMAGE_HIGH_SHOW = 0;
    private final int FOCUS_IMAGE_HIGH = 316;

    /**
     * Values of showCollMap: YES means collapsed to four lines, NO means fully expanded, NONE
     * means the text fits and the toggle row is hidden.
     */
    private static final String SHOW_COLL = "YES";
    private static final String SHOW_DIS_COLL = "NO";
    private static final String SHOW_NONE = "NONE";


    /**
     * Created without a Looper, so it handles messages on the looper of the thread that builds the
     * adapter; delayTask posts here so the visibility change is made there and not on its worker
     * thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_EXPENDE:
                    // Only TextBoxHolder payloads are acted on; anything else is ignored.
                    if (msg.obj instanceof TextBoxHolder) {
                        ((TextBoxHolder) msg.obj).innerCollapseLayout.setVisibility(View.GONE);
                    }
                    break;
                case SHOW_EXPEND:
                    if (msg.obj instanceof TextBoxHolder) {
                        ((TextBoxHolder) msg.obj).innerCollapseLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public TacticalDetailAdapter(Activity context, List<BaseBoxBean> dataList) {
        this.mContext = context;
        this.dataList = dataList;
        if (FOCUS_IMAGE_WIDTH_SHOW == 0) {
            FOCUS_IMAGE_WIDTH_SHOW = context.getWindowManager().getDefaultDisplay().getWidth();
            // Height keeps the 316:640 ratio with integer division, e.g. a 1080 px wide display
            // gives 1080 * 316 / 640 = 533 px.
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
     * The type number must be below getViewTypeCount() (4) and must agree with getViewByType, so
     * that a recycled convertView carries the holder tag expected for its position. Unlisted types
     * fall back to 0.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if ("text_box".equals(getItem(position).getType())) {
            type = 0;
        } else if ("head_img_box".equals(getItem(position).getType())) {
            type = 1;
        } else if ("table_right_img_box".equals(getItem(position).getType())) {
            type = 2;
        } else if ("image_box".equals(getItem(position).getType())) {
            type = 3;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new view is built only when there is none to recycle; since getItemViewType groups
            // positions by the same strings, a recycled view already carries the matching holder.
            // A type string not handled here yields null, and setViewByType then does nothing.
            convertView = getViewByType(getItem(position).getType());
        }
        setViewByType(position, convertView);
        return convertView;
    }

    private View getViewByType(String type) {
        View mView = null;
        if ("text_box".equals(type)) {
            mView = buildTextBox();
        } else if ("head_img_box".equals(type)) {
            mView = buildBigImageBox();
        } else if ("table_right_img_box".equals(type)) {
            mView = buildMetrixImageBox();
        } else if ("image_box".equals(type)) {
            mView = buildImageBox();
        }
        return mView;
    }

    private void setViewByType(int position, View convertView) {
        if (convertView != null) {
            // Each cast assumes the bean for a type string is of the matching subclass; a mismatch
            // throws ClassCastException.
            String type = getItem(position).getType();
            if ("text_box".equals(type)) {
                setTextBoxData((TextBoxBean) getItem(position), convertView);
            } else if ("image_box".equals(type)) {
                setImageBoxData((ImageBoxBean) getItem(position), convertView);
            } else if ("head_img_box".equals(type)) {
                setBigImageBoxData((BigImageBox) getItem(position), convertView);
            } else if ("table_right_img_box".equals(type)) {
                setMetrixImageBoxData((TableRightImgBox) getItem(position), convertView);
            }


        }
    }

    //构建多组 一组标题 多个图片的view
    private View buildMetrixImageBox() {
        // The layout holds a title and a ListView whose rows are filled by MetrixImageAdapter.
        View view = View.inflate(mContext, R.layout.one_line_one_image_box, null);
        MextrixBigImageHolder holder = new MextrixBigImageHolder();
        ViewMappingUtil.mapView(holder, view);
        view.setTag(holder);
        return view;
    }

    //设置多组 一组标题 多个图片的view  数据项:名字 图片地址
    private void setMetrixImageBoxData(TableRightImgBox item, View convertView) {

        MextrixBigImageHolder imageBoxHolder = (MextrixBigImageHolder) convertView.getTag();
        // With no data the views are left as they are; an empty list clears the title and rows
        // that a recycled view still shows.
        if (item == null || imageBoxHolder == null)
            return;
        if (item.list == null || item.list.size() <= 0) {
            imageBoxHolder.listView.setAdapter(null);
            imageBoxHolder.title.setText("");
            return;
        }
        //设置adapter
        MetrixImageAdapter mAdapter = new MetrixImageAdapter(item.list, mContext);
        imageBoxHolder.listView.setAdapter(mAdapter);
        imageBoxHolder.title.setText(item.title + "");
    }

    //创建大图 box
    private View buildBigImageBox() {
        View view = View.inflate(mContext, R.layout.box_big_image, null);
        BigImageHolder holder = new BigImageHolder();
        ViewMappingUtil.mapView(holder, view);
        view.setTag(holder);
        return view;
    }

    //设置指定的widght高度
    private void setBigImageBoxData(BigImageBox bigImageBoxBean, View view) {
        //全局焦点图设置固定高度
        BigImageHolder imageBoxHolder = (BigImageHolder) view.getTag();
        // The size is applied before the null checks, so this assumes the tag holds a
        // BigImageHolder and that bigImage sits in a RelativeLayout, or the cast fails.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageBoxHolder.bigImage.getLayoutParams();
        lp.height = FOCUS_IMAGE_HIGH_SHOW;
        lp.width = FOCUS_IMAGE_WIDTH_SHOW;
        imageBoxHolder.bigImage.setLayoutParams(lp);

        if (bigImageBoxBean == null || imageBoxHolder == null)
            return;
        // ImageLoaderUtil loads the picture into the view just resized.
        ImageLoaderUtil.displayImage(bigImageBoxBean.img, imageBoxHolder.bigImage, mContext);

    }

    private View buildTextBox() {
        View view = View.inflate(mContext, R.layout.box_text, null);
        TextBoxHolder holder = new TextBoxHolder();
        ViewMappingUtil.mapView(holder, view);
        view.setTag(holder);
        return view;
    }

    private void setTextBoxData(final TextBoxBean textBoxBean, View view) {
        final TextBoxHolder textBoxHolder = (TextBoxHolder) view.getTag();
        if (textBoxBean != null && textBoxHolder != null) {
            textBoxHolder.titleText.setText(textBoxBean.getTitle());
            // Null or empty content clears detailText.
            if (!StringUtil.isNullOrEmpty(textBoxBean.getContent())) {
                textBoxHolder.detailText.setText(Html.fromHtml(textBoxBean.getContent()));
            } else {
                textBoxHolder.detailText.setText("");
            }
            // Reset to visible because a recycled view may have been hidden by an earlier bind or
            // by mHandler; the NONE branch below hides it again when needed.
            textBoxHolder.innerCollapseLayout.setVisibility(View.VISIBLE);
            String showColl = showCollMap.get(textBoxBean.getTitle());
            // The tag on detailText records the current mode for the click listener: 1 for
            // collapsed to four lines, 0 for expanded.
            textBoxHolder.detailText.setTag(0);
            if (showColl != null) {
                // contains acts as an equality test for the three stored values: for example, a
                // stored NONE does not match NO, because the longer string cannot be inside the
                // shorter one.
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
                // No saved state yet, so the box starts collapsed at four lines.
                textBoxHolder.detailText.setTag(1);
                textBoxHolder.detailText.setMaxLines(4);
                textBoxHolder.collapseText.setText(R.string.collapse);
                textBoxHolder.collapseImage.setImageResource(R.drawable.hero_detail_collapse_icon);
            }


            // The listener captures this bean and holder and is replaced on each bind, so it
            // updates the state of the item currently shown.
            textBoxHolder.collapseLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int lineCount = textBoxHolder.detailText.getLineCount();
                    // Text of four lines or fewer has nothing to expand, so the toggle row is
                    // hidden and NONE is saved so later binds skip it.
                    if (lineCount <= 4) {
                        textBoxHolder.innerCollapseLayout.setVisibility(View.GONE);
                        textBoxHolder.collapseLayout.setClickable(false);
                        showCollMap.put(textBoxBean.getTitle(), SHOW_NONE);
                    } else {
                        // Flips between modes and saves the new one under the title, e.g. tag 0
                        // (expanded) becomes 1 with four lines, and SHOW_COLL is saved.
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

        // The line count is only known after the TextView is laid out, which is why delayTask
        // waits before measuring.
        new Thread(new delayTask(textBoxHolder)).start();
    }

    private View buildImageBox() {
        View view = View.inflate(mContext, R.layout.box_image, null);
        ImageBoxHolder holder = new ImageBoxHolder();
        ViewMappingUtil.mapView(holder, view);
        view.setTag(holder);
        return view;
    }

    private void setImageBoxData(final ImageBoxBean imageBoxBean, View view) {
        final ImageBoxHolder imageBoxHolder = (ImageBoxHolder) view.getTag();
        if (imageBoxBean == null || imageBoxHolder == null)
            return;
        imageBoxHolder.titleText.setText(imageBoxBean.getTitle());

        // A new ImageBeanAdapter per bind, filled from the bean's image list, replaces whatever a
        // recycled grid showed.
        final ImageBeanAdapter imageBeanAdapter = new ImageBeanAdapter(mContext,
                imageBoxHolder.imageGrid);
        imageBeanAdapter.addAll(imageBoxBean.getImageItemBeanArrayList());
        imageBoxHolder.imageGrid.setAdapter(imageBeanAdapter);
        imageBoxHolder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItemBean imageItemBean = null;
                // The clicked item is taken from the adapter's own list by grid position.
                imageItemBean = imageBeanAdapter.getImageItemBeanArrayList().get(position);
                String api = "http://game-api.example/mhxy/game_api";
                String type = null;
                String title = null;
                boolean isGood = false;
                // The box title picks the popup kind by matching string resources. The goods title
                // sets isGood and type get_good_detail; the lection title gives
                // get_lection_detail; any other title falls back to the skill title with a null
                // type.
                if (imageBoxBean.getTitle().contains(mContext.getString(R.string.float_good_title))) {
                    isGood = true;
                    title = mContext.getString(R.string.float_good_title);
                    type = "get_good_detail";
                } else if (imageBoxBean.getTitle().contains(mContext.getString(R.string.float_lection_title))) {
                    isGood = false;
                    title = mContext.getString(R.string.float_lection_title);
                    type = "get_lection_detail";
                } else {
                    isGood = false;
                    title = mContext.getString(R.string.float_skill_title);
                    type = null;
                }
                // A non-empty item title overrides the heading chosen above.
                if (!StringUtil.isNullOrEmpty(imageItemBean.getTitle())) {
                    title = imageItemBean.getTitle();
                }

                mItemDetailPopupWindow = new ItemDetailPopupWindow(mContext,
                        imageItemBean.getId(), api, type,
                        imageItemBean.getName(), imageItemBean.getImg(),
                        imageItemBean.getDetail(), isGood, title);
                // Gravity 0 with zero offsets, anchored to the grid's window.
                mItemDetailPopupWindow.showAtLocation(imageBoxHolder.imageGrid, 0, 0);
            }
        });

        // The summary row is hidden when empty and shown again on a later bind, since views are
        // recycled.
        if (StringUtil.isNullOrEmpty(imageBoxBean.getSummary())) {
            imageBoxHolder.summaryText.setVisibility(View.GONE);
        } else {
            imageBoxHolder.summaryText.setText(imageBoxBean.getSummary());
            imageBoxHolder.summaryText.setVisibility(View.VISIBLE);
        }
    }


    private class ImageBoxHolder {
        @ViewMapping(id = R.id.image_box_title)
        TextView titleText;
        @ViewMapping(id = R.id.image_box_grid)
        GridView imageGrid;
        @ViewMapping(id = R.id.image_box_summary)
        TextView summaryText;
    }

    /**
     * Runs on a worker thread: sleeps 100 ms so the bound text can be laid out, then picks
     * SHOW_EXPEND for more than four lines or HIDE_EXPENDE otherwise and hands the holder to
     * mHandler.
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
    };

    /**
     * Widgets of box_text, filled by ViewMappingUtil from the ViewMapping ids; collapseLayout is
     * the clickable toggle and innerCollapseLayout the part shown or hidden.
     */
    public class TextBoxHolder {
        @ViewMapping(id = R.id.title)
        TextView titleText;
        @ViewMapping(id = R.id.layout_expand)
        LinearLayout collapseLayout;
        @ViewMapping(id = R.id.layout_show_expand)
        RelativeLayout innerCollapseLayout;
        @ViewMapping(id = R.id.content)
        TextView detailText;
        @ViewMapping(id = R.id.img_expand)
        ImageView collapseImage;
        @ViewMapping(id = R.id.tv_expand)
        TextView collapseText;

    }


    public static class BigImageHolder {
        @ViewMapping(id = R.id.big_image)
        public ImageView bigImage;
    }

    public static class MextrixBigImageHolder {
        @ViewMapping(id = R.id.title)
        public TextView title;
        @ViewMapping(id = R.id.one_line_one_image_listview)
        public ListView listView;
    }

    /**
     * Fills the ListView of a table_right_img_box: each row shows a LeftTextRightImage description
     * next to a grid driven by TacticalMetrixItemAdapter.
     */
    public static class MetrixImageAdapter extends BaseAdapter {

        private List<LeftTextRightImage> datas;
        private Context mContext;

        public MetrixImageAdapter(List<LeftTextRightImage> datas, Context context) {
            this.datas = datas;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas == null ? null : datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MetrixItemHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.metrix_image_wrap, null);
                holder = new MetrixItemHolder();
                ViewMappingUtil.mapView(holder, convertView);
                convertView.setTag(holder);
            }
            // The holder is read back from the tag on both new and recycled views.
            holder = (MetrixItemHolder) convertView.getTag();
            LeftTextRightImage bean = (LeftTextRightImage) getItem(position);
            if (bean == null) {
                convertView = null;
            } else {
                holder.describe.setText(bean.describe + "");
                // A new grid adapter per row, so recycled rows show their own images.
                holder.gridview.setAdapter(new TacticalMetrixItemAdapter(mContext, bean.dataList));
            }
            return convertView;
        }
    }

    public static class MetrixItemHolder {
        @ViewMapping(id = R.id.describe)
        public TextView describe;
        @ViewMapping(id = R.id.gridview)
        public GridView gridview;
    }
}
