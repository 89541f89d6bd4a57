/*
 * Builds the rows of a home screen list, one row per zone, where each zone's type string picks one
 * of four row kinds: a carousel head, a function grid, a recommend list or a preview list. getView
 * inflates a row only when the list passes no recycled view, and the builder stores a holder in
 * the row's tag. setViewByType then reads that holder back and binds it: it sets a child adapter
 * and click handlers that open article pages or feature screens. The last bound carousel is kept
 * in mHorViewGroup so that setData can call autoScrollNext(false) on it before the rows are
 * rebuilt.
 */
package com.brimemex.pockethelper.mhxy.home.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidplus.ui.ToastManager;
import com.androidplus.util.StringUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.answer.AnswerListActivity;
import com.brimemex.pockethelper.mhxy.article.ArticleDetailActivity;
import com.brimemex.pockethelper.mhxy.article.bean.ArticleModel;
import com.brimemex.pockethelper.mhxy.home.GalleryFocusStateBar;
import com.brimemex.pockethelper.mhxy.home.HorViewGroup;
import com.brimemex.pockethelper.mhxy.home.bean.HomeBaseBean;
import com.brimemex.pockethelper.mhxy.home.bean.HomeDataResult;
import com.brimemex.pockethelper.mhxy.school.SchoolActivity;
import com.brimemex.pockethelper.mhxy.tactical.TacticalActivity;
import com.brimemex.pockethelper.mhxy.zone.TabTopSearchWithFilterActivity;
import com.brimemex.pockethelper.mhxy.zone.TopSearchWithFilterActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HomeAdapter extends BaseAdapter {
	private Activity mContext;
	private List<HomeDataResult.HomeZoneBean> zoneList;
	/**
	 * View type codes returned by getItemViewType; all four lie in 0..3, below the MAX_VIEW (5)
	 * that getViewTypeCount reports, as BaseAdapter requires.
	 */
	public static final int HEAD_BOX=0x0000;
	public static final int FUNCTION_BOX=0x0001;
	public static final int RECOMMEND_BOX=0x0002;
	public static final int PREVIEW_BOX=0x0003;
	private HorViewGroup mHorViewGroup;
	private static final int MAX_VIEW=5;
	/**
	 * Displayed carousel size in pixels, scaled from the 640x316 design size; both are 0 until the
	 * constructor fills them.
	 */
	private int FOCUS_IMAGE_WIDTH_SHOW=0;
	private final int FOCUS_IMAGE_WIDTH=640;
	
	private int FOCUS_IMAGE_HIGH_SHOW=0;
	private final int  FOCUS_IMAGE_HIGH=316;
	/**
	 * Substring tests run in this order, so a type containing both "head_box" and "recommend_box"
	 * counts as HEAD_BOX. Any type matching none of the three, unknown ones included, falls
	 * through to PREVIEW_BOX. A null type throws NullPointerException.
	 */
	public int getTypeCode(String type){
		if(type.contains("head_box")){//头部
			return HEAD_BOX;
		}else if(type.contains("function_box")){ //功能区;
			return FUNCTION_BOX;
		}else if(type.contains("recommend_box")){//编辑区;
			return RECOMMEND_BOX;
		}
		return PREVIEW_BOX;//预览区;
	}
	public HomeAdapter(Activity context){
		mContext=context;
		// Width is the screen width, and height keeps the 316:640 ratio, multiplying before
		// dividing to limit integer truncation; e.g. width 1080 gives 1080*316/640 = 341280/640 =
		// 533.
		if(FOCUS_IMAGE_WIDTH_SHOW==0){
			FOCUS_IMAGE_WIDTH_SHOW=mContext.getWindowManager().getDefaultDisplay().getWidth();
			FOCUS_IMAGE_HIGH_SHOW=FOCUS_IMAGE_WIDTH_SHOW * FOCUS_IMAGE_HIGH/FOCUS_IMAGE_WIDTH;
		}
	}
	/**
	 * Stores the given list reference, which is not copied, and a null list yields zero rows.
	 * notifyDataSetChanged makes the list call getView again, which rebinds every visible row,
	 * including a new carousel adapter.
	 */
	public void setData(List<HomeDataResult.HomeZoneBean> list){
		zoneList=list;
		if(mHorViewGroup!=null){
			mHorViewGroup.autoScrollNext(false);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return zoneList==null?0:zoneList.size();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public HomeDataResult.HomeZoneBean getItem(int position) {
		// Returns null only for a null or empty list; an out-of-range position still throws from
		// List.get.
		if (zoneList != null && zoneList.size() >= 1) {
			return zoneList.get(position);
		}
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		// Dereferences the item without a null check, so it is only valid for positions below
		// getCount.
		return getTypeCode(getItem(position).getType());
	}
	
	@Override
	public int getViewTypeCount() {
		return MAX_VIEW;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type=getItemViewType(position);
		// ListView hands back only recycled views of the same view type, so the holder cast in
		// each set*View method matches the builder that made the view.
		if(convertView==null){
			convertView = getViewByType(type);
		}
		setViewByType(position,convertView);
		
		return convertView;
	}
	private void setViewByType(int position, View convertView) {
		if(convertView==null){
			return;
		}
		int type=getItemViewType(position);
		switch (type) {
		case HEAD_BOX:
			setHeadBoxView(position,convertView);
			break;
		case FUNCTION_BOX:
			setFunctionBoxView(position,convertView);
			break;
		case RECOMMEND_BOX:
			setHomeRecommendBoxView(position,convertView);
			break;
		case PREVIEW_BOX:
			setPreViewBoxView(position,convertView);
			break;
		default:
			break;
		}
	}
	private void setHeadBoxView(int position, View convertView) {
		// Holder placed in the tag by buildHeadView; a view without one is left unbound.
		HeadBoxHolder holder=(HeadBoxHolder) convertView.getTag();
		if(holder==null){
			return;
		}
		
		HomeDataResult.HomeZoneBean headBoxBeans=getItem(position);
		if(headBoxBeans==null){
			return;
		}
		
		holder.dataList=headBoxBeans.getDatas();
		setHeadViewAndActions(holder);
	}
	private void setFunctionBoxView(int position, View convertView) {
		FunctionBoxHolder holder=(FunctionBoxHolder) convertView.getTag();
		if(holder==null){
			return;
		}
		HomeDataResult.HomeZoneBean functions=getItem(position);
		holder.dataList=functions.getDatas();
		setFunctionViewAndActions(holder);
	}
	private void setHomeRecommendBoxView(int position, View convertView) {
		HomeListBoxHolder holder = (HomeListBoxHolder) convertView.getTag();
		if (holder == null) {
			return;
		}
		HomeDataResult.HomeZoneBean homeZoneBean = getItem(position);
		holder.dataList = homeZoneBean.getDatas();
		setRecommendViewAndActions(holder, homeZoneBean);
	}
	private void setPreViewBoxView(int position, View convertView) {
		HomeListBoxHolder holder=(HomeListBoxHolder) convertView.getTag();
		if(holder==null){
			return;
		}
		HomeDataResult.HomeZoneBean homeCommon=getItem(position);
		holder.dataList=homeCommon.getDatas();
		setPreViewAndActions(holder, homeCommon);
	}
	/**
	 * A null or empty list leaves the row as it was, and it is not hidden the way the list boxes
	 * are. Each bind creates a fresh HomeHeadBoxAdapter and callback for the carousel.
	 */
	private void setHeadViewAndActions(final HeadBoxHolder holder) {
		if(holder.dataList != null && holder.dataList.size()>0){
			RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)holder.mHorViewGroup.getLayoutParams();
			lp.height=FOCUS_IMAGE_HIGH_SHOW;
			lp.width=FOCUS_IMAGE_WIDTH_SHOW;
			holder.mHorViewGroup.setLayoutParams(lp);
			final HomeHeadBoxAdapter mHomeHeadBoxAdapter = new HomeHeadBoxAdapter(mContext, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// HomeHeadBoxAdapter stores each page's HomeBaseBean as the clicked
					// ImageView's tag, which is how the clicked bean is found here.
					HomeBaseBean bean = (HomeBaseBean) v.getTag();
					final ArticleModel model = new ArticleModel();
					model.setArticleId(bean.getArticle_id() + "");
					model.setUrl(bean.getShow_param());
					model.setComment_count(bean.getComment_count());
					// Without a show_param URL there is nothing to open, so the user sees the data
					// error toast instead.
					if (TextUtils.isEmpty(bean.getShow_param())) {
						ToastManager.getInstance(mContext).makeToast(
								mContext.getString(R.string.dataError), false);
					} else {
						model.setDigest("轮播图推荐");
						model.setTitle("轮播图");
						mContext.startActivity(ArticleDetailActivity.getStartIntent(
										mContext.getApplicationContext(), model,
										0, "HomeFragment",
										new ArticleDetailActivity.OnDataChangedListener() {
											@Override
											public void onDataChanged(int isfav) {
												// Keeps the locally built model's favourite flag in
												// step with changes made on the detail page.
												model.setIsFavo(isfav);
											}
										}));
					}
				}
			});
			holder.mHorViewGroup.setNotifyCallBack(new HorViewGroup.NotifyCallBack() {
				
				@Override
				public void onSelectedItem(int position) {
					// The page indicator moves only for positions that exist in the current
					// carousel adapter.
					if(mHomeHeadBoxAdapter !=null && position < mHomeHeadBoxAdapter.getCount()){
						if(holder.stateBar!=null){
							holder.stateBar.setPosition(position);
						}
					}
				}
			});
			// The adapter is attached before its data arrives; setData then notifies the carousel
			// of the new pages.
			holder.mHorViewGroup.setBaseAdapter(mHomeHeadBoxAdapter);
			holder.mHorViewGroup.autoScrollNext(false);
			// Only the most recently bound carousel is remembered for setData.
			mHorViewGroup=holder.mHorViewGroup;
			mHomeHeadBoxAdapter.setData(holder.dataList);
			// Runs after setData so getCount reflects the new list; the indicator restarts at the
			// first page.
			holder.stateBar.setCount(mHomeHeadBoxAdapter.getCount());
			holder.stateBar.setPosition(0);
		}
	}
	/**
	 * Shows again a row that an empty zone hid before the view was reused.
	 */
	private void showListBox(HomeListBoxHolder holder) {
		holder.mParentView.setVisibility(View.VISIBLE);
		if(holder.mParentView.getParent()!=null){
			((View)(holder.mParentView.getParent())).setVisibility(View.VISIBLE);
		}
	}
	/**
	 * An empty or null zone list hides the row layout and also its parent view; a reused row with
	 * data shows them again.
	 */
	private void setPreViewAndActions(HomeListBoxHolder holder,final HomeDataResult.HomeZoneBean zoneBean) {
		// Each bind builds a new HomePreViewBoxAdapter from the zone, replacing whatever a
		// recycled row held.
		if(holder.dataList != null && holder.dataList.size()>0){
			showListBox(holder);
			HomePreViewBoxAdapter mCommonAdapter = new HomePreViewBoxAdapter(mContext,zoneBean);
			mCommonAdapter.setData(holder.dataList);
			holder.mListView.setAdapter(mCommonAdapter);
			holder.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The item comes from the row's own list adapter, so it is a HomeBaseBean of
					// this zone.
					HomeBaseBean bean = (HomeBaseBean) parent.getAdapter().getItem(position);
					final ArticleModel articleModel = new ArticleModel();
					articleModel.articleId = bean.getArticle_id() + "";
					articleModel.picUrl = bean.getPic_url();
					articleModel.url = bean.getShow_param();
					articleModel.comment_count = bean.getComment_count();
					if(articleModel!=null){
						// An empty or null URL shows the data error toast for a long duration
						// instead of opening the article.
						if (TextUtils.isEmpty(articleModel.url)) {
							Toast.makeText(mContext, R.string.dataError, Toast.LENGTH_LONG).show();
						} else {
							mContext.startActivity(ArticleDetailActivity.getStartIntent(
											mContext.getApplicationContext(), articleModel,
											0, "HomeFragment",
											new ArticleDetailActivity.OnDataChangedListener() {
												@Override
												public void onDataChanged(int isfav) {
													articleModel.setIsFavo(isfav);
												}}));
						}
					}
				} });
			// Preview rows use the bottom background and drop list dividers, unlike recommend
			// rows, which keep their dividers.
			holder.mParentView.setBackgroundResource(R.drawable.home_list_bottom_bg);
			holder.mListView.setDivider(null);
			holder.mTitle.setText(zoneBean.getDetail());
			holder.mTitle.setCompoundDrawablePadding(10);
			// Title text is the zone's detail, with a blue drawable on its left padded by 10
			// pixels.
			holder.mTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hero_drawble_left_blue, 0, 0, 0);
		}else{
			holder.mParentView.setVisibility(View.GONE);
			if(holder.mParentView.getParent()!=null){
				((View)(holder.mParentView.getParent())).setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Follows the same pattern as setPreViewAndActions with HomeRecommendBoxAdapter and
	 * home_list_bg. An empty zone hides the row and its parent in the same way.
	 */
	private void setRecommendViewAndActions(HomeListBoxHolder holder,final HomeDataResult.HomeZoneBean zoneBean) {
		if(holder.dataList != null && holder.dataList.size()>0){
			showListBox(holder);
			HomeRecommendBoxAdapter mCommonAdapter = new HomeRecommendBoxAdapter(mContext);
			mCommonAdapter.setData(holder.dataList);
			holder.mListView.setAdapter(mCommonAdapter);
			holder.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					HomeBaseBean bean = (HomeBaseBean) parent.getAdapter().getItem(position);
					// A null item is ignored, and the article model is built only once a URL is
					// known to exist.
					if(bean!=null){
						if(StringUtil.isNullOrEmpty(bean.getShow_param())){
							Toast.makeText(mContext, R.string.dataError, Toast.LENGTH_LONG).show();
						}else{
							final ArticleModel articleModel = new ArticleModel();
							articleModel.url = bean.getShow_param();
							articleModel.articleId = bean.getArticle_id() + "";
							articleModel.comment_count = bean.getComment_count();
							// Unlike the preview handler, this passes the activity itself to
							// getStartIntent rather than the application context.
							mContext.startActivity(ArticleDetailActivity.getStartIntent(
											mContext, articleModel, 0,
											"HomeFragment",
											new ArticleDetailActivity.OnDataChangedListener() {
												@Override
												public void onDataChanged(int isfav) {
													articleModel.setIsFavo(isfav);
												}
												
											}));
						}
					}
				} });
			holder.mParentView.setBackgroundResource(R.drawable.home_list_bg);
			holder.mTitle.setText(zoneBean.getDetail());
			holder.mTitle.setCompoundDrawablePadding(10);
			holder.mTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hero_drawble_left_blue, 0, 0, 0);
		}else{
			holder.mParentView.setVisibility(View.GONE);
			if(holder.mParentView.getParent() != null){
				((View)(holder.mParentView.getParent())).setVisibility(View.GONE);
			}
		}
	}
	private void setFunctionViewAndActions(FunctionBoxHolder holder) {
		// A null or empty list leaves the grid with whatever adapter it already had.
		if(holder.dataList != null && holder.dataList.size()>0){
			HomeFunctionBoxAdapter mFunctionAdapter = new HomeFunctionBoxAdapter(mContext);
			mFunctionAdapter.setData(holder.dataList);
			holder.mGridView.setAdapter(mFunctionAdapter);
			holder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					HomeBaseBean funcBoxBean = (HomeBaseBean) parent.getAdapter().getItem(position);
					// Function ids 101..108 each open one screen. Ids 103, 105, 106 and 107 share
					// TopSearchWithFilterActivity and differ only by filter key, while id 101 also
					// records an analytics event first. Any other id does nothing.
					switch (funcBoxBean.getFunction_id()) {
						case 101://答题
							MobclickAgent.onEvent(mContext, "action_answer_btn");
							mContext.startActivity(AnswerListActivity.getLaunchIntent(mContext));
							break;
						case 102://门派
							mContext.startActivity(SchoolActivity.getMainStartIntent(mContext));
							break;
						case 103://工会
							mContext.startActivity(TopSearchWithFilterActivity.getLaunchIntent(mContext, "company_filter"));
							break;
						case 104:
							mContext.startActivity(TabTopSearchWithFilterActivity.getLaunchIntent(mContext));
							break;
						case 105://装备
							mContext.startActivity(TopSearchWithFilterActivity.getLaunchIntent(mContext, "equipment_filter"));
							break;
						case 106://宠物
							mContext.startActivity(TopSearchWithFilterActivity.getLaunchIntent(mContext, "pet_filter"));
							break;
						case 107://宠物技能
							mContext.startActivity(TopSearchWithFilterActivity.getLaunchIntent(mContext, "pet_skill_filter"));
							break;
						case 108://战略
							mContext.startActivity(TacticalActivity.getMainStartIntent(mContext));
							break;
						default:
							break;
					}
				}
			});
		}
	}
	
	
	private View getViewByType(int type) {
		Log.d("HomeDebug", "getViewByType="+type);
		View mView=null;
		// Recommend and preview rows share one layout. An unknown type returns null, which
		// setViewByType skips.
		switch (type) {
		case HEAD_BOX:
			mView=buildHeadView();
			break;
		case FUNCTION_BOX:
			mView=buildFunctionsViews();
			break;
		case RECOMMEND_BOX:
		case PREVIEW_BOX:
			mView=buildListViews();
			break;
		default:
			break;
		}
		return mView;
	}
	
	/**
	 * Holders stored as view tags, so a recycled row is rebound without repeating findViewById;
	 * dataList is set on every bind.
	 */
	private class FunctionBoxHolder{
		public GridView mGridView;
		public List<HomeBaseBean> dataList;
	}
	private class HomeListBoxHolder {
		public RelativeLayout mParentView;
		public TextView mTitle;
		public ListView mListView;
		public List<HomeBaseBean> dataList;
	}
	/**
	 * Its fields are private but still reachable from HomeAdapter, because the holder is an inner
	 * class.
	 */
	public class HeadBoxHolder {
		private HorViewGroup mHorViewGroup;
		private GalleryFocusStateBar stateBar;
		private List<HomeBaseBean> dataList;
	}
	public View buildHeadView() {
		View view = View.inflate(mContext, R.layout.gallary_header, null);
		HeadBoxHolder holder=new HeadBoxHolder();
		holder.mHorViewGroup=(HorViewGroup) view.findViewById(R.id.FocusGroup);
		holder.stateBar=(GalleryFocusStateBar) view.findViewById(R.id.FocusGroupState);
		// Auto-scroll is configured once per inflated carousel with 5000L, so rebinding a recycled
		// view does not set it again.
		holder.mHorViewGroup.setAutoScrollNext(5000L);
		view.setTag(holder);
		return view;
	}
	public View buildFunctionsViews() {
		View view = View.inflate(mContext, R.layout.home_function_parent_layout, null);
		FunctionBoxHolder holder = new FunctionBoxHolder();
		holder.mGridView = (GridView) view.findViewById(R.id.home_function_gridview);
		view.setTag(holder);
		return view;
	}
	
	/**
	 * Shared by RECOMMEND_BOX and PREVIEW_BOX rows; the bind step chooses the adapter, background
	 * and click behaviour.
	 */
	public View buildListViews(){
		View view = View.inflate(mContext, R.layout.home_commont_parent_layout, null);
		HomeListBoxHolder holder = new HomeListBoxHolder();
		holder.mTitle = (TextView) view.findViewById(R.id.common_title);
		holder.mListView = (ListView) view.findViewById(R.id.common_listview);
		holder.mParentView = (RelativeLayout) view.findViewById(R.id.comment_parent_layout);
		view.setTag(holder);
		return view;
	}
}
