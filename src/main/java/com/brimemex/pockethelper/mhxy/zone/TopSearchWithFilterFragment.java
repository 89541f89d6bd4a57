/*
 * Shows a searchable, filterable grid of category items for one of four types passed in the
 * arguments. On start it reads the cached filter definitions for that type from a local store. If
 * there are any, it loads the first page of items from the local DB; if not, it downloads the item
 * list and filter box, shows up to 400 items and writes both to the cache. Typing, tapping a
 * filter or pulling up runs a DB query task built from the shared fields nextPage, keyword and
 * filters. needReset decides whether the grid is cleared before new rows are added. Pulling down
 * downloads again and clears the search and filter state.
 */
package com.brimemex.pockethelper.mhxy.zone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidplus.net.NetworkUtil;
import com.androidplus.os.PriorityAsyncTask;
import com.androidplus.ui.ToastManager;
import com.androidplus.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brimemex.base.network.Result;
import com.brimemex.base.ui.BaseFragment;
import com.brimemex.base.util.UmengUtil;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.base.widget.ScrollGridView;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.utils.StringUtils;
import com.brimemex.pockethelper.mhxy.zone.listener.OnFilterClickListener;
import com.brimemex.pockethelper.mhxy.zone.listener.OnHeroSelectListener;
import com.brimemex.pockethelper.mhxy.zone.network.CategoryListDownloader;
import com.brimemex.pockethelper.mhxy.zone.store.CategoryItemListDB;
import com.brimemex.pockethelper.mhxy.zone.store.FilterListStore;
import com.brimemex.pockethelper.mhxy.zone.store.adapter.CommonSquareGridAdapter;
import com.brimemex.pockethelper.mhxy.zone.store.adapter.filterbox.FilterListAdapter;
import com.brimemex.pockethelper.mhxy.zone.store.bean.CategoryItemBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.CategoryListInfo;
import com.brimemex.pockethelper.mhxy.zone.store.bean.KVBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.filterbox.FilterItemBean;
import com.brimemex.pockethelper.mhxy.zone.widget.ItemDetailPopupWindow;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Create it through getInstance so that init finds the type under "IN_TYPE"; a bare instance has
 * no arguments bundle.
 */
public class TopSearchWithFilterFragment extends BaseFragment {

	@ViewMapping(id = R.id.hero_list_back_image)
	private ImageView mBackImage;

	@ViewMapping(id = R.id.hero_list_search_edit)
	private EditText mSearchEdit;

	@ViewMapping(id = R.id.edit_login_clear)
	private ImageView mClearImage;

	@ViewMapping(id = R.id.hero_content_grid)
	private ScrollGridView mHeroContentGrid;

	@ViewMapping(id = R.id.hero_filter_list)
	private ListView mHeroFilterList;

	@ViewMapping(id = R.id.hero_list_scroll_view)
	private PullToRefreshScrollView mPullToRefreshScrollView;

	@ViewMapping(id = R.id.hero_list_choose_layout)
	private RelativeLayout mChooseLayout;

	@ViewMapping(id = R.id.hero_list_certain_button)
	private Button mCertainButton;

	@ViewMapping(id = R.id.common_retry_layout)
	private LinearLayout mEmptyView;

	private CommonSquareGridAdapter mHeroGridAdapter;

	private FilterListAdapter mFilterListAdapter;

	private Context mContext;

	/**
	 * When true, the next DB load clears the grid before adding rows. New searches, filter clicks
	 * and the first load set it, and a pull-up clears it so the next page is appended to the rows
	 * already shown.
	 */
	private boolean needReset = false;

	private ItemDetailPopupWindow mItemDetailPopupWindow;

	/**
	 * One-based page for the next DB query. The network load sets it to 2 after filling the grid,
	 * and each DB load sets it to the page it read plus one.
	 */
	private int nextPage = 1;
	/**
	 * Trimmed search text or null; null and empty both go to the general filter query.
	 */
	private String keyword;
	/**
	 * Active filters as "type#key" strings, at most one per filter type. Null means no filters;
	 * the reset paths set it to null and a filter click creates it again.
	 */
	private ArrayList<String> filters;
	private InputMethodManager mInputMethodManager;
	private CategoryItemListDB mCategoryListBD;
	private FilterListStore mFilterListStore;
	/**
	 * Set from the arguments in init and passed to the grid adapter, the downloader and every
	 * store query.
	 */
	public String type = "";
	public List<FilterItemBean> filterItemsData = new ArrayList<FilterItemBean>();

