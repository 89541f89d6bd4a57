/*
 * Shows one tactical entry's detail list. It reads ID, NAME and TYPE from the arguments that
 * TacticalActivity sets and titles the top bar with the name. It then loads the entry through
 * TacticalDownloader.getDetailInfo on a background task. The result handler shows the list, or a
 * retry view with an empty or error message, and onFailRequest simply runs the load again.
 */
package com.brimemex.pockethelper.mhxy.tactical;

import android.app.Activity;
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
import com.brimemex.pockethelper.mhxy.tactical.network.TacticalDownloader;
import com.brimemex.pockethelper.mhxy.zone.network.HeroDetailResult;
import com.brimemex.pockethelper.mhxy.zone.store.adapter.ShowDetailAdapter;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BoxAllViewsBean;

import java.util.List;

public class TacticalDetailFragment extends BaseFragment {
	@ViewMapping(id = R.id.schoolIntroListView)
	private ListView mPullListView;
	private ShowDetailAdapter mAdapter;
	private Activity mContext;
	private String id;
	private String name;
	private String type;

	@Override
	protected int getLayoutId() {
		return R.layout.school_intro_content_layout;
	}

	@Override
	protected void init() {
		mContext = getActivity();
		// getArguments must be non-null; TacticalActivity always sets a bundle on a detail
		// fragment it creates.
		id = getArguments().getString(TacticalActivity.ID);
		name = getArguments().getString(TacticalActivity.NAME);
		type = getArguments().getString(TacticalActivity.TYPE);
		// Fills the @ViewMapping fields, so mPullListView is usable only after this call.
		ViewMappingUtil.mapView(this, getView());
		initTopView();
		mAdapter = new ShowDetailAdapter(mContext);
		mPullListView.setAdapter(mAdapter);
		getData();
	}

	private void initTopView() {
		if (!StringUtil.isNullOrEmpty(name)) {
			getTopView().setTitleText(name);
		} else {
			// A null or empty name falls back to the generic tactical title.
			getTopView().setTitleText(getString(R.string.tactical_title_bar_name));
		}
		getTopView().setNextImageVisibility(View.GONE);
		getTopView().setBackImageClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	private void getData() {
		// The loading view shown here stays until onPostExecute replaces it with content or a
		// retry view.
		this.getmLoadingHelper().showLoadingView();
		new GetTacticalListAsyncTask().execute();
	}

	@Override
	public void onFailRequest() {
		getData();
	}

	private class GetTacticalListAsyncTask extends PriorityAsyncTask<Void, Void, Result<HeroDetailResult>> {
		private boolean showLoading;

		public GetTacticalListAsyncTask() {
		}

		@Override
		protected void onPreExecute(Void... params) {
			if (showLoading) {
				getmLoadingHelper().showLoadingView();
			}
			super.onPreExecute(new Void[0]);
		}

		@Override
		protected Result<HeroDetailResult> doInBackground(Void... params) {
			// Any exception from the download leaves the result null, which onPostExecute treats
			// as an empty result.
			Result<HeroDetailResult> tacticalListInfoResult = null;
			try {
				TacticalDownloader tacticalDownloader = new TacticalDownloader(mContext);
				tacticalListInfoResult = tacticalDownloader.getDetailInfo(id, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return tacticalListInfoResult;
		}

		@Override
		protected void onPostExecute(Result<HeroDetailResult> tacticalListInfoResult) {
			super.onPostExecute(tacticalListInfoResult);
			// The callback can arrive after the fragment is detached or the activity is finishing;
			// then the result is dropped without touching views.
			if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
				if (tacticalListInfoResult != null) {
					if (tacticalListInfoResult != null && tacticalListInfoResult.isHasReturnValidCode()) {
						getmLoadingHelper().showContentView();
						List<BoxAllViewsBean> beanList = tacticalListInfoResult.getResult() == null ? null
								: tacticalListInfoResult.getResult().getZone_list();
						// A valid response with no result or no entries is treated like an empty result and
						// offers retry.
						if (beanList != null && beanList.size() > 0) {
							mAdapter.setDataList(beanList);
						} else {
							getmLoadingHelper().showRetryView(getString(R.string.result_empty));
						}
					} else {
						String errorTipsString;
						// Network failures get a network-specific hint; every other error code
						// gets the default retry text, shown both as a toast and on the retry
						// view.
						if (tacticalListInfoResult.getErrorCode() == Result.ERROR_NET) {
							errorTipsString = getString(R.string.net_error_retry_tips);
						} else {
							errorTipsString = getString(R.string.result_error_default_retry_tips);
						}
						ToastManager.getInstance(mContext).makeToast(errorTipsString, false);
						getmLoadingHelper().showRetryView(errorTipsString);
					}
				} else{
					// A null result shows the retry view with the empty-result text and no toast.
					getmLoadingHelper().showRetryView(getString(R.string.result_empty));
				}
			}
		}
	}
}
