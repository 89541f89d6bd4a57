/*
 * Shows a searchable, filterable grid of category items taken from a local cache, with tabs whose
 * keys and names come from shared preferences and a filter list for each tab. On start, if
 * preferences hold any tabs, the first tab's filters are read from the local store, and that read
 * then resets the grid and loads it from the item database; with no tabs or no cached filters,
 * everything is downloaded, the first tab is shown and every tab is saved to the stores in the
 * background. Search edits, filter clicks, tab clicks and pull gestures change the shared fields
 * nextPage, keyword, filters and needReset, then start a GetCategoryListDBAsyncTask. That task
 * copies those fields when it is built and then replaces or extends the grid. Tapping an item
 * opens a popup or a detail screen.
 */
package com.brimemex.pockethelper.mhxy.zone;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidplus.net.NetworkUtil;
import com.androidplus.os.PriorityAsyncTask;
import com.androidplus.ui.ToastManager;
import com.androidplus.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brimemex.base.network.Result;
import com.brimemex.base.storage.SharedPreferencesUtil;
import com.brimemex.base.ui.BaseFragment;
import com.brimemex.base.util.UmengUtil;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.base.widget.ScrollGridView;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.utils.StringUtils;
import com.brimemex.pockethelper.mhxy.zone.listener.OnFilterClickListener;
import com.brimemex.pockethelper.mhxy.zone.network.CategoryListDownloader;
import com.brimemex.pockethelper.mhxy.zone.store.CategoryItemListDB;
import com.brimemex.pockethelper.mhxy.zone.store.FilterListStore;
import com.brimemex.pockethelper.mhxy.zone.store.adapter.CommonSquareGridAdapter;
import com.brimemex.pockethelper.mhxy.zone.store.adapter.filterbox.FilterListAdapter;
import com.brimemex.pockethelper.mhxy.zone.store.bean.CategoryItemBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.CategoryListInfo;
import com.brimemex.pockethelper.mhxy.zone.store.bean.KVBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.TabCategoryListInfo;
import com.brimemex.pockethelper.mhxy.zone.store.bean.filterbox.FilterItemBean;
import com.brimemex.pockethelper.mhxy.zone.widget.ItemDetailPopupWindow;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TabTopSearchFragement extends BaseFragment {
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * Item cache, queried by tab key, keyword, filter entries and page; saveCategoryList clears
     * and refills it for each downloaded tab.
     */
    private CategoryItemListDB mCategoryListBD;
    /**
     * Filter definitions cached per tab key; GetFilterListDBAsyncTask reads them and
     * saveCategoryList rewrites them.
     */
    private FilterListStore mFilterListStore;
    /**
     * Replaced with a new instance after a successful download, so rows from an earlier load are
     * dropped.
     */
    private FilterListAdapter mFilterListAdapter;
    /**
     * Grid contents; a DB load clears it first when needReset is true and otherwise appends to it.
     */
    private CommonSquareGridAdapter mHeroGridAdapter;

    /**
     * A new popup is built for each tap on an item whose holder has a pop_type.
     */
    private ItemDetailPopupWindow mItemDetailPopupWindow;

    // 输入键盘管理
    private InputMethodManager mInputMethodManager;
    /**
     * 返回键
     */
    @ViewMapping(id = R.id.hero_list_back_image)
    private ImageView mBackImage;
    /**
     * 搜索输入框的清除按钮
     */
    @ViewMapping(id = R.id.edit_login_clear)
    private ImageView mClearImage;
    /**
     * 刷新控件
     */
    @ViewMapping(id = R.id.hero_list_scroll_view)
    private PullToRefreshScrollView mPullToRefreshScrollView;
    /**
     * 英雄内容GridView
     */
    @ViewMapping(id = R.id.hero_content_grid)
    private ScrollGridView mHeroContentGrid;
    /**
     * 英雄筛选ListView
     */
    @ViewMapping(id = R.id.hero_filter_list)
    private ListView mHeroFilterList;

    /**
     * 搜索EditText
     */
    @ViewMapping(id = R.id.hero_list_search_edit)
    private EditText mSearchEdit;
    /**
     * 数据为空时的提示
     */
    @ViewMapping(id = R.id.common_retry_layout)
    private LinearLayout mEmptyView;
    /**
     * True when the next DB result should replace the grid instead of extending it. Pull-up sets
     * it false, and every other trigger (search, filter, tab load, pull-down) sets it true.
     */
    private boolean needReset = false;
    /**
     * One-based page for the next DB query. Each reset trigger sets it back to 1, each DB load
     * sets it to its own page plus one, and a download that fills the grid sets it to 2.
     */
    private int nextPage = 1;
    /**
     * 已选的筛选项
     */
    private ArrayList<String> filters;
    /**
     * Trimmed search text. null or empty means no keyword; editSearch keeps it while dropping
     * filters, and filterSearch clears it while keeping filters.
     */
    private String keyword;


    @Override
    protected int getLayoutId() {
        return R.layout.layout_tab_serach;
    }


    /**
     * Order matters: views must be mapped before the setup methods touch them, initViewContent
     * must create mHeroGridAdapter before setFromTeam is called on it, and initFilterListFromDB
     * goes last because its async results use both adapters.
     */
    @Override
    protected void init() {
        isFinish = false;

        mContext = getActivity();
        mCategoryListBD = new CategoryItemListDB(mContext);
        mFilterListStore = new FilterListStore(mContext);
        filters = new ArrayList<String>();
        // Fills every @ViewMapping field, list_filter_tab included, from the inflated layout;
        // every later step in init depends on these fields being set.
        ViewMappingUtil.mapView(this, getView());
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        initTopBar();
        initViewContent();
        setViewAction();
        initFilterListFromDB();
        mHeroGridAdapter.setFromTeam(false);
    }

    /**
     * 初始化顶部标题栏
     */
    private void initTopBar() {
        // 隐藏客户自定义的titleBar
        hideTitleBar();

    }

    /**
     * 初始化筛选栏和英雄列表
     */
    private void initViewContent() {
        // The filter adapter gets the shared click listener, so a tap on a filter row reaches
        // onFilterClickListener.
        mFilterListAdapter = new FilterListAdapter(mContext, mHeroFilterList, onFilterClickListener);
        mHeroFilterList.setAdapter(mFilterListAdapter);
        // The grid starts empty (no list passed) and uses the tag string as it stands.
        mHeroGridAdapter = new CommonSquareGridAdapter(mContext, null,"equipment_skill_filter");
        mHeroContentGrid.setAdapter(mHeroGridAdapter);

    }

    /**
     * showLoading true covers the screen with the loading view during the download; pull-down
     * passes false because the pull header already shows progress.
     */
    private void loadNetData(boolean showLoading) {

        new GetHeroListNetAsyncTask(showLoading).execute();
    }

    private boolean isFinish = false;

    /**
     * The null checks keep teardown from failing if init never built the adapters.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isFinish = true;
        if (mFilterListAdapter != null)
            mFilterListAdapter.clear();
        if (mHeroGridAdapter != null)
            mHeroGridAdapter.clear();
    }

    @Override
    public void onResume() {
        isFinish = false;
        super.onResume();
        // The same page name is used in onPause, so resume and pause events pair up.
        UmengUtil.onResumeFragment("LectionListFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengUtil.onPauseFragment("LectionListFragment");
    }

    /**
     * The base class's retry action runs the full download again, with the loading view.
     */
    @Override
    public void onFailRequest() {
        super.onFailRequest();
        loadNetData(true);
    }

    /**
     * 内容区域初始化
     */
    private void setViewAction() {
        // 返回键
        mBackImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Searching already happens on every text change through myTextWatch, so the search key
        // only hides the keyboard; returning true consumes that action, and any other action is
        // left to the default handling.
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 当按了搜索之后关闭软键盘
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mInputMethodManager.isActive()) {
                        mInputMethodManager.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
        // Every edit, including programmatic setText calls, runs editSearch and starts a DB query.
        mSearchEdit.addTextChangedListener(myTextWatch);
        mClearImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSearchEdit != null) {
                    // Clearing the text fires myTextWatch, so keyword becomes empty and the
                    // unfiltered first page of the current tab reloads.
                    mSearchEdit.setText("");
                }
            }
        });
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // When offline, a toast is shown and the pull animation is ended, so the grid
                // keeps its current rows.
                if (!NetworkUtil.getInstance(mContext).isNetworkOK()) {
                    ToastManager.getInstance(mContext).makeToast(
                            mContext.getResources().getString(R.string.net_error_retry_tips),false);
                    if (mPullToRefreshScrollView.isRefreshing()) {
                        mPullToRefreshScrollView.onRefreshComplete();
                    }
                    return;
                }
                mPullToRefreshScrollView.setRefreshing();
                refreshFromNet();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up extends the grid: with needReset false the current rows stay, and the
                // task reads nextPage, for example page 2 after a first load.
                needReset = false;
                mPullToRefreshScrollView.setRefreshing();
                new GetCategoryListDBAsyncTask(false).execute();
            }
        });

        // 英雄列表项的点击事件，跳转到详情
        mHeroContentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The holder stored on the row view carries the item id, pop_type and bean that
                // decide where the tap goes.
                CommonSquareGridAdapter.ViewHolder mHolder = (CommonSquareGridAdapter.ViewHolder) view.getTag();
                if (mHolder != null) {
                    // Items with a pop_type open the popup in place. Otherwise a detail screen
                    // opens only when the bean has a detail_type, so an item with neither does
                    // nothing.
                    if (!StringUtil.isNullOrEmpty(mHolder.pop_type)) {
                        mItemDetailPopupWindow = new ItemDetailPopupWindow(mContext, mHolder.pop_type, mHolder.id);
                        mItemDetailPopupWindow.showAtLocation(mHeroContentGrid, 0, 0);
                        // The keyboard is closed whenever the popup opens.
                        if (mInputMethodManager.isActive()) {
                            mInputMethodManager.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
                        }
                    } else{
                        if(!StringUtil.isNullOrEmpty(mHolder.bean.detail_type)){
                            Intent intent = HeroDetailActivity.getLaunchIntent( getActivity(),mHolder.id,mHolder.bean.detail_type,mHolder.bean.getName());

                            getActivity().startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    /**
     * 下拉刷新
     */
    private void refreshFromNet() {
        // Pull-down resets all query state before downloading: first page, no filters, no keyword,
        // replace mode and the first tab.
        nextPage = 1;
        if (filters != null) {
            filters.clear();
            filters = null;
        }

        // The watcher is detached while the box is cleared so that setText does not run editSearch
        // and start a DB query alongside the download. It is attached again right after.
        mSearchEdit.removeTextChangedListener(myTextWatch);
        keyword = null;
        mSearchEdit.setText(null);
        mSearchEdit.addTextChangedListener(myTextWatch);

        needReset = true;
        // The tab selection goes back to the first tab, which matches the download showing tab_box
        // entry 0.
        if(mTabFilterAdatpter!=null && mTabFilterAdatpter.getCount()>0){
            mTabFilterAdatpter.setCurrentPos(0);
        }
        loadNetData(false);
    }


    /**
     * initTabList returns null when preferences hold no usable tabs. In that case the first run
     * downloads everything; otherwise the first tab's cached filters are read.
     */
    private void initFilterListFromDB() {
        tabList = initTabList();
        if (tabList != null && tabList.size() > 0) {
            new GetFilterListDBAsyncTask(false, tabList.get(0).getKey()).execute();
        } else {
            loadNetData(true);
        }
    }

    /**
     * Called on tab clicks; an empty key starts nothing.
     */
    public void getFilterListFromDB(String curCateTab) {
        if(!TextUtils.isEmpty(curCateTab)){
            new GetFilterListDBAsyncTask(false, curCateTab).execute();
        }
    }
    /**
     * Resets paging, filters and keyword, then loads page 1 of the current tab in replace mode.
     * The search box text is not changed.
     */
    private void initHeroDataFromDB() {
        nextPage = 1;
        if (filters != null) {
            filters.clear();
            filters = null;
        }
        keyword = null;
        needReset = true;
        new GetCategoryListDBAsyncTask(false).execute();
    }

    /**
     * 筛选
     */
    OnFilterClickListener onFilterClickListener = new OnFilterClickListener() {

        // Each filter type keeps at most one entry, in the form type, '#', key. Example: with
        // ["color#red","size#L"], a click of type "size" at adapter position 3 with key "M" finds
        // "size#" at index 1, removes it and appends "size#M", giving ["color#red","size#M"].
        // Matching on type plus '#' keeps "size" from matching an entry such as "sizes#...".
        @Override
        public void onFilterClick(String type, int position, String key) {
            position--; // 对应筛选列表中的 id
            if (filters == null) {
                filters = new ArrayList<String>();
            }
            boolean needRemove = false;
            int removeIndex = 0;
            // Each type keeps at most one entry. The first entry that starts with the type text and
            // '#' is found here and replaced below, so picking a new value swaps the old one out.
            for (String f : filters) {
                if (f.startsWith(type + "#")) {
                    needRemove = true;
                    break;
                }
                removeIndex++;
            }
            // If nothing matched, removeIndex ends equal to the list size, so needRemove being
            // true is what makes the index valid.
            if (needRemove && (filters != null && filters.size() > removeIndex)
                    && (filters.size() > 0)) {
                filters.remove(removeIndex);
            }
            // After the decrement, -1 means the adapter reported position 0; that choice is stored
            // as the type and '#' with no key.
            if (position == -1) {
                filters.add(type + "#");
            } else {
                filters.add(type + "#" + key);
            }
            filterSearch();
        }
    };

    /**
     * 根据筛选项缩小列表
     */
    private void filterSearch() {
        // Keeps the chosen filters but drops the keyword, then reloads page 1 in replace mode. The
        // search box text is left as it is.
        nextPage = 1;
        keyword = null;
        needReset = true;
        // Starts the pull indicator; the DB task's onPostExecute ends it.
        mPullToRefreshScrollView.setRefreshing();
        new GetCategoryListDBAsyncTask(false).execute();
    }

    /**
     * 搜索栏编辑监听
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
            // Trimmed, so for example "  ab " is searched as "ab".
            keyword = mSearchEdit.getText().toString().trim();
            editSearch();
        }
    };

    /**
     * 编辑搜索
     */
    private void editSearch() {
        // The opposite of filterSearch: the keyword stays and the chosen filters are dropped, so a
        // search runs over the whole current tab.
        nextPage = 1;
        if (filters != null) {
            filters.clear();
            filters = null;
        }

        needReset = true;
        new GetCategoryListDBAsyncTask(false).execute();
    }

    /**
     * Created on the first setTabFilterAdapter call and null before that; its current position
     * chooses the tab key for every later DB query.
     */
    private FilterTabAdatpter mTabFilterAdatpter;
    /**
     * tab栏列表<Key,Value>
     */
    private List<KVBean> tabList = new ArrayList<KVBean>();
    /**
     * 初始化分类label
     */
    public List<KVBean> initTabList() {
        // Pairs two '#'-joined preference strings by position. For example, keys "a#b#c" and names
        // "X#Y#Z" give (a,X), (b,Y), (c,Z). The result is null when either string is empty, when
        // the keys split into nothing (as a string of only '#' does), or when the counts differ,
        // such as "a#b" with "X".
        List<KVBean> list = new ArrayList<>();
        String arrayKey = SharedPreferencesUtil.getInstance(getActivity()).getTabCategoryList();
        String arrayValue = SharedPreferencesUtil.getInstance(getActivity()).getTabCatNameList();

        List<String> kList = !TextUtils.isEmpty(arrayKey)?Arrays.asList(arrayKey.split("#")):null;
        List<String> vList = !TextUtils.isEmpty(arrayValue)?Arrays.asList(arrayValue.split("#")):null;

        if(kList==null){
            return null;
        }else if(vList==null){
            return null;
        }else if(kList.size()==0){
            return null;
        }else if(kList.size()!=vList.size()){
            return null;
        }
        for(int i=0;i<kList.size();i++){
            list.add(new KVBean(kList.get(i), vList.get(i)));
        }
        return list;
    }

    /**
     * 设置Tab的adapter
     */
    public void setTabFilterAdapter(List<KVBean> list) {

        // The adapter and its click listener are set up only once; later calls only pass the list
        // on to addList.
        if (mTabFilterAdatpter == null) {
            mTabFilterAdatpter = new FilterTabAdatpter(mContext);
            list_filter_tab.setAdapter(mTabFilterAdatpter);
            list_filter_tab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The selection is recorded before the load starts, so the
                    // GetCategoryListDBAsyncTask built from that load reads the new tab through
                    // getCurrentPos.
                    mTabFilterAdatpter.setCurrentPos(position);
                    getFilterListFromDB(((KVBean)parent.getAdapter().getItem(position)).getKey());
                }
            });
        }
        if(list!=null&&list.size()>0){
            mTabFilterAdatpter.addList(list);
        }

    }

    /**
     * Grid of tab labels, mapped by ViewMappingUtil like the other annotated views.
     */
    @ViewMapping(id = R.id.list_filter_tab)
    private ScrollGridView list_filter_tab;



    /**
     * 从网络上获取英雄列表数据
     */
    private class GetHeroListNetAsyncTask extends PriorityAsyncTask<Void, Void, Result<TabCategoryListInfo>> {

        /**
         * True: show the loading view while working, and the retry view if the request fails.
         * False: keep the current view and show a toast on failure.
         */
        private boolean isRefresh; // 判断是否刷新过程

        public GetHeroListNetAsyncTask(boolean isRefresh) {
            this.isRefresh = isRefresh;
            // Runs on the calling thread when the task is built, so the empty hint is gone before
            // the download starts.
            mEmptyView.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute(Void... params) {
            if (isRefresh) { // 判断是否为刷新过程,如果是,view更新加载中
                getmLoadingHelper().showLoadingView();
            }
            super.onPreExecute();
        }

        @Override
        protected Result<TabCategoryListInfo> doInBackground(Void... params) {
            // Any exception leaves the result null, which onPostExecute treats as a network
            // failure (toast and retry view).
            Result<TabCategoryListInfo> heroListInfoResult = null;
            try {
                heroListInfoResult = new CategoryListDownloader(mContext).getTabCategoryListInfo();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return heroListInfoResult;
        }

        @Override
        protected void onPostExecute(Result<TabCategoryListInfo> heroListInfoResult) {
            super.onPostExecute(heroListInfoResult);
            // The result is dropped if the activity has gone, since the views below would no
            // longer be shown.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // 结束下拉刷新状态
            if (mPullToRefreshScrollView.isRefreshing()) {
                mPullToRefreshScrollView.onRefreshComplete();
            }
            // 请求异常时没有结果
            if (heroListInfoResult == null) {
                showToast(R.string.obtain_fail_checknetwork);
                getmLoadingHelper().showRetryView();
                return;
            }
            if (heroListInfoResult.isHasReturnValidCode()) {
                getmLoadingHelper().showContentView();
                if(heroListInfoResult.getResult()!=null&&heroListInfoResult.getResult().getTab_box()!=null&&heroListInfoResult.getResult().getTab_box().size()>0){
                    // Tabs are rebuilt from preferences, not from the response, and then passed to
                    // the tab adapter.
                    tabList = initTabList();
                    setTabFilterAdapter(tabList);
                    // Only the first tab's filters and items are shown now; the other tabs are
                    // shown only through the cache.
                    List<FilterItemBean>filterBeanList= heroListInfoResult.getResult().getTab_box().get(0).getFilterBox();

                    mFilterListAdapter = null;
                    mFilterListAdapter = new FilterListAdapter(mContext, mHeroFilterList, onFilterClickListener);
                    mHeroFilterList.setAdapter(mFilterListAdapter);
                    mFilterListAdapter.addAll(filterBeanList);

                }

                if(heroListInfoResult.getResult()!=null&&heroListInfoResult.getResult().getTab_box()!=null&&heroListInfoResult.getResult().getTab_box().size()>0){
                    if (heroListInfoResult.getResult().getTab_box().get(0).getHeroList().size() > 0) {
                        mHeroGridAdapter.clear();
                        List<CategoryItemBean> heroList = heroListInfoResult.getResult().getTab_box().get(0).getHeroList();
                        // The grid shows what the cache's first page (400 rows) holds, so the
                        // next pull-up asks for the second.
                        mHeroGridAdapter.addAll(heroList.subList(0, Math.min(400, heroList.size())));
                        nextPage = 2;
                    }
                }

                // Every tab in the response, not only the one shown, is written to the stores in
                // the background. The grid already holds the downloaded rows, so it does not wait
                // for the save.
                new SaveHeroListInfoDBAsyncTask(false,heroListInfoResult.getResult()).execute();
            } else {
                // A server or network error code shows the retry view with a network or general
                // message when the loading view is up; otherwise the error code is turned into a
                // toast.
                if (isRefresh) {
                    String errorTipsString;
                    if (heroListInfoResult.getErrorCode() == Result.ERROR_NET) {
                        errorTipsString = mContext.getString(R.string.net_error_retry_tips);
                    } else {
                        errorTipsString = mContext.getString(R.string.result_error_default_retry_tips);
                    }
                    getmLoadingHelper().showRetryView(errorTipsString);
                } else {
                    showErrorToast(heroListInfoResult.getErrorCode());
                }
            }
        }
    }

    /**
     * 从数据库获取筛选栏参数，loadFromNet  默认false
     */
    private class GetFilterListDBAsyncTask extends PriorityAsyncTask<Void, Void, List<FilterItemBean>> {

        private boolean isRefresh = false;
        /**
         * Tab key whose cached filters are read.
         */
        private String curCategoryTab="";
        public GetFilterListDBAsyncTask(boolean loadFromNet,String  curCategoryTab) {
            this.isRefresh = loadFromNet;
            this.curCategoryTab = curCategoryTab;
        }

        @Override
        protected void onPreExecute(Void... params) {
            super.onPreExecute();
        }

        /**
         * 获取缓存的筛选项参数
         */
        @Override
        protected List<FilterItemBean> doInBackground(Void... params) {
            List<FilterItemBean> filterItemBeanList = null;
            try {
                if(curCategoryTab!=""){ //本地数据库有数据时
                    filterItemBeanList = mFilterListStore.getFilterList(curCategoryTab);
                }else{ //本地数据库没有数据时去网络加载数据
                    Log.e("gq","curCategoryTab is null ,request net data");
                    filterItemBeanList = null;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return filterItemBeanList;
        }

        @Override
        protected void onPostExecute(List<FilterItemBean> filterItemBeans) {
            super.onPostExecute(filterItemBeans);
            // Results are ignored once the fragment is detached.
            if (getActivity() == null || !isAdded()) {
                return;
            }

            //本地数据库有该tab的数据；没有筛选项的tab也只显示它自己的物品
            if (filterItemBeans != null) {
                getmLoadingHelper().showContentView();
                if(tabList!=null&&tabList.size()>0){
                    // This runs before initHeroDataFromDB, so mTabFilterAdatpter exists when the
                    // next DB task reads the tab position.
                    setTabFilterAdapter(tabList);
                }

                // Loads page 1 of the item grid for the current tab in replace mode, with filters
                // and keyword cleared.
                initHeroDataFromDB();
                mFilterListAdapter.clear();


                        // Each bean's filter_key and filter_value are '@'-joined lists paired by
                        // position. For example, "1@2@3" with "Red@Green@Blue" gives (1,Red),
                        // (2,Green), (3,Blue). filter_key must split into at least as many parts
                        // as filter_value, and index starts at 0 again for each bean.
                        int index = 0;
                        for (FilterItemBean itemBean : filterItemBeans) {
                            ArrayList<KVBean> kvBeans = new ArrayList<KVBean>();
                            String[] keys = itemBean.getFilter_key().split("@");
                            String[] values = itemBean.getFilter_value().split("@");
                            for (String v : values) {
                                kvBeans.add(new KVBean(keys[index], v));
                                index++;
                            }
                            itemBean.setKvBeanArrayList(kvBeans);
                            index = 0;
                        }
                        mFilterListAdapter.addAll(filterItemBeans);
            } else {//本地数据库没有数据
                // With no cached filters, being offline ends at the retry view, and being online
                // starts the full download with the loading view.
                if (!NetworkUtil.getInstance(mContext).isNetworkOK()) {
                    ToastManager.getInstance(mContext).makeToast(
                            mContext.getResources().getString(R.string.net_error_retry_tips),false);
                    getmLoadingHelper().showRetryView(
                            mContext.getResources().getString(R.string.net_error_retry_tips));
                    return;
                }

                loadNetData(true);
            }
        }
    }

    /**
     * 从数据库获取英雄列表
     */
    private class GetCategoryListDBAsyncTask extends PriorityAsyncTask<Void, Void, List<CategoryItemBean>> {

        private boolean isRefresh;
        private String curCategoryTab="";
        /**
         * Copied from nextPage, keyword and filters in the constructor; doInBackground and
         * onPostExecute use these copies, not the live fields.
         */
        private int page;
        private String key;
        private ArrayList<String> filterList;
        public GetCategoryListDBAsyncTask(boolean isRefresh) {
            this.isRefresh = isRefresh;
            if(tabList!=null&&tabList.size()>0){
                // The current tab is read when the task is built, not when it runs. Until the
                // first filter load has made mTabFilterAdatpter, the first tab is the current one.
                curCategoryTab = tabList.get(mTabFilterAdatpter == null ? 0 : mTabFilterAdatpter.getCurrentPos()).getKey();
            }
            // Page, keyword and filters too, so a later search, filter click or pull-up does not
            // change a query that is already running.
            page = nextPage;
            key = keyword;
            // The filter list is copied, so later clicks that change filters do not change this
            // query; null stays null.
            filterList = filters == null ? null : new ArrayList<String>(filters);
        }

        @Override
        protected void onPreExecute(Void... params) {
            if (isRefresh) {
                getmLoadingHelper().showLoadingView();
            }
            // The empty hint is hidden before each query and shown again only for an empty,
            // non-null result.
            mEmptyView.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected List<CategoryItemBean> doInBackground(Void... params) {
            List<CategoryItemBean> heroItemBeanList = null;
            Log.e("gq_GetCategoryListDBAsyncTask",curCategoryTab);
            try {
                        if (!StringUtil.isNullOrEmpty(key)) {
                            // A keyword with Chinese text matches the names, any other keyword the
                            // pinyin initials; none uses the general filter query.
                            if (StringUtils.isCH(key)) {
                                heroItemBeanList = mCategoryListBD.getCategoryItemListByFilter(curCategoryTab,key, filterList, page);
                            } else {
                                heroItemBeanList = mCategoryListBD.getHeroListByFilterCH(curCategoryTab,key, filterList, page);
                            }
                        } else {
                            heroItemBeanList = mCategoryListBD.getCategoryItemListByFilter(curCategoryTab,key, filterList, page);
                        }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return heroItemBeanList;
        }

        @Override
        protected void onPostExecute(List<CategoryItemBean> heroItemBeanList) {
            super.onPostExecute(heroItemBeanList);
            // The content view is shown whatever the result, replacing any loading view.
            getmLoadingHelper().showContentView();
            if (mPullToRefreshScrollView.isRefreshing()) {
                mPullToRefreshScrollView.onRefreshComplete();
            }
            // After every load, even an empty one, the next pull-up asks for the page after the one
            // this task read.
            nextPage = page + 1; // 当前完毕，把下一页页码加1

            // needReset is read when the result arrives; it is not copied at construction like
            // page and filters.
            if (needReset) {
                mHeroGridAdapter.clear();
            }

            if (heroItemBeanList != null && heroItemBeanList.size() > 0) {
                mHeroGridAdapter.addAll(heroItemBeanList);
                mEmptyView.setVisibility(View.GONE);
            } else {
                // An empty result while loading shows a retry view that depends on the network
                // state. Otherwise a failed query is toasted and an empty one shows the empty hint.
                if (isRefresh) {
                    if (!NetworkUtil.getInstance(mContext).isNetworkOK()) {
                        ToastManager.getInstance(mContext).makeToast(
                                mContext.getResources().getString(R.string.net_error_retry_tips),false);
                        getmLoadingHelper().showRetryView(
                                mContext.getResources().getString(R.string.net_error_retry_tips));
                    } else {
                        getmLoadingHelper().showRetryView(
                                mContext.getResources().getString(R.string.result_error_default_retry_tips));
                    }
                } else if (heroItemBeanList == null) {
                    showToast(R.string.result_error_default_retry_tips);
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }

            // 如果是搜索查询，输入框重新获取焦点
            if (!StringUtil.isNullOrEmpty(keyword)) {
                // This checks the live keyword, not the copy the query used.
                mSearchEdit.requestFocus();
            }
        }
    }

    /**
     * 保存英雄列表到数据库
     */
    private class SaveHeroListInfoDBAsyncTask extends PriorityAsyncTask<Void, Void, Boolean> {
        private ArrayList<CategoryItemBean> heroList;
        private ArrayList<FilterItemBean> filterBox;
        private boolean isRefresh;
        private TabCategoryListInfo tabCategoryListInfo;

        public SaveHeroListInfoDBAsyncTask(boolean isRefresh, ArrayList<CategoryItemBean> heroItemBeans,
                                           ArrayList<FilterItemBean> filterItemBeans) {
            this.isRefresh = isRefresh;
            this.heroList = heroItemBeans;
            this.filterBox = filterItemBeans;
        }
        /**
         * Used after a download; carries the whole response so that every tab is saved.
         */
        public SaveHeroListInfoDBAsyncTask(boolean isRefresh, TabCategoryListInfo tabCategoryListInfo) {
            this.isRefresh = isRefresh;
            this.tabCategoryListInfo = tabCategoryListInfo;
        }

        @Override
        protected void onPreExecute(Void... params) {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Starts true, so a response with no tabs counts as saved.
            boolean saved = true;
            if(tabCategoryListInfo!=null&&tabCategoryListInfo.getTab_box()!=null&&tabCategoryListInfo.getTab_box().size()>0){
                int index=0;
                // Each tab is saved under its position in tab_box; saved ends up as the result of
                // the last tab only.
                for (CategoryListInfo categoryListInfo : tabCategoryListInfo.getTab_box()){
                   saved = saveCategoryList(categoryListInfo,index);
                    index++;
                }
            }


            return saved;
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            super.onPostExecute(saved);
            if (saved) {
            }
        }
    }
    /**
     * index maps to a category name through CategoryListDownloader.getEquipTabCatName. That
     * category's cached items and filters are cleared and rewritten only when the tab brings rows
     * of that kind, so an empty list leaves the old cache in place. A null tab returns false, and
     * when both kinds are saved the filter save decides the result.
     */
    public boolean saveCategoryList(CategoryListInfo categoryListInfo, int index) {
        boolean saved = true;
        if(categoryListInfo==null){
            saved = false;
        }else{
            if (categoryListInfo.getHeroList() != null && categoryListInfo.getHeroList().size() > 0) {
                mCategoryListBD.clearCacheList(CategoryListDownloader.getEquipTabCatName(index));
                saved = mCategoryListBD.savePatchHeroList(categoryListInfo.getHeroList());
            }
            if (categoryListInfo.getFilterBox() != null && categoryListInfo.getFilterBox().size() > 0) {
                mFilterListStore.clearCacheList(CategoryListDownloader.getEquipTabCatName(index));
                saved = mFilterListStore.savePatchFilterList(categoryListInfo.getFilterBox());
            }
        }

        return saved;
    }

    /**
     * Each call returns a new fragment with no arguments; init sets up all of its state.
     */
    public static TabTopSearchFragement getInstance(){
        return new TabTopSearchFragement();
    }
}