	@Override
	protected int getLayoutId() {
		return R.layout.hero_list_fragment;
	}

	/**
	 * Views must be mapped before checkType, because it configures the grid's columns. Both
	 * adapters must exist before getFilterListFromDB, whose task fills them.
	 */
	@Override
	protected void init() {
		ViewMappingUtil.mapView(this, getView());
		type = getArguments().getString("IN_TYPE");
		mContext = getActivity();

		// For a missing or unknown type the host activity is closed and no store, adapter or
		// listener is set up.
		if (!checkType(type)) {
			ToastManager.getInstance(mContext).makeToast("类型错误", false);
			getActivity().finish();
			return;
		}
		mCategoryListBD = new CategoryItemListDB(mContext);
		mFilterListStore = new FilterListStore(mContext);

		filters = new ArrayList<String>();
		mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		initTopBar();
		initViewContent();
		setViewAction();
		getFilterListFromDB();
		mHeroGridAdapter.setFromTeam(false);

		mChooseLayout.setVisibility(View.GONE);

	}

	/**
	 * Besides validating, sets the grid layout as a side effect. For example "equipment_filter"
	 * gives 4 columns and returns true, while null, an empty string or any other string returns
	 * false and leaves the grid unchanged.
	 */
	public boolean checkType(String type) {
		boolean valid = true;
		if (!StringUtil.isNullOrEmpty(type)) {

			if (type.equals("company_filter")) {
				setColum(3);
			} else if (type.equals("equipment_filter")) {
				setColum(4);
			} else if (type.equals("pet_filter")) {
				setColum(3);
			} else if (type.equals("pet_skill_filter")) {
				setColum(4);
			} else {
				valid = false;
			}
		} else {
			valid = false;
		}

		return valid;
	}

	/**
	 * Returns 0 for any type not listed; init only calls it after checkType has accepted the type.
	 */
	public int getHintId(String type) {
		int resId = 0;
		if (!StringUtil.isNullOrEmpty(type)) {

			if (type.equals("company_filter")) {
				resId = R.string.filter_list_company_search_hint;
			} else if (type.equals("equipment_filter")) {
				resId = R.string.filter_list_stuck_search_hint;
			} else if (type.equals("pet_filter")) {
				resId = R.string.filter_list_pet_search_hint;
			} else if (type.equals("pet_skill_filter")) {
				resId = R.string.filter_list_pet_skill_search_hint;
			}
		}
		return resId;
	}

	/**
	 * Only 3 and 4 change the grid; any other number leaves the layout's own settings. Spacing and
	 * padding are passed as raw pixel values.
	 */
	public void setColum(int num) {
		if (num == 3) {
			mHeroContentGrid.setNumColumns(3);
			mHeroContentGrid.setVerticalSpacing(50);
			mHeroContentGrid.setPadding(50, 50, 50, 50);
		} else if (num == 4) {
			mHeroContentGrid.setNumColumns(4);
			mHeroContentGrid.setVerticalSpacing(30);
			mHeroContentGrid.setPadding(30, 40, 30, 30);
		}
	}

	private void initTopBar() {
		hideTitleBar();
	}

	private void initViewContent() {
		mFilterListAdapter = new FilterListAdapter(mContext, mHeroFilterList, onFilterClickListener);
		mHeroFilterList.setAdapter(mFilterListAdapter);
		// Shows the selection count after the confirm label, so three selected items give the
		// label followed by "(3)".
		OnHeroSelectListener onHeroSelectListener = new OnHeroSelectListener() {

			@Override
			public void OnHeroSelect(int selectSize) {
				mCertainButton.setText(getString(R.string.certain) + "(" + selectSize + ")");
			}
		};
		mHeroGridAdapter = new CommonSquareGridAdapter(mContext, onHeroSelectListener, type);
		mHeroContentGrid.setAdapter(mHeroGridAdapter);
		mSearchEdit.setHint(getHintId(type));
	}

	/**
	 * With isRefresh true the task shows the full loading view and, on an invalid code, a retry
	 * view. With false it reports failures by toast and retry view only.
	 */
	private void loadNetData(boolean isRefresh) {
		new GetHeroListNetAsyncTask(isRefresh).execute();
	}

