/*
 * Shows the grid of tactical entries and keeps the last fetched list as JSON in SharedPreferences,
 * so it can be shown offline. getDatas first loads the cached list into dataList. When offline it
 * stops there, showing the empty view if there is no cache. When online it shows the loading view
 * only if the cache was empty, then fetches the list in the background. A non-empty response
 * replaces dataList and rewrites the cache, and a failure shows empty or retry views only while
 * dataList is still empty. Tapping an entry with an id opens its detail page through
 * TacticalActivity.
 */
package com.brimemex.pockethelper.mhxy.tactical;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.androidplus.net.NetworkUtil;
import com.androidplus.os.PriorityAsyncTask;
import com.androidplus.ui.ToastManager;
import com.androidplus.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.brimemex.base.network.Result;
import com.brimemex.base.network.httpclient.JsonHelper;
import com.brimemex.base.storage.SharedPreferencesUtil;
import com.brimemex.base.ui.BaseFragment;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.tactical.adapter.TacticalAdapter;
import com.brimemex.pockethelper.mhxy.tactical.network.TacticalDownloader;
import com.brimemex.pockethelper.mhxy.zone.store.bean.commonlist.ListItemBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.commonlist.ListWrapBean;

import java.util.ArrayList;
import java.util.List;

public class TacticalFragment extends BaseFragment {
	@ViewMapping(id = R.id.tactic_gridview)
	private GridView mGridView;

	private TacticalAdapter mAdapter;

	public Context mContext;
	/**
	 * Passed to the adapter in init and afterwards only changed in place with clear and addAll
	 * followed by notifyDataSetChanged.
	 */
	private List<ListItemBean> dataList = new ArrayList<ListItemBean>();

	@Override
	protected int getLayoutId() {
		return R.layout.tactical_content_layout;
	}

	@Override
	protected void init() {
		mContext = getActivity();
		ViewMappingUtil.mapView(this, getView());
		initTopView();
		mAdapter = new TacticalAdapter(mContext, dataList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (view != null) {
					// The tapped row's tag is read as a TacticalAdapter.Holder whose data supplies
					// the id, name and detailType for the detail intent.
					TacticalAdapter.Holder mHolder = (TacticalAdapter.Holder) view.getTag();
					// An entry without an id has no detail intent, so its tap does nothing.
					if (mHolder != null && !StringUtil.isNullOrEmpty(mHolder.data.id)) {
						getActivity()
								.startActivity(
										TacticalActivity
												.getTacticalDetailIntent(
														getActivity(),
														mHolder.data.id,
														mHolder.data.name,
														mHolder.data.detailType));
					}
				}

			}
		});
		getDatas();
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

	@Override
	public void onFailRequest() {
		getDatas();
	}

	public void getDatas() {
		// Offline: only the cache is used, and an empty cache shows the empty view with no network
		// attempt.
		if (!NetworkUtil.getInstance(mContext).isNetworkOK()) {
			getSpDataIfShowEmptyView(true);
		} else {
			// Online with a cache, the cached items stay visible without a loading view while the
			// refresh runs.
			boolean hasData = getSpDataIfShowEmptyView(false);
			if (!hasData) {
				getmLoadingHelper().showLoadingView();
			}
			new GetTacticalListAsyncTask().execute();
		}
	}

	/**
	 * Returns true when cached entries were loaded into dataList. showEmpty only decides whether an
	 * empty cache also shows the empty view.
	 */
	public boolean getSpDataIfShowEmptyView(boolean showEmpty) {
		boolean result = true;
		// A null or empty list both count as no cache.
		List<ListItemBean> list = getSPData();
		if (list != null && list.size() != 0) {
			dataList.clear();
			dataList.addAll(list);
			mAdapter.notifyDataSetChanged();
		} else {
			result = false;
			if (showEmpty) {
				getmLoadingHelper().showEmptyView(mContext);
			}
		};
		return result;
	}

	public List<ListItemBean> getSPData() {
		String str = SharedPreferencesUtil.getTacticalList(getActivity());
		List<ListItemBean> result = null;
		if (!StringUtil.isNullOrEmpty(str)) {
			result = JsonHelper.getResult(str,
					new TypeToken<List<ListItemBean>>() {
					});
		} else {
			// Nothing stored yields an empty list rather than null.
			result = new ArrayList<ListItemBean>();
		}
		return result;
	}

	public void saveTacticalList() {
		Gson gson = new GsonBuilder().create();
		String json = "";
		try {
			// Any serialization error leaves json empty, so the existing cache is not overwritten.
			json = gson.toJson(dataList);
		} catch (Exception e) {
		}
		if (!StringUtil.isNullOrEmpty(json)) {
			SharedPreferencesUtil.putTacticalList(mContext, json);
		}
	}

	private class GetTacticalListAsyncTask
			extends
			PriorityAsyncTask<Void, Void, Result<ListWrapBean>> {
		public GetTacticalListAsyncTask() {
		}

		@Override
		protected void onPreExecute(Void... params) {
			super.onPreExecute(new Void[0]);
		}

		@Override
		protected Result<ListWrapBean> doInBackground(Void... params) {
			Result<ListWrapBean> tacticalListInfoResult = null;
			try {
				TacticalDownloader tacticalDownloader = new TacticalDownloader(
						mContext);
				tacticalListInfoResult = tacticalDownloader.getTacticalListInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return tacticalListInfoResult;
		}

		@Override
		protected void onPostExecute(
				Result<ListWrapBean> tacticalListInfoResult) {
			super.onPostExecute(tacticalListInfoResult);
			if (getActivity() != null && !getActivity().isFinishing()
					&& isAdded()) {
				// Content is shown at once on every completion and is replaced below by an empty
				// or retry view only when dataList is still empty.
				getmLoadingHelper().showContentView();
				if (tacticalListInfoResult != null) {
					if (tacticalListInfoResult.isHasReturnValidCode()) {
						ListWrapBean list = tacticalListInfoResult.getResult();
						if (list != null && list.list != null
								&& list.list.size() != 0) {
							dataList.clear();
							dataList.addAll(list.list);
							mAdapter.notifyDataSetChanged();
							// The cache is rewritten only after a non-empty list has been
							// received.
							saveTacticalList();
						} else {
							// An empty response keeps whatever cached items are already shown.
							if (dataList.size() == 0)
								getmLoadingHelper().showEmptyView(mContext);
						}
					} else {
						// With items already on screen, an error is ignored with no toast or retry
						// view.
						if (dataList.size() == 0) {
							String errorTipsString;
							if (tacticalListInfoResult.getErrorCode() == Result.ERROR_NET) {
								errorTipsString = getString(R.string.net_error_retry_tips);
							} else {
								errorTipsString = getString(R.string.result_error_default_retry_tips);
							}
							ToastManager.getInstance(mContext).makeToast(
									errorTipsString, false);
							getmLoadingHelper().showRetryView(errorTipsString);
						}
					}
				} else {
					// A null result, which covers any exception in doInBackground, shows a retry
					// view with no message, and only when nothing is shown.
					if (dataList.size() == 0)
						getmLoadingHelper().showRetryView();
				}
			}
		}
	}
}
