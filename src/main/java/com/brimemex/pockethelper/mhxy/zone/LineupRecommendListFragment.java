/*
 * Shows a pull-to-refresh list of recommended lineups for the hero ids passed in the fragment
 * arguments. init reads the ids, binds the views, sets up the top bar and adapter, and starts the
 * first load. Pulling down and retrying after a failure start the same load again. Each load runs
 * a GetLineupRecommendAsyncTask, which fetches off the main thread and then, back on it, either
 * replaces the adapter contents or switches to the retry view. mHeroIds and mImageBoxAdapter are
 * set once in init and read by every task.
 */
package com.brimemex.pockethelper.mhxy.zone;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.androidplus.os.PriorityAsyncTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brimemex.base.network.Result;
import com.brimemex.base.ui.BaseFragment;
import com.brimemex.base.util.UmengUtil;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.zone.network.ZoneDownloader;
import com.brimemex.pockethelper.mhxy.zone.store.LineupRecommendInfo;
import com.brimemex.pockethelper.mhxy.zone.store.adapter.imagebox.ImageBoxAdapter;

public class LineupRecommendListFragment extends BaseFragment {
    private Context mContext;

    @ViewMapping(id = R.id.lineup_recommend_list)
    private PullToRefreshListView mLineupRecommendList;
    
    private ImageBoxAdapter mImageBoxAdapter;
    
    /**
     * Read from the "hero_intelligence_hero_ids" argument. It stays null when there is no
     * arguments bundle and is handed to the downloader unchanged.
     */
    private String mHeroIds;

    @Override
    protected int getLayoutId() {
        return R.layout.lineup_recommend_list_fragment;
    }

    @Override
    protected void init() {
        mContext = getActivity();
        Bundle bundle = getArguments();
        if(bundle != null){
            mHeroIds = bundle.getString("hero_intelligence_hero_ids");
        }
        // Fills the @ViewMapping fields such as mLineupRecommendList from the inflated view, so it
        // must run before initViewContent and setViewAction touch the list.
        ViewMappingUtil.mapView(this, getView());

        // The content view is shown only briefly, because the first loadNetData(true) switches to
        // the loading view in onPreExecute.
        getmLoadingHelper().showContentView();
        initTopBar();
        initViewContent();
        setViewAction();
    }

    /**
     * Retrying after a failure loads the lineups again.
     */
    @Override
    public void onFailRequest() {
        super.onFailRequest();
        loadNetData(true);
    }

    private void initTopBar() {
        getTopView().setTitleText(getString(R.string.lineup_recommend_title));
        getTopView().setNextImageVisibility(View.GONE);
        getTopView().setBackImage(R.drawable.btn_back_selector);
        getTopView().setBackImageClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private void initViewContent() {
        
        mImageBoxAdapter = new ImageBoxAdapter(mContext, false, null, null, true);
        // The adapter is attached before the first load so that onPostExecute always has an
        // adapter to clear and fill.
        mLineupRecommendList.setAdapter(mImageBoxAdapter);

        loadNetData(true);
    }

    private void setViewAction() {
        // Only pull-down is enabled, so the refresh gesture always reloads with the loading view
        // shown.
        mLineupRecommendList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mLineupRecommendList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNetData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    /**
     * Each call starts a new task and never cancels earlier ones, so overlapping loads each apply
     * their result when they finish.
     */
    private void loadNetData(boolean needShowLoad) {
        new GetLineupRecommendAsyncTask(needShowLoad).execute();
    }

    private class GetLineupRecommendAsyncTask extends
                    PriorityAsyncTask<Void, Void, Result<LineupRecommendInfo>> {

        /**
         * When true, onPreExecute switches to the loading view before the fetch starts.
         */
        private boolean isRefresh;

        public GetLineupRecommendAsyncTask(boolean isRefresh) {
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
        protected Result<LineupRecommendInfo> doInBackground(Void... params) {
            // Any exception from the downloader leaves the result null, which onPostExecute
            // handles by showing the retry view.
            Result<LineupRecommendInfo> result = null;
            try {
                result = new ZoneDownloader(mContext).getLineupRecommendInfo(mHeroIds);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Result<LineupRecommendInfo> result) {
            super.onPostExecute(result);
            // The fetch may finish after the fragment has left its activity, so the view and
            // helper updates are skipped for a fragment that is no longer attached.
            if (!isAdded() || isDetached() || isRemoving()) {
                return;
            }

            // Stops the pull-to-refresh indicator whether the load succeeded or failed.
            if (mLineupRecommendList.isRefreshing()) {
                mLineupRecommendList.onRefreshComplete();
            }

            if (result != null) {
                getmLoadingHelper().showContentView();
                // A non-null result with a null or empty list is handled like a failure: the retry
                // view replaces the content, and the rows already in the adapter stay.
                if((result.getResult().getImageBoxBeanArrayList() == null) || (result.getResult().getImageBoxBeanArrayList().size() <= 0)){
                    getmLoadingHelper().showRetryView();
                }else{
                    // Clearing first makes a refresh replace the list instead of appending to it.
                    mImageBoxAdapter.clear();
                    mImageBoxAdapter.addAll(result.getResult().getImageBoxBeanArrayList());
                }
            } else {
                getmLoadingHelper().showRetryView();
            }
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Reports this page to Umeng under a fixed name, paired with the same name in onPause.
        UmengUtil.onResumeFragment("LineupRecommendListFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengUtil.onPauseFragment("LineupRecommendListFragment");
    }
}