	private void setViewAction() {
		mBackImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		// The search key only hides the keyboard. The query itself already runs from the text
		// watcher on every change, and returning true consumes the action.
		mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isDoAction = false;
				if (EditorInfo.IME_ACTION_SEARCH == actionId) {
					if (mInputMethodManager.isActive()) {
						mInputMethodManager.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
					}
					isDoAction = true;
				}
				return isDoAction;
			}
		});
		mSearchEdit.addTextChangedListener(myTextWatch);
		// Clearing the text fires the watcher, which runs a search with an empty keyword and no
		// filters and so reloads the first unfiltered page.
		mClearImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSearchEdit != null) {
					mSearchEdit.setText("");
				}
			}
		});

		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// When offline the indicator is stopped at once so it does not keep spinning with
				// no load behind it.
				if (NetworkUtil.getInstance(mContext).isNetworkOK()) {
					mPullToRefreshScrollView.setRefreshing();
					refreshFromNet();
				} else {
					ToastManager.getInstance(mContext).makeToast(getResources().getString(R.string.net_error_retry_tips), false);
					if (mPullToRefreshScrollView.isRefreshing()) {
						mPullToRefreshScrollView.onRefreshComplete();
					}
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// needReset is false so the page read next is appended. The query uses the current
				// nextPage, keyword and filters.
				needReset = false;
				mPullToRefreshScrollView.setRefreshing();
				new GetCategoryListDBAsyncTask(false).execute();
			}
		});

		mHeroContentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tag is the adapter's ViewHolder. A popup type takes precedence; otherwise a
				// detail type opens the detail screen, and a row with neither does nothing.
				CommonSquareGridAdapter.ViewHolder mHolder = (CommonSquareGridAdapter.ViewHolder) view.getTag();
				if (mHolder != null) {
					if (!StringUtil.isNullOrEmpty(mHolder.pop_type)) {
						mItemDetailPopupWindow = new ItemDetailPopupWindow(mContext, mHolder.pop_type, mHolder.id);
						mItemDetailPopupWindow.showAtLocation(mHeroContentGrid, 0, 0);
						if (mInputMethodManager.isActive()) {
							mInputMethodManager.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
						}
					} else if (!StringUtil.isNullOrEmpty(mHolder.bean.detail_type)) {
						Intent intent = HeroDetailActivity.getLaunchIntent(getActivity(), mHolder.id, mHolder.bean.detail_type, mHolder.bean.getName());
						getActivity().startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * The watcher is removed while the text is cleared, so the empty text does not start a DB
	 * search alongside the network load.
	 */
	private void refreshFromNet() {
		nextPage = 1;
		if (filters != null) {
			filters.clear();
			filters = null;
		}
		mSearchEdit.removeTextChangedListener(myTextWatch);
		keyword = null;
		mSearchEdit.setText(null);
		mSearchEdit.addTextChangedListener(myTextWatch);
		needReset = true;
		loadNetData(false);
	}

	/*
	 * Click then flush list
	 */
	OnFilterClickListener onFilterClickListener = new OnFilterClickListener() {

		@Override
		public void onFilterClick(String filterType, int clickPosition, String key) {

			// clickPosition 0 becomes -1 and stores "A#" with no key. Filter type "A" clicked at
			// position 3 with key "k" stores "A#k", replacing any earlier "A#..." entry.
			int position = clickPosition - 1;
			boolean needRemove = false;
			int removeindex = 0;
			if (filters == null) {
				filters = new ArrayList<String>();
			}
			// Keeps at most one entry per filter type. The first entry starting with "filterType#" is
			// removed before the new "type#key" is added.
			for (String entry : filters) {
				if (entry.startsWith(filterType + "#")) {
					needRemove = true;
					break;
				}
				removeindex++;
			}
			// When needRemove is true, the loop broke at removeindex, so that index is always
			// within the list.
			if (needRemove && filters != null && filters.size() > removeindex && filters.size() > 0) {
				filters.remove(removeindex);
			}
			if (position == -1) {
				filters.add(filterType + "#");
			} else {
				filters.add(filterType + "#" + key);
			}

			filterSearch();
		}
	};

	private void getFilterListFromDB() {
		new GetFilterListDBAsyncTask(false).execute();
	}

	/**
	 * The first DB load after the filter cache is found. isRefresh true shows the loading view,
	 * and an empty result shows a retry view instead of the empty view.
	 */
	private void initHeroDataFromDB() {
		nextPage = 1;
		if (filters != null) {
			filters.clear();
			filters = null;
		}
		keyword = null;
		needReset = true;
		new GetCategoryListDBAsyncTask(true).execute();
	}

	/**
	 * Keeps the filters and drops the keyword, so the query runs on the filters alone.
	 */
	private void filterSearch() {
		nextPage = 1;
		keyword = null;
		needReset = true;
		new GetCategoryListDBAsyncTask(false).execute();
	}

	/**
	 * Each edit runs editSearch, so every keystroke starts its own DB query. The tasks copy their
	 * inputs, and the grid shows whichever finishes last.
	 */
	public TextWatcher myTextWatch = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			keyword = mSearchEdit.getText().toString().trim();
			editSearch();
		}
	};

	/**
	 * The counterpart of filterSearch: keeps the keyword just read and drops every filter.
	 */
	private void editSearch() {
		nextPage = 1;
		if (filters != null) {
			filters.clear();
			filters = null;
		}
		needReset = true;
		new GetCategoryListDBAsyncTask(false).execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties both adapters when the fragment is destroyed; either may be null if init
		// returned early for a bad type.
		if (mFilterListAdapter != null) {
			mFilterListAdapter.clear();
		}

		if (mHeroGridAdapter != null) {
			mHeroGridAdapter.clear();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		UmengUtil.onResumeFragment("LectionListFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengUtil.onPauseFragment("LectionListFragment");
	}

	/**
	 * The base fragment's retry runs the network load again in refresh mode, with the loading
	 * view.
	 */
	@Override
	public void onFailRequest() {
		super.onFailRequest();
		loadNetData(true);
	}

	/**
	 * Stores the type under "IN_TYPE", the key init reads it from.
	 */
	public static TopSearchWithFilterFragment getInstance(String type) {
		TopSearchWithFilterFragment fragment = new TopSearchWithFilterFragment();
		Bundle bundle = new Bundle();
		bundle.putString("IN_TYPE", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Downloads the full list and filter box for the type. It replaces both adapters' contents on
	 * success and hands the result to SaveHeroListInfoDBAsyncTask for caching.
	 */
	private class GetHeroListNetAsyncTask extends PriorityAsyncTask<Void, Void, Result<CategoryListInfo>> {

		private boolean isRefresh;

		public GetHeroListNetAsyncTask(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		protected void onPreExecute(Void... params) {
			if (isRefresh) {
				getmLoadingHelper().showLoadingView();
			}
			super.onPreExecute();
		}

		@Override
		protected Result<CategoryListInfo> doInBackground(Void... params) {
			Result<CategoryListInfo> heroListInfoResult = null;
			try {
				CategoryListDownloader zoneDownloader = new CategoryListDownloader(mContext);

				// A missing type throws into the catch below, so onPostExecute gets null and shows
				// the retry view.
				if (StringUtil.isNullOrEmpty(type)) {
					throw new Exception();
				}
				heroListInfoResult = zoneDownloader.getListInfo(type);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return heroListInfoResult;
		}

		@Override
		protected void onPostExecute(Result<CategoryListInfo> heroListInfoResult) {
			super.onPostExecute(heroListInfoResult);
			// If the activity is gone or finishing, no view is touched.
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			if (mPullToRefreshScrollView.isRefreshing()) {
				mPullToRefreshScrollView.onRefreshComplete();
			}
			// a request that threw has no result
			if (heroListInfoResult == null) {
				showToast(R.string.obtain_fail_checknetwork);
				getmLoadingHelper().showRetryView();
				return;
			}
			if (heroListInfoResult.isHasReturnValidCode()) {
				getmLoadingHelper().showContentView();
				if (heroListInfoResult.getResult() != null && heroListInfoResult.getResult().getFilterBox() != null && heroListInfoResult.getResult().getFilterBox().size() > 0) {
					// A new adapter replaces the one filled from the cache, so filters from an
					// older download do not remain.
					mFilterListAdapter = null;
					mFilterListAdapter = new FilterListAdapter(mContext, mHeroFilterList, onFilterClickListener);
					mHeroFilterList.setAdapter(mFilterListAdapter);
					mFilterListAdapter.addAll(heroListInfoResult.getResult().getFilterBox());
				}
				// A valid code can come without a result: the grid and the cache then stay as they
				// were.
				if (heroListInfoResult.getResult() != null && heroListInfoResult.getResult().getHeroList() != null && heroListInfoResult.getResult().getHeroList().size() > 0) {
					mHeroGridAdapter.clear();
					List<CategoryItemBean> heroList = heroListInfoResult.getResult().getHeroList();
					// The grid shows what the cache's first page (400 rows) holds, so the next
					// pull-up asks for the second.
					mHeroGridAdapter.addAll(heroList.subList(0, Math.min(400, heroList.size())));
					nextPage = 2;
				}
				// Saves whenever there is a result; the save task skips whichever of the two lists
				// is null or empty.
				if (heroListInfoResult.getResult() != null) {
					new SaveHeroListInfoDBAsyncTask(false, heroListInfoResult.getResult().getHeroList(), heroListInfoResult.getResult().getFilterBox()).execute();
				}
			} else if (isRefresh) {
				String errorTipsString;
				if (heroListInfoResult.getErrorCode() == Result.ERROR_NET) {
					errorTipsString = getString(R.string.net_error_retry_tips);
				} else {
					errorTipsString = getString(R.string.result_error_default_retry_tips);
				}
				getmLoadingHelper().showRetryView(errorTipsString);
			} else {
				showErrorToast(heroListInfoResult.getErrorCode());
			}
		}
	}

	/**
	 * For each non-empty list, deletes the type's cached rows and writes the new ones, so the
	 * cache is replaced rather than merged. It returns true when neither list had anything to
	 * save.
	 */
	private class SaveHeroListInfoDBAsyncTask extends PriorityAsyncTask<Void, Void, Boolean> {

		private boolean isRefresh;
		private ArrayList<CategoryItemBean> heroList;
		private ArrayList<FilterItemBean> filterBox;

		public SaveHeroListInfoDBAsyncTask(boolean isRefresh, ArrayList<CategoryItemBean> heroItemBeans, ArrayList<FilterItemBean> filterItemBeans) {
			this.isRefresh = isRefresh;
			this.heroList = heroItemBeans;
			this.filterBox = filterItemBeans;
		}

		@Override
		protected void onPreExecute(Void... params) {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean success = true;
			if (heroList != null && heroList.size() > 0) {
				mCategoryListBD.clearCacheList(type);
				success = mCategoryListBD.savePatchHeroList(heroList);
			}
			if (filterBox != null && filterBox.size() > 0) {
				mFilterListStore.clearCacheList(type);
				success = mFilterListStore.savePatchFilterList(filterBox);
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
			}
		}
	}

	/**
	 * Decides where the first load comes from: cached filters lead to the DB path, and an empty or
	 * failed read leads to the network download.
	 */
	private class GetFilterListDBAsyncTask extends PriorityAsyncTask<Void, Void, List<FilterItemBean>> {

		private boolean isRefresh;

		public GetFilterListDBAsyncTask(boolean isRefresh) {
			this.isRefresh = isRefresh;
			// Runs when the task is built, on the caller's thread, so the empty view is hidden
			// before the background read starts.
			mEmptyView.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute(Void... params) {

			super.onPreExecute();
		}

		@Override
		protected List<FilterItemBean> doInBackground(Void... params) {
			List<FilterItemBean> filterItemBeanList = null;
			try {
				// A SQLException leaves the list null, which onPostExecute treats like an empty
				// cache and so goes to the network.
				filterItemBeanList = mFilterListStore.getFilterList(type);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return filterItemBeanList;
		}

		@Override
		protected void onPostExecute(List<FilterItemBean> filterItemBeans) {
			super.onPostExecute(filterItemBeans);
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			if (filterItemBeans != null && filterItemBeans.size() > 0) {
				// Starts the item load first; it runs on its own task while the filter list is
				// rebuilt below.
				initHeroDataFromDB();
				mFilterListAdapter.clear();
				int index = 0;
				// Keys and values are both "@"-separated and paired by index. Key "a@b" with value
				// "x@y" gives (a,x) and (b,y). index restarts at 0 for each item.
				for (FilterItemBean itemBean : filterItemBeans) {
					ArrayList<KVBean> kvBeans = new ArrayList<KVBean>();
					String[] keys = itemBean.getFilter_key().split("@");
					String[] values = itemBean.getFilter_value().split("@");
					for (String value : values) {
						kvBeans.add(new KVBean(keys[index], value));
						index++;
					}
					itemBean.setKvBeanArrayList(kvBeans);
					index = 0;
				}
				mFilterListAdapter.addAll(filterItemBeans);
			} else {
				if (NetworkUtil.getInstance(mContext).isNetworkOK()) {
					loadNetData(true);
				} else {
					ToastManager.getInstance(mContext).makeToast(getResources().getString(R.string.net_error_retry_tips), false);
					getmLoadingHelper().showRetryView(getResources().getString(R.string.net_error_retry_tips));
				}
			}
		}
	}

	/**
	 * Reads one page of items from the cache using the page, keyword and filters copied when it
	 * was built, then adds them to the grid.
	 */
	private class GetCategoryListDBAsyncTask extends PriorityAsyncTask<Void, Void, List<CategoryItemBean>> {

		private boolean isRefresh;
		private int page;
		private String key;
		private ArrayList<String> filterList;

		public GetCategoryListDBAsyncTask(boolean isRefresh) {
			this.isRefresh = isRefresh;
			// The page, keyword and filters are taken when the task is built, so a later search,
			// filter click or pull-up does not change a query that is already running.
			this.page = nextPage;
			this.key = keyword;
			this.filterList = filters == null ? null : new ArrayList<String>(filters);
		}

		@Override
		protected void onPreExecute(Void... params) {
			if (isRefresh) {
				getmLoadingHelper().showLoadingView();
			}
			mEmptyView.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected List<CategoryItemBean> doInBackground(Void... params) {
			List<CategoryItemBean> heroItemBeanList = null;
			try {
				// Chinese keywords match the names. Other keywords match the pinyin initials, and an
				// empty or null one uses the general filter query.
				if (!StringUtil.isNullOrEmpty(key)) {
					if (StringUtils.isCH(key)) {
						heroItemBeanList = mCategoryListBD.getCategoryItemListByFilter(type, key, filterList, page);
					} else {
						heroItemBeanList = mCategoryListBD.getHeroListByFilterCH(type, key, filterList, page);
					}
				} else {
					heroItemBeanList = mCategoryListBD.getCategoryItemListByFilter(type, key, filterList, page);
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}
			return heroItemBeanList;
		}

		@Override
		protected void onPostExecute(List<CategoryItemBean> heroItemBeanList) {
			super.onPostExecute(heroItemBeanList);
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			// Any loading view from the first load is dismissed before the result is handled.
			getmLoadingHelper().showContentView();

			if (mPullToRefreshScrollView.isRefreshing()) {
				mPullToRefreshScrollView.onRefreshComplete();
			}
			// After every DB load, even an empty one, the next pull-up asks for the page after the
			// one this task read. Every new search sets this back to 1 first.
			nextPage = page + 1;
			// Cleared only for new searches and the first load, so a pull-up appends the page to
			// the rows already shown.
			if (needReset) {
				mHeroGridAdapter.clear();
			}
			if (heroItemBeanList != null && heroItemBeanList.size() > 0) {
				mHeroGridAdapter.addAll(heroItemBeanList);
				mEmptyView.setVisibility(View.GONE);
			} else {
				// On the first load (isRefresh) an empty result shows a retry view. After a
				// search, filter, or pull-up a failed query is toasted and an empty one shows the
				// empty view.
				if (isRefresh) {
					if (NetworkUtil.getInstance(mContext).isNetworkOK()) {
						getmLoadingHelper().showRetryView(getResources().getString(R.string.result_error_default_retry_tips));
					} else {
						ToastManager.getInstance(mContext).makeToast(getResources().getString(R.string.net_error_retry_tips), false);
						getmLoadingHelper().showRetryView(getResources().getString(R.string.net_error_retry_tips));
					}
				} else if (heroItemBeanList == null) {
					showToast(R.string.result_error_default_retry_tips);
				} else {
					mEmptyView.setVisibility(View.VISIBLE);
				}
			}
			// Reads the current keyword field rather than this task's copy, so focus goes back to
			// the search box while the user has text in it.
			if (!StringUtil.isNullOrEmpty(keyword)) {
				mSearchEdit.requestFocus();
			}
		}
	}
}
