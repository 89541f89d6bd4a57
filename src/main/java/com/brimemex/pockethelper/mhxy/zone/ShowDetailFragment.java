/*
 * Shows a hero's detail boxes in a list, loaded for the hero id and type stored in its arguments,
 * and replaces the title with the name when the name is non-empty. newInstance packs the three
 * values into the arguments. init reads them, sets up the top bar and adapter, then starts a
 * GetHeroDetailAsyncTask, and a retry after a failure starts another one. The task fetches off the
 * main thread. On success it hands the zone list to ShowDetailAdapter; otherwise it picks a
 * network or a generic error message, shows it as a toast and puts it in the retry view.
 */
package com.brimemex.pockethelper.mhxy.zone;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.androidplus.os.PriorityAsyncTask;
import com.androidplus.ui.ToastManager;
import com.androidplus.util.StringUtil;
import com.brimemex.base.network.Result;
import com.brimemex.base.ui.BaseFragment;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.zone.network.HeroDetailDownloader;
import com.brimemex.pockethelper.mhxy.zone.network.HeroDetailResult;
import com.brimemex.pockethelper.mhxy.zone.store.adapter.ShowDetailAdapter;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BoxAllViewsBean;

import java.util.List;

public class ShowDetailFragment extends BaseFragment {

    @ViewMapping(id = R.id.list_show_detail)
    private ListView mListView;

    private ShowDetailAdapter mAdapter;

    private Context mContext;

    /**
     * The empty default is always overwritten in initArguments before any load starts.
     */
    private String heroId = "";
    private String type;
    private String name;

    /**
     * The bundle keys here must match the ones read in initArguments, which calls getArguments
     * without a null check, so this factory is how the fragment gets its required arguments.
     */
    public static ShowDetailFragment newInstance(String heroId,String type, String name) {
        ShowDetailFragment fragment = new ShowDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("hero_detail_hero_id", heroId);
		bundle.putString("TYPE", type);
		bundle.putString("NAME", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onFailRequest() {
        super.onFailRequest();

        loadNetData(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_detail;
    }

    @Override
    protected void init() {
        mContext = getActivity();

        ViewMappingUtil.mapView(this, getView());
        initTopView();
        // Must run before initViewContent, which reads name, and before loadNetData, whose task
        // reads heroId and type.
        initArguments();

        getmLoadingHelper().showContentView();
        initViewContent();

        loadNetData(true);
    }

    private void initTopView() {

        getTopView().setTitleText(getString(R.string.tactical_title_bar_name));
        getTopView().setNextImageVisibility(View.GONE);
        getTopView().setBackImageClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        heroId = bundle.getString("hero_detail_hero_id");
		type = bundle.getString("TYPE");
		name = bundle.getString("NAME");
    }

    private void initViewContent() {
        mAdapter = new ShowDetailAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // A null or empty name keeps the default title set in initTopView.
        if(!StringUtil.isNullOrEmpty(name))
        	getTopView().setTitleText(name);

    }

    private void loadNetData(boolean needShowLoad) {
        new GetHeroDetailAsyncTask(needShowLoad).execute();
    }

    /**
     * 英雄详情请求数据
     */
    private class GetHeroDetailAsyncTask extends
            PriorityAsyncTask<Void, Void, Result<HeroDetailResult>> {

        private boolean isRefresh;

        public GetHeroDetailAsyncTask(boolean isRefresh) {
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
        protected Result<HeroDetailResult> doInBackground(Void... params) {
            Result<HeroDetailResult> result = null;
            try {
                // Any exception leaves the result null, which onPostExecute reports with the
                // network error message.
                result = new HeroDetailDownloader(mContext).getHeroDetail(heroId, type);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Result<HeroDetailResult> result) {
            super.onPostExecute(result);
            // The fetch may finish after the fragment has left its activity, so the UI updates are
            // skipped in that case.
            if (!isAdded() || isDetached() || isRemoving()) {
                return;
            }

            // Success needs both a non-null result and a valid return code. A result with any
            // other code goes to the error branch.
            if (result != null && result.isHasReturnValidCode()) {
                getmLoadingHelper().showContentView();
				List<BoxAllViewsBean> beanList = result.getResult().getZone_list();
                // An empty or missing list shows the retry view with the result_empty text, and
                // the adapter keeps any earlier data.
                if(beanList!=null && beanList.size()>0){
					mAdapter.setDataList(beanList);
                }else{
                    getmLoadingHelper().showRetryView(getString(R.string.result_empty));
                }
			} else {
				String errorTipsString;
                // A null result and an ERROR_NET code both get net_error_retry_tips; every other
                // error code gets result_error_default_retry_tips.
                if (result == null || result.getErrorCode() == Result.ERROR_NET) { // 网络错误时显示
                	errorTipsString = getString(R.string.net_error_retry_tips);
                } else { // 其他错误时显示
                	errorTipsString =  getString(R.string.result_error_default_retry_tips);
                }
                // The same message is both shown as a toast and placed in the retry view.
                ToastManager.getInstance(mContext).makeToast(errorTipsString,false);
                getmLoadingHelper().showRetryView(errorTipsString);
            }
        }
    }
}
