/*
 * Shows the home screen list of zones, which HomeDownloader loads in the background. The first
 * load, the retry callback and pull-to-refresh each start a GetHomeContentTask. The shared
 * isRefresh flag, set just before each start, tells the task whether to show the full-screen
 * loading and retry views or to leave the current list in place. On success the zone list goes
 * into a lazily created HomeAdapter. Resume and pause are reported to UmengUtil under CLASS_NAME.
 */
package com.brimemex.pockethelper.mhxy.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.androidplus.os.PriorityAsyncTask;
import com.androidplus.ui.ToastManager;
import com.brimemex.base.network.Result;
import com.brimemex.base.ui.BaseFragment;
import com.brimemex.base.util.UmengUtil;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.base.widget.RefreshListHelp;
import com.brimemex.base.widget.RefreshListView;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.home.adapter.HomeAdapter;
import com.brimemex.pockethelper.mhxy.home.bean.HomeDataResult;
import com.brimemex.pockethelper.mhxy.home.network.HomeDownloader;

import java.util.List;

public class HomeFragment extends BaseFragment {
    public static final String CLASS_NAME = "HomeFragment";

    @ViewMapping(id = R.id.home_listview)
    private RefreshListView mHomeListView;
    private HomeAdapter mAdapter = null;
    private boolean isRefresh = false;

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void init() {
        // Views are mapped first because setViewAction uses mHomeListView.
        ViewMappingUtil.mapView(this, getView());
        initTopView();
        setViewAction();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until the activity exists, since both the task and the retry view call
        // getActivity().
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        isRefresh = false;
        // Without a network no request is made, and the retry view is shown with the network error
        // code instead.
        if (isNetworkAvailable()) {
            new GetHomeContentTask().execute();
        } else {
            getmLoadingHelper().showRetryView(
                    getActivity().getApplicationContext(), Result.ERROR_NET);
        }
    }

    /**
     * 刷新列表数据
     */
    private void updataView(List<HomeDataResult.HomeZoneBean> zone_list) {
        // The adapter is created and attached only once, on the first result, and is reused for
        // later refreshes.
        if (mAdapter == null) {
            mAdapter = new HomeAdapter(getActivity());
            mHomeListView.setAdapter(mAdapter);
        }
        // A null or empty list leaves the adapter's previous data on screen.
        if (zone_list != null && zone_list.size() > 0) {
            mAdapter.setData(zone_list);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengUtil.onResumeFragment(CLASS_NAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengUtil.onPauseFragment(CLASS_NAME);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initTopView() {
        getTopView().setTitleText(getString(R.string.main_tab_home_title));
        getTopView().setBackImageVisibility(View.GONE);
        getTopView().setNextImageVisibility(View.GONE);
    }

    private void setViewAction() {
        mHomeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });


        mHomeListView.setRefreshPull(RefreshListHelp.getRefreshHeader(),
                new RefreshListView.OnPullRefreshListener() {
                    @Override
                    public void onPullRefresh() {
                        // loadData and retry set this back to false, so only a pull skips the
                        // full-screen loading and retry views.
                        isRefresh = true;
                        new GetHomeContentTask().execute();
                    }
                });

    }

    @Override
    public void onFailRequest() {
        super.onFailRequest();
        // Resets isRefresh so that this reload shows the full-screen loading view and, if it
        // fails, the retry view.
        isRefresh = false;
        new GetHomeContentTask().execute();
    }

    public class GetHomeContentTask
            extends
            PriorityAsyncTask<Integer, Void, Result<HomeDataResult>> {
        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
            // A pull refresh already shows the list's own refresh header, so the full-screen
            // loading view is skipped.
            if (!isRefresh)
                getmLoadingHelper().showLoadingView();
        }

        @Override
        protected Result<HomeDataResult> doInBackground(Integer... params) {
            return new HomeDownloader(getActivity()).getHomeContent();
        }

        @Override
        protected void onPostExecute(Result<HomeDataResult> result) {
            super.onPostExecute(result);
            // The pull header is reset before the activity check, so it stops even when the
            // fragment has been detached. getString and the toast below both need the activity.
            mHomeListView.refreshComplete();
            if (getActivity() == null) {
                return;
            }
            // Success needs both a valid return code and a non-null body. Anything else counts as
            // failure.
            if (result.isHasReturnValidCode()
                    && result.getResult() != null) {
                getmLoadingHelper().showContentView();
                updataView(result.getResult().getZone_list());
            } else {
                String errorString = null;
                // Network errors get the network retry tip, and every other error code gets the
                // default tip.
                if (result.getErrorCode() == Result.ERROR_NET) {
                    errorString = getString(R.string.net_error_retry_tips);
                } else {
                    errorString = getString(R.string.result_error_default_retry_tips);
                }
                ToastManager.getInstance(getActivity()).makeToast(
                        errorString, false);
                // The toast shows for every failure, but the retry view only for a non-pull load,
                // so a failed pull keeps the current list visible.
                if (!isRefresh)
                    getmLoadingHelper().showRetryView(
                            getActivity()
                                    .getApplicationContext(),
                            5);
            }
        }
    }

}
