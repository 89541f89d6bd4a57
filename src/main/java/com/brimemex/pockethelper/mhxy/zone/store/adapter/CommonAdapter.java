/*
 * Renders a list of mixed hero-detail boxes (info, text, attribute, image and a titled list of
 * image rows), each a BaseBoxBean whose type string picks both the layout and the binding code.
 * getView inflates a layout only when no recycled view is given, stores a view holder as the
 * view's tag, and then always rebinds that view for the current position. Text boxes keep their
 * expanded or collapsed state in showCollMap, keyed by box title. After each bind, a background
 * thread waits 100 ms and then posts a message to mHandler, which shows or hides that box's expand
 * control on the handler's thread.
 */
package com.brimemex.pockethelper.mhxy.zone.store.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidplus.util.StringUtil;
import com.brimemex.base.util.ImageLoaderUtil;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.zone.HeroListActivity;
import com.brimemex.pockethelper.mhxy.zone.store.adapter.attributebox.AttributeBoxAdapter;
import com.brimemex.pockethelper.mhxy.zone.store.adapter.imagebox.ImageBeanAdapter;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BaseBoxBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.TableLeftImageBox.TableLeftImgBoxBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.attributebox.AttributeBoxBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.commonlist.ListItemBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.imagebox.ImageBoxBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.imagebox.ImageItemBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.infobox.IconBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.infobox.InfoBoxBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.textbox.TextBoxBean;
import com.brimemex.pockethelper.mhxy.zone.widget.ItemDetailPopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class CommonAdapter extends BaseAdapter {
	/**
	 * Created in the constructor with no Looper argument, so it runs handleMessage on the
	 * constructing thread's looper; delayTask posts to it so the visibility changes happen there
	 * and not on the worker thread.
	 */
	private Handler mHandler;
	/**
	 * Message codes sent by delayTask: 100 hides a text box's expand area and 101 shows it.
	 */
	private final int HIDE_EXPENDE = 100;
	private final int SHOW_EXPEND = 101;
	private Activity mContext;
	private ArrayList<BaseBoxBean> dataList;
	private ItemDetailPopupWindow mItemDetailPopupWindow;
	/**
	 * Passed on to the compare screen that the attribute box button launches.
	 */
	private String heroId;
	/**
	 * Values stored in showCollMap: YES means collapsed to four lines, NO means fully expanded,
	 * and NONE means the text fits and the expand control stays hidden.
	 */
	private static final String SHOW_COLL = "YES";
	private static final String SHOW_DIS_COLL = "NO";
	private static final String SHOW_NONE = "NONE";
	/**
	 * Keyed by text box title, so two text boxes with the same title share one state; a title that
	 * is not present is bound collapsed.
	 */
	private HashMap<String, String> showCollMap;

	public CommonAdapter(Activity context,String id) {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HIDE_EXPENDE:
					// Messages whose obj is not a TextBoxHolder are ignored.
					if (msg.obj instanceof TextBoxHolder) {
						TextBoxHolder textBoxHolder = (TextBoxHolder) msg.obj;
						textBoxHolder.innerCollapseLayout
								.setVisibility(View.GONE);
					}
					break;
				case SHOW_EXPEND:
					if (msg.obj instanceof TextBoxHolder) {
						TextBoxHolder textBoxHolder = (TextBoxHolder) msg.obj;
						textBoxHolder.innerCollapseLayout
								.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
				}
			};
		};
		this.mContext = context;
		this.heroId = id;
		showCollMap = new HashMap<String, String>();
	}

	public ArrayList<BaseBoxBean> getDataList() {
		return dataList;
	}

	/**
	 * Keeps the caller's list itself, not a copy, and refreshes the list view at once.
	 */
	public void setDataList(ArrayList<BaseBoxBean> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows nothing before setDataList is
		// called.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public BaseBoxBean getItem(int location) {
		// Returns null for a null or empty list; any other position goes straight to
		// ArrayList.get, which throws when it is out of range.
		return (dataList == null)||(dataList.size() < 1) ? null : dataList
				.get(location);
	}

	@Override
	public long getItemId(int location) {
		return location;
	}

	/**
	 * 重写父类getItemViewType方法，设置每一个item的类型
	 */
	@Override
	public int getItemViewType(int position) {
		// Any type string outside the five known ones also yields 0, the same type as info_box.
		int type = 0;
		if("info_box".equals(getItem(position).getType()))
		{
			type = 0;
		}
		else if("text_box".equals(getItem(position).getType()))
		{
			type = 1;
		}
		else if("attribute_box".equals(getItem(position).getType()))
		{
			type = 2;
		}
		else if("image_box".equals(getItem(position).getType()))
		{
			type = 3;
		}
		else if("table_left_img_box".equals(getItem(position).getType()))
		{
			type = 4;
		}
		return type;
	}

	/** 类型数与getItemViewType返回的类型一致 */
	@Override
	public int getViewTypeCount() {
		// Must stay above the highest value getItemViewType returns (4); otherwise the list view
		// could hand back a recycled view of the wrong layout.
		return 5;
	}
	
	/**
	 * Different Layout
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuse is safe only because getItemViewType gives each layout its own type, so a recycled
		// view always has the holder that setViewByType expects.
		if (convertView == null) {
			convertView = getViewByType(getItem(position).getType());
		}
		setViewByType(position, convertView);
		return convertView;
	}

	/**
	 * Returns null for an unknown type string.
	 */
	private View getViewByType(String type) {
		View mView = null;
		if ("info_box".equals(type)) {
			mView = buildInfoBox();
		} else if ("text_box".equals(type)) {
			mView = buildTextBox();
		} else if ("attribute_box".equals(type)) {
			mView = buildAttributeBox();
		} else if ("image_box".equals(type)) {
			mView = buildImageBox();
		}else if("table_left_img_box".equals(type))
		{
			mView = buildOneLineOneImageBox();
		}
		return mView;
	}

	/**
	 * The casts depend on each bean's type string matching its class; for example, an item whose
	 * type is "text_box" must be a TextBoxBean.
	 */
	private void setViewByType(int position, View convertView) {
		if (convertView != null) {
			String type = getItem(position).getType();
			if ("info_box".equals(type)) {
				setInfoBoxData((InfoBoxBean) getItem(position), convertView);
			} else if ("text_box".equals(type)) {
				setTextBoxData((TextBoxBean) getItem(position), convertView);
			} else if ("attribute_box".equals(type)) {
				setAttributeBoxData((AttributeBoxBean) getItem(position),
						convertView);
			} else if ("image_box".equals(type)) {
				setImageBoxData((ImageBoxBean) getItem(position), convertView);
			}else if("table_left_img_box".equals(type))
			{
				setOneLineOneImageBoxData((TableLeftImgBoxBean) getItem(position), convertView);
			}
		}
	}

	/**
	 * The inflated view carries its OneLineOneBigImageHolder as its tag so that
	 * setOneLineOneImageBoxData can find the inner ListView and title.
	 */
	private View buildOneLineOneImageBox() {
		View view = View.inflate(mContext,
				R.layout.one_line_one_image_box, null);
		OneLineOneBigImageHolder holder = new OneLineOneBigImageHolder();
		ViewMappingUtil.mapView(holder, view);
		view.setTag(holder);
		return view;
	}
	
	private void setOneLineOneImageBoxData(TableLeftImgBoxBean item, View convertView) {
		OneLineOneBigImageHolder imageBoxHolder = (OneLineOneBigImageHolder) convertView.getTag();
		if(item!=null&&imageBoxHolder!=null)
		{
			// An empty list clears the rows a recycled view showed and takes the new title.
			if(item.itemList!=null&&item.itemList.size()>0)
			{
				imageBoxHolder.listView.setAdapter(new OneLineOneBigAdapter(item.itemList, mContext));
				// The empty-string concatenation turns a null title into the text "null" and never
				// passes null to setText.
				imageBoxHolder.title.setText(""+item.title);
			}
			else
			{
				imageBoxHolder.listView.setAdapter(null);
				imageBoxHolder.title.setText(""+item.title);
			}
		}
	}
	
    /**
     * Inner adapter for the rows of a table_left_img_box; each bind of the outer view builds a new
     * instance over that bean's itemList.
     */
    public static class OneLineOneBigAdapter extends BaseAdapter
    {

		public OneLineOneBigAdapter(ArrayList<ListItemBean> datas,
				Context context) {
			this.datas = datas;
			mContext = context;
		}

		private ArrayList<ListItemBean>datas;
		private Context mContext;
		@Override
		public int getCount() {
			return datas == null?0:datas.size();
		}

		@Override
		public Object getItem(int position) {
			// A null list yields null, which getView treats as a row with nothing to bind.
			return datas == null?null:datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			OneLineOneImageBoxHolder holder = null;
			// Inflation and holder mapping happen only for a fresh row; a recycled row already
			// carries its OneLineOneImageBoxHolder tag, which is read back on the next line.
			if(convertView==null)
			{
				convertView = View.inflate(mContext, R.layout.one_line_one_image, null);
				holder = new OneLineOneImageBoxHolder();
				ViewMappingUtil.mapView(holder, convertView);
				convertView.setTag(holder);
			}
            holder = (OneLineOneImageBoxHolder) convertView.getTag();
			ListItemBean item = (ListItemBean)getItem(position);
			// For a null item the method returns null instead of a bound row.
			if(item==null)
			{
				convertView = null;
			}
			else
			{
				ImageLoaderUtil.displayImage(item.img, holder.boxImage, mContext);
				// The tip icon is set explicitly in both branches so a recycled row does not keep
				// the previous item's icon or visibility.
				if(!StringUtil.isNullOrEmpty(item.floatImg))
				{
					ImageLoaderUtil.displayImage(item.floatImg, holder.tipIcon, mContext);
					holder.tipIcon.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.tipIcon.setVisibility(View.GONE);
				}
				// As with the title above, a null name or detail is shown as the text "null".
				holder.name.setText(""+item.name);
				holder.inTro.setText(""+item.detail);
			}
			return convertView;
		}
    }
	private View buildInfoBox() {
		View view = View.inflate(mContext, R.layout.box_info, null);
		InfoBoxHolder holder = new InfoBoxHolder();
		ViewMappingUtil.mapView(holder, view);
		view.setTag(holder);
		return view;
	}

	/**
	 * Does nothing when the bean or the tag holder is null; otherwise fills name, avatar, star
	 * rating, the first race icon and up to two detail lines.
	 */
	private void setInfoBoxData(InfoBoxBean infoBoxBean, View view) {
		InfoBoxHolder infoBoxHolder = (InfoBoxHolder) view.getTag();
		if (infoBoxBean == null || infoBoxHolder == null) {
			return;
		}
		infoBoxHolder.nameText.setText(infoBoxBean.getName());
		ImageLoaderUtil.displayHeroItemImage(infoBoxBean.getImg(),
				infoBoxHolder.avatarImage, mContext);
		// The rating is the number before the first 星: for "4星" the substring is "4", giving 4.0.
		// If 星 is absent, indexOf returns -1 and substring throws; a non-numeric prefix also
		// throws, and either failure hides the rating bar.
		try {
			infoBoxHolder.ratingBar.setRating(Float
					.valueOf(infoBoxBean.getStar().substring(0,
							infoBoxBean.getStar().indexOf("星"))));
		} catch (Exception e) {
			infoBoxHolder.ratingBar.setVisibility(View.GONE);
		}
		// Only the first icon is used, so the bean must hold at least one; an empty list makes
		// get(0) throw.
		final IconBean iconBean = infoBoxBean.getIconBeanArrayList()
				.get(0);
		ImageLoaderUtil.displayHeroItemImage(iconBean.getIcon(),
				infoBoxHolder.raceImage, mContext);
		infoBoxHolder.raceText.setText(iconBean.getName());
		View.OnClickListener raceClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String floatTitle = mContext
						.getString(R.string.float_race_title);
				String floatSubTitle = "";
				if (!StringUtil.isNullOrEmpty(iconBean.getTitle())) {
					floatSubTitle = iconBean.getTitle();
				}
			}
		};
		infoBoxHolder.raceText.setOnClickListener(raceClick);
		infoBoxHolder.raceImage.setOnClickListener(raceClick);
		infoBoxHolder.raceLookText.setOnClickListener(raceClick);
		infoBoxHolder.raceLookImage.setOnClickListener(raceClick);
		// With no detail line, the text view is hidden.
		if (infoBoxBean.getDetail_1() != null) {
			try {
				String detail = infoBoxBean.getDetail_1();
				// A colon is widened to " : ", so "HP:120" becomes "HP : 120". The span then
				// covers index 0 up to indexOf(" : ") + 3, colouring "HP : " and leaving "120" in
				// the default colour.
				if (detail.contains(":")) {
					detail = detail.substring(0, detail.indexOf(":")) + " : "
							+ detail.substring(detail.indexOf(":") + 1,
									detail.length());
					SpannableStringBuilder style = new SpannableStringBuilder(
							detail);
					ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
							Color.parseColor("#689CD2"));
					style.setSpan(
							foregroundColorSpan,
							0,
							detail.indexOf(" : ") + " : ".length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					infoBoxHolder.detailText1.setText(style);
				} else {
					infoBoxHolder.detailText1.setText(detail);
				}
			} catch (Exception e) {
				infoBoxHolder.detailText1.setText(infoBoxBean.getDetail_1());
			}
		} else {
			infoBoxHolder.detailText1.setVisibility(View.GONE);
		}
		// Same colon styling as detail line one, applied to the second detail line.
		if (infoBoxBean.getDetail_2() != null) {
			try {
				String detail = infoBoxBean.getDetail_2();
				if (detail.contains(":")) {
					detail = detail.substring(0, detail.indexOf(":")) + " : "
							+ detail.substring(detail.indexOf(":") + 1,
									detail.length());
					SpannableStringBuilder style = new SpannableStringBuilder(
							detail);
					ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
							Color.parseColor("#689CD2"));
							
					style.setSpan(
							foregroundColorSpan,
							0,
							detail.indexOf(" : ") + " : ".length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					infoBoxHolder.detailText2.setText(style);
				} else {
					infoBoxHolder.detailText2.setText(infoBoxBean.getDetail_2());
				}
			} catch (Exception e) {
				infoBoxHolder.detailText2.setText(infoBoxBean.getDetail_2());
			}
		} else {
			infoBoxHolder.detailText2.setVisibility(View.GONE);
		}
	}

	private View buildTextBox() {
		View view = View.inflate(mContext, R.layout.box_text, null);
		final TextBoxHolder holder = new TextBoxHolder();
		ViewMappingUtil.mapView(holder, view);
		view.setTag(holder);
		return view;
	}

	/**
	 * The collapse state from showCollMap is applied first. The click listener then toggles it and
	 * records the new state, and the delayed line-count check runs last.
	 */
	private void setTextBoxData(final TextBoxBean textBoxBean, View view) {
		final TextBoxHolder textBoxHolder = (TextBoxHolder) view.getTag();
		if (textBoxBean != null && textBoxHolder != null) {
			textBoxHolder.titleText.setText(textBoxBean.getTitle());
			if (!StringUtil.isNullOrEmpty(textBoxBean.getContent())) {
				textBoxHolder.detailText.setText(Html.fromHtml(textBoxBean
						.getContent()));
			}
			// Reset to visible on every bind, because a recycled view may have been hidden by an
			// earlier box's NONE state or HIDE message.
			textBoxHolder.innerCollapseLayout.setVisibility(View.VISIBLE);
			String showColl = showCollMap.get(textBoxBean.getTitle());
			// Tag 0 marks the text as expanded and tag 1 as collapsed; the click listener reads
			// this tag to decide which way to toggle.
			textBoxHolder.detailText.setTag(0);
			// The stored value is always one whole constant. The NONE test must stay after the NO
			// test, because "NONE".contains("NO") is true and would catch a stored NO.
			if (showColl != null) {
				if (SHOW_DIS_COLL.contains(showColl)) {
					textBoxHolder.detailText.setTag(0);
					textBoxHolder.detailText.setMaxLines(Integer.MAX_VALUE);
					textBoxHolder.collapseText
							.setText(R.string.close_collapse);
					textBoxHolder.collapseImage
							.setImageResource(R.drawable.hero_detail_discollapse_icon);
				} else if (SHOW_COLL.contains(showColl)) {
					textBoxHolder.detailText.setTag(1);
					textBoxHolder.detailText
							.setMaxLines(4);
					textBoxHolder.collapseText.setText(R.string.collapse);
					textBoxHolder.collapseImage
							.setImageResource(R.drawable.hero_detail_collapse_icon);
				} else if(SHOW_NONE.contains(showColl))
				{
					textBoxHolder.innerCollapseLayout.setVisibility(View.GONE);
					textBoxHolder.collapseLayout.setClickable(false);
				}
			}
			else
			{
				textBoxHolder.detailText.setTag(1);
				textBoxHolder.detailText
						.setMaxLines(4);
				textBoxHolder.collapseText.setText(R.string.collapse);
				textBoxHolder.collapseImage
						.setImageResource(R.drawable.hero_detail_collapse_icon);
			}
			// The listener captures this holder and bean, so each rebind replaces the previous
			// box's listener.
			textBoxHolder.collapseLayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int count = textBoxHolder.detailText.getLineCount();
							Log.d("TextBoxDebug","textBoxHolder.detailText count="+count);
							// At four lines or fewer there is nothing to expand, so the control is
							// hidden and NONE is recorded; later binds of this title then skip the
							// toggle.
							if( count <= 4)
							{
								textBoxHolder.innerCollapseLayout.setVisibility(View.GONE);
								textBoxHolder.collapseLayout.setClickable(false);
								showCollMap.put(textBoxBean.getTitle(), SHOW_NONE);
							}
							else
							{
								// Tag 0 means expanded, so a click collapses the text and records
								// YES; tag 1 means collapsed, so a click expands it and records
								// NO.
								int show = (Integer) textBoxHolder.detailText
										.getTag();
								if (show == 0) {
									textBoxHolder.detailText.setTag(1);
									textBoxHolder.detailText
											.setMaxLines(4);
									textBoxHolder.collapseText
											.setText(R.string.collapse);
									textBoxHolder.collapseImage
											.setImageResource(R.drawable.hero_detail_collapse_icon);
									showCollMap.put(textBoxBean.getTitle(), SHOW_COLL);
								} else {
									textBoxHolder.detailText.setTag(0);
									textBoxHolder.detailText
											.setMaxLines(Integer.MAX_VALUE);
									textBoxHolder.collapseText
											.setText(R.string.close_collapse);
									textBoxHolder.collapseImage
											.setImageResource(R.drawable.hero_detail_discollapse_icon);
									showCollMap.put(textBoxBean.getTitle(), SHOW_DIS_COLL);
								}
							}
						}
					});
		}
		// Started on every bind, even when the bean or holder was null; the result arrives later
		// through mHandler.
		new Thread(new delayTask(textBoxHolder)).start();
	}

	/** 延迟后根据行数决定是否显示展开区域 */
	class delayTask implements Runnable {
		TextBoxHolder holder = null;

		public delayTask(TextBoxHolder holder) {
			this.holder = holder;
		}

		@Override
		public void run() {
			try {
				// The 100 ms wait lets the TextView lay out its new text first, because
				// getLineCount returns 0 until a layout exists.
				Thread.sleep(100);
				Message msg = mHandler.obtainMessage();
				msg.obj = holder;
				// More than four lines sends SHOW_EXPEND; otherwise it sends HIDE_EXPENDE, which
				// overrides whatever visibility the bind had set.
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

	private View buildAttributeBox() {
		View view = View.inflate(mContext, R.layout.box_attribute, null);
		AttributeBoxHolder holder = new AttributeBoxHolder();
		ViewMappingUtil.mapView(holder, view);
		view.setTag(holder);
		return view;
	}

	/**
	 * Binds the title, the compare button and a new AttributeBoxAdapter over the bean's attribute
	 * list; does nothing when the bean or holder is null.
	 */
	private void setAttributeBoxData(final AttributeBoxBean attributeBoxBean,
			View view) {
		final AttributeBoxHolder attributeBoxHolder = (AttributeBoxHolder) view
				.getTag();
		if (attributeBoxBean == null || attributeBoxHolder == null) {
			return;
		}
		attributeBoxHolder.attributeText.setText(attributeBoxBean.getTitle());
		attributeBoxHolder.compareButton
				.setText(attributeBoxBean.getButtons());
		attributeBoxHolder.compareButton.setVisibility(View.VISIBLE);
		attributeBoxHolder.compareButton
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Records an analytics event before launching HeroListActivity in compare
						// mode for heroId, with an empty final argument.
						MobclickAgent.onEvent(mContext,
								"hero_detail_attribute_compare");
						mContext.startActivity(HeroListActivity.getLaunchIntent(mContext,
								HeroListActivity.MODE_COMPARE,
								heroId, ""));
					}
				});
		// The adapter receives the grid as well as the context and is recreated on each bind.
		AttributeBoxAdapter attributeBoxAdapter = new AttributeBoxAdapter(
				mContext, attributeBoxHolder.attributeGrid);
		attributeBoxAdapter.setAttributeList(attributeBoxBean
				.getAttributeList());
		attributeBoxHolder.attributeGrid.setAdapter(attributeBoxAdapter);
	}

	/**
	 * Field ids refer to views inside R.layout.box_info, the layout buildInfoBox inflates and maps
	 * this holder against.
	 */
	public class InfoBoxHolder {
		@ViewMapping(id = R.id.info_box_avatar)
		ImageView avatarImage;
		@ViewMapping(id = R.id.info_box_name)
		TextView nameText;
		@ViewMapping(id = R.id.info_box_rating)
		RatingBar ratingBar;
		@ViewMapping(id = R.id.info_box_race_image)
		ImageView raceImage;
		@ViewMapping(id = R.id.info_box_race_text)
		TextView raceText;
		@ViewMapping(id = R.id.info_box_race_look_text)
		TextView raceLookText;
		@ViewMapping(id = R.id.info_box_detail_text1)
		TextView detailText1;
		@ViewMapping(id = R.id.info_box_detail_text2)
		TextView detailText2;
		@ViewMapping(id = R.id.info_box_race_look_image)
		ImageView raceLookImage;
	}

	public class AttributeBoxHolder {
		@ViewMapping(id = R.id.title)
		TextView attributeText;
		@ViewMapping(id = R.id.attribute_box_grid)
		GridView attributeGrid;
		@ViewMapping(id = R.id.attribute_box_compare_button)
		Button compareButton;
	}

	/**
	 * Mapped against R.layout.box_text; the field names are the ones the collapse logic and
	 * delayTask use.
	 */
	public class TextBoxHolder {
		@ViewMapping(id = R.id.title)
		TextView titleText;
		@ViewMapping(id = R.id.content)
		TextView detailText;
		@ViewMapping(id = R.id.layout_expand)
		LinearLayout collapseLayout;
		@ViewMapping(id = R.id.tv_expand)
		TextView collapseText;
		@ViewMapping(id = R.id.img_expand)
		ImageView collapseImage;
		@ViewMapping(id = R.id.layout_show_expand)
		RelativeLayout innerCollapseLayout;
	}

	private View buildImageBox() {
		View view = View.inflate(mContext, R.layout.box_image, null);
		ImageBoxHolder holder = new ImageBoxHolder();
		ViewMappingUtil.mapView(holder, view);
		view.setTag(holder);
		return view;
	}

	/**
	 * Builds a new ImageBeanAdapter for the grid on each bind and shows the summary only when it
	 * is non-empty.
	 */
	private void setImageBoxData(final ImageBoxBean imageBoxBean, View view) {
		ImageBoxHolder imageBoxHolder = (ImageBoxHolder) view.getTag();
		if (imageBoxBean == null || imageBoxHolder == null) {
			return;
		}
		imageBoxHolder.titleText.setText(imageBoxBean.getTitle());
		final ImageBeanAdapter imageBeanAdapter = new ImageBeanAdapter(
				mContext,imageBoxHolder.imageGrid);
		// The click listener below reads items back from this adapter by grid position, so the
		// grid and the adapter list share the same order.
		imageBeanAdapter.addAll(imageBoxBean.getImageItemBeanArrayList());
		imageBoxHolder.imageGrid.setAdapter(imageBeanAdapter);
		imageBoxHolder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				ImageItemBean imageItemBean = imageBeanAdapter.getImageItemBeanArrayList().get(position);
				String itemTitle = "";
				if (imageBoxBean.getTitle().contains(
						mContext.getString(R.string.float_good_title))) {
					itemTitle = mContext
							.getString(R.string.float_good_title);
				} else if (imageBoxBean.getTitle().contains(
						mContext.getString(R.string.float_lection_title))) {
					itemTitle = mContext
							.getString(R.string.float_lection_title);
				} else {
					itemTitle = mContext.getString(R.string.float_skill_title);
				}
				String sub_title = "";
				if (!StringUtil.isNullOrEmpty(imageItemBean.getTitle())) {
					sub_title = imageItemBean.getTitle();
				}
			}
		});
		// Visibility is set in both branches, so a recycled view's summary state never leaks into
		// the next box.
		if (StringUtil.isNullOrEmpty(imageBoxBean.getSummary())) {
			imageBoxHolder.summaryText.setVisibility(View.GONE);
		} else {
			imageBoxHolder.summaryText.setText(imageBoxBean.getSummary());
			imageBoxHolder.summaryText.setVisibility(View.VISIBLE);
		}
	}
	
    /**
     * Row holder for OneLineOneBigAdapter, mapped against R.layout.one_line_one_image.
     */
    public static class OneLineOneImageBoxHolder
    {
        @ViewMapping(id = R.id.name)
        public TextView name;
        @ViewMapping(id = R.id.box_image)
        public ImageView boxImage;
        @ViewMapping(id = R.id.intro_view)
        public TextView inTro;
        @ViewMapping(id = R.id.tip_icon)
        public ImageView tipIcon;
    }
    
    /**
     * Holder for the outer table_left_img_box view, mapped against
     * R.layout.one_line_one_image_box.
     */
    public static class OneLineOneBigImageHolder
    {
        @ViewMapping(id = R.id.one_line_one_image_listview)
        public ListView listView;
        @ViewMapping(id = R.id.title)
        public TextView title;
    }
    
	/**
	 * Mapped against R.layout.box_image in buildImageBox and read back from the tag in
	 * setImageBoxData.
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
