/*
 * Shows the school list in a grid backed by one dataList shared with SchoolAdapter. getDatas first
 * fills the grid from the JSON copy kept in SharedPreferences. When the network is up,
 * GetSchoolListAsyncTask then downloads a fresh list through SchoolDownloader. A non-empty
 * download replaces dataList, refreshes the adapter and is written back to the cache by
 * saveSchoolList. Tapping a cell opens SchoolActivity's detail screen for that entry.
 */
package com.brimemex.pockethelper.mhxy.school;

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
import com.brimemex.pockethelper.mhxy.school.adapter.SchoolAdapter;
import com.brimemex.pockethelper.mhxy.school.network.SchoolDownloader;
import com.brimemex.pockethelper.mhxy.zone.store.bean.commonlist.ListItemBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.commonlist.ListWrapBean;

import java.util.ArrayList;
import java.util.List;

public class SchoolFragment extends BaseFragment {

	@ViewMapping(id = R.id.school_gridview)
	private GridView mGridView;

	private SchoolAdapter mAdapter;

	/**
	 * The adapter holds this same list instance, so updates clear and refill it and then call
	 * notifyDataSetChanged; assigning a new list would leave the grid showing the old one.
	 */
	private List<ListItemBean> dataList = new ArrayList<ListItemBean>();

	public Context mContext;

	@Override
	protected int getLayoutId() {
		return R.layout.school_content_layout;
	}

	@Override
	protected void init() {
		mContext = getActivity();
		initTopView();
		// View mapping must run before mGridView is touched, and the adapter must exist before
		// getDatas, which may call notifyDataSetChanged right away.
		ViewMappingUtil.mapView(this, getView());
		mAdapter = new SchoolAdapter(mContext, dataList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (view != null) {
					// Each cell's Holder is read from the view tag; a cell without one, or whose
					// entry has no id (no detail intent), ignores the click.
					SchoolAdapter.Holder mHolder = (SchoolAdapter.Holder) view.getTag();
					if (mHolder != null && !StringUtil.isNullOrEmpty(mHolder.data.id)) {
						// getSchoolDetailIntent returns null only for an empty id, which the check
						// above rules out.
						getActivity().startActivity(
								SchoolActivity.getSchoolDetailIntent(
										getActivity(), mHolder.data.id, mHolder.data.name));
					}

				}
			}
		});
		getDatas();
	}

	private void initTopView() {
		getTopView().setTitleText(getString(R.string.school_title_bar_name));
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

	/**
	 * 获取数据
	 */
	public void getDatas() {
		// Offline, only the cached list is shown, or the retry view if the cache is empty; no
		// request is made.
		if (!NetworkUtil.getInstance(getActivity()).isNetworkOK()) {
			getSpDataIfShowEmptyView(true);
			return;
		}
		boolean hasData = getSpDataIfShowEmptyView(false);
		// The loading view covers the grid only when there is no cached list to show in the
		// meantime.
		if (!hasData) {
			getmLoadingHelper().showLoadingView();
		}
		new GetSchoolListAsyncTask().execute();
	}

	/**
	 * 本地缓存数据
	 * 
	 * @param showRetry
	 */
	public boolean getSpDataIfShowEmptyView(boolean showRetry) {
		// Returns true when the cache held at least one item and was copied into the grid; false
		// leaves dataList untouched.
		List<ListItemBean> spData = getSPData();
		if (spData != null && spData.size() != 0) {
			dataList.clear();
			dataList.addAll(spData);
			mAdapter.notifyDataSetChanged();
			return true;
		} else {
			if (showRetry) {
				getmLoadingHelper().showRetryView(
						getString(R.string.net_error_retry_tips));
			}
			return false;
		}
	}
	
		public List<ListItemBean> getSPData(){
			String str=SharedPreferencesUtil.getSchoolList(getActivity());
			List<ListItemBean> list=new ArrayList<ListItemBean>();
			// An absent or empty stored string yields an empty list, not null.
			if(!StringUtil.isNullOrEmpty(str)){
				list=JsonHelper.getResult(str, new TypeToken<List<ListItemBean>>() {
    			});
			}
			return list;
		}
		
		public void saveSchoolList(){
			Gson gson=new GsonBuilder().create();
			String str="";
			try {
				// A serialization failure leaves str empty, so nothing is written and the previous
				// cache stays.
				str=gson.toJson(dataList);
			} catch (Exception e) {
			}
			if(!StringUtil.isNullOrEmpty(str)){
				SharedPreferencesUtil.putSchoolList(mContext, str);
			}
		}

	private class GetSchoolListAsyncTask extends
			PriorityAsyncTask<Void, Void, Result<ListWrapBean>> {

		public GetSchoolListAsyncTask() {
		}

		@Override
		protected void onPreExecute(Void... params) {
			super.onPreExecute();
		}

		@Override
		protected Result<ListWrapBean> doInBackground(Void... arg) {
			Result<ListWrapBean> result = null;
			try {
				SchoolDownloader mDownloader = new SchoolDownloader(mContext);
				result = mDownloader.getSchoolListInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result<ListWrapBean> result) {
			super.onPostExecute(result);
			// The task can finish after the user has left, and touching views or resources of a
			// detached fragment would fail, so the result is dropped then.
			if (getActivity() == null || getActivity().isFinishing()
					|| !isAdded()) {
				return;
			}

			getmLoadingHelper().showContentView();
			if (result != null) {
				if (result.isHasReturnValidCode()) {
					ListWrapBean bean = result.getResult();
					// An empty download keeps whatever cached list is showing; the empty view
					// appears only when the grid has nothing.
					if (bean == null || bean.list == null
							|| bean.list.size() == 0) {
						if (dataList.size() == 0) {
							getmLoadingHelper().showEmptyView(mContext);
						}
						return;
					}
					dataList.clear();
					dataList.addAll(bean.list);
					mAdapter.notifyDataSetChanged();
					
					// Only a non-empty list reaches the cache, so a good cache is never
					// overwritten by an empty one.
					saveSchoolList();
				} else {
					// With cached items on screen, a failed request is silent; the toast and retry
					// view appear only for an empty grid.
					if (dataList.size() == 0) {
						String error = null;
						// error code 1: no network
						if (result.getErrorCode() == Result.ERROR_NET) {
							error = getString(R.string.net_error_retry_tips);
						} else {
							error = getString(R.string.result_error_default_retry_tips);
						}
						ToastManager.getInstance(mContext).makeToast(error,
								false);
						getmLoadingHelper().showRetryView(error);
					}
				}
			} else {
				// A null result means doInBackground caught an exception.
				if (dataList.size() == 0) {
					getmLoadingHelper().showRetryView();
				}
			}

		}
	}
}
