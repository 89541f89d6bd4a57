/*
 * Loads a list of boxes for one school ID and shows it in a ListView. init reads the "ID"
 * argument, maps the list view and gives it a ShowDetailAdapter, then getData shows the loading
 * view and starts a background task that fetches through SchoolDownloader. On the main thread the
 * task's result picks the content, empty or retry view, and onFailRequest reruns the same fetch.
 */
package com.brimemex.pockethelper.mhxy.school;

import android.app.Activity;
import android.widget.ListView;

import com.androidplus.os.PriorityAsyncTask;
import com.androidplus.ui.ToastManager;
import com.brimemex.base.network.Result;
import com.brimemex.base.ui.BaseFragment;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.school.network.SchoolDownloader;
import com.brimemex.pockethelper.mhxy.zone.network.HeroDetailResult;
import com.brimemex.pockethelper.mhxy.zone.store.adapter.ShowDetailAdapter;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BoxAllViewsBean;

import java.util.List;

/**
 * 学校-玩法推荐
 */
public class SchoolRecommendFragment extends BaseFragment {

    private Activity mContext;

    @ViewMapping(id = R.id.schoolIntroListView)
    private ListView mPullListView;

    ShowDetailAdapter mAdapter;
    private String id;

    @Override
    protected int getLayoutId() {
        return R.layout.school_intro_content_layout;
    }

    @Override
    protected void init() {
        mContext = getActivity();
        // The arguments must be present and carry "ID"; the value is passed unchanged to every
        // fetch.
        id = getArguments().getString("ID");

        // Mapping has to come before setAdapter, because it is what fills mPullListView from its
        // annotation.
        ViewMappingUtil.mapView(this, getView());
        mAdapter = new ShowDetailAdapter(mContext);
        mPullListView.setAdapter(mAdapter);
        getData();
    }

    /**
     * Retry hook: it refetches with the same id and shows the loading view again.
     */
    @Override
    public void onFailRequest() {
        getData();
    }


    private void getData() {
        getmLoadingHelper().showLoadingView();
        new GetSchoolRecommendListAsyncTask().execute();
    }

    /**
     * Runs the download off the main thread and applies the result in onPostExecute; getData
     * creates a new instance for each fetch.
     */
    private class GetSchoolRecommendListAsyncTask extends PriorityAsyncTask<Void, Void, Result<HeroDetailResult>> {
        private boolean showLoading;

        public GetSchoolRecommendListAsyncTask() {
        }

        @Override
        protected void onPreExecute(Void... params) {
            if (showLoading) {
                getmLoadingHelper().showLoadingView();
            }
            super.onPreExecute();
        }

        @Override
        protected Result<HeroDetailResult> doInBackground(Void... params) {
            Result<HeroDetailResult> schoolListInfoResult = null;

            // Any exception, whether from the network or from parsing, is printed and becomes a
            // null result. onPostExecute shows a null result as the retry view with the
            // result_empty text.
            try {
                SchoolDownloader schoolDownloader = new SchoolDownloader(mContext);
                schoolListInfoResult = schoolDownloader.getRecommendListInfo(id);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return schoolListInfoResult;
        }

        @Override
        protected void onPostExecute(Result<HeroDetailResult> schoolListInfoResult) {
            super.onPostExecute(schoolListInfoResult);

            // The fragment can be detached, or its activity finished, while the download runs.
            // getString and view calls would then fail, so the result is dropped.
            if (SchoolRecommendFragment.this.getActivity() == null
                    || SchoolRecommendFragment.this.getActivity().isFinishing()
                    || !SchoolRecommendFragment.this.isAdded()) {
                return;
            }

            if (schoolListInfoResult != null) {
                if (schoolListInfoResult.isHasReturnValidCode()) {
                    getmLoadingHelper().showContentView();

                    // 显示数据
                    List<BoxAllViewsBean> beanList = schoolListInfoResult.getResult() == null ? null
                            : schoolListInfoResult.getResult().getZone_list();
                    // A missing result or a null or empty list shows the empty view and leaves the adapter's data as
                    // it was.
                    if (beanList != null && beanList.size() > 0) {
                        mAdapter.setDataList(beanList);
                    } else {
                        getmLoadingHelper().showEmptyView(mContext);
                    }

                } else {
                    // 显示重试界面
                    String errorTipsString;
                    // ERROR_NET selects the network retry text and any other error code selects
                    // the default one. The chosen text is shown both as a toast and on the retry
                    // view.
                    if (schoolListInfoResult.getErrorCode() == Result.ERROR_NET) {
                        errorTipsString = getString(R.string.net_error_retry_tips);
                    } else {
                        errorTipsString = getString(R.string.result_error_default_retry_tips);
                    }
                    ToastManager.getInstance(mContext).makeToast(errorTipsString, false);
                    getmLoadingHelper().showRetryView(errorTipsString);
                }

            } else {
                // 数据存在问题，显示重试界面
                getmLoadingHelper().showRetryView(getString(R.string.result_empty));
            }

        }
    }
}
