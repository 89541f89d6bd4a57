/*
 * Loads one school's detail entries and lists them with ShowDetailAdapter. init reads the id from
 * the "ID" argument and starts GetSchoolIntroListAsyncTask, which calls
 * SchoolDownloader.getIntroInfo off the main thread. onPostExecute then picks the content, empty
 * or retry view from the result, and onFailRequest repeats the whole load.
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

public class SchoolIntroFragment extends BaseFragment {


	@ViewMapping(id = R.id.schoolIntroListView)
	private ListView mPullListView;

	private Activity mContext;

	private ShowDetailAdapter mAdapter;

	private String id;


	@Override
	protected int getLayoutId() {
		return R.layout.school_intro_content_layout;
	}

	@Override
	protected void init() {
		mContext = getActivity();
		// The key matches SchoolActivity.ID; a null id is passed on unchanged to getIntroInfo.
		id = getArguments().getString("ID");
		ViewMappingUtil.mapView(this, getView());
		mAdapter = new ShowDetailAdapter(mContext);
		mPullListView.setAdapter(mAdapter);
		getData();
	}

	private void getData() {
		// The loading view is shown on every load, retries included, since this screen keeps no
		// cached copy to show meanwhile.
		getmLoadingHelper().showLoadingView();
		new GetSchoolIntroListAsyncTask().execute();
	}

	@Override
	public void onFailRequest() {
		getData();
	}

	private class GetSchoolIntroListAsyncTask extends
			PriorityAsyncTask<Void, Void, Result<HeroDetailResult>> {

		private boolean showLoading;

		public GetSchoolIntroListAsyncTask() {
		}

		@Override
		protected void onPreExecute(Void... params) {
			if (showLoading) {
				getmLoadingHelper().showLoadingView();
			}
			super.onPreExecute();
		}

		@Override
		protected Result<HeroDetailResult> doInBackground(Void... arg) {
			Result<HeroDetailResult> result = null;
			try {
				SchoolDownloader mDownloader = new SchoolDownloader(mContext);
				result = mDownloader.getIntroInfo(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result<HeroDetailResult> result) {
			super.onPostExecute(result);
			// Results arriving after the fragment is detached are dropped, since its views and
			// string resources are no longer usable.
			if (getActivity() == null || getActivity().isFinishing()
					|| !isAdded()) {
				return;
			}
			if (result != null && result.isHasReturnValidCode()) {
				// A valid code without a result offers a retry (below).
				if (result.getResult() != null) {
					getmLoadingHelper().showContentView();
					List<BoxAllViewsBean> mList = result.getResult().getZone_list();
					// zone_list is shown only when it has items; a null or empty list puts the
					// empty view over the content view set above.
					if (mList != null && mList.size() > 0) {
						mAdapter.setDataList(mList);
					} else {
						getmLoadingHelper().showEmptyView(mContext);
					}
				} else {
					getmLoadingHelper().showRetryView(
							getString(R.string.result_empty));
				}
			} else {
				String error = null;
				// error code 1: no network
				if (result != null && result.getErrorCode() == Result.ERROR_NET) {
					error = getString(R.string.net_error_retry_tips);
				} else {
					error = getString(R.string.result_error_default_retry_tips);
				}
				ToastManager.getInstance(mContext).makeToast(
						error, false);
				getmLoadingHelper().showRetryView(error);
			}
		}
	}
}
