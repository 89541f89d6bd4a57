/*
 * All loading goes through loadNetData, which starts a GetMatchListAsyncTask that carries only
 * whether to refresh; the task reads mHeroId, mZrlb and mDownOffset when it runs, so a filter tap
 * sets mZrlb and then refreshes. A refresh asks from an empty offset and replaces the list, a
 * load-more asks from mDownOffset and appends, and each page with matches moves mDownOffset on.
 * The filter list is filled once, from the first page that brings filters. A failure shows the
 * retry view on refresh but only a toast on load-more.
 */
package com.brimemex.pockethelper.mhxy.zone;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.androidplus.os.PriorityAsyncTask;
import com.brimemex.base.network.Result;
import com.brimemex.base.ui.BaseFragment;
import com.brimemex.base.util.UmengUtil;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.zone.listener.OnMatchFilterClickListener;
import com.brimemex.pockethelper.mhxy.zone.network.ZoneDownloader;
import com.brimemex.pockethelper.mhxy.zone.store.MatchListInfo;
import com.brimemex.pockethelper.mhxy.zone.store.adapter.heromatch.MatchFilterListAdapter;
import com.brimemex.pockethelper.mhxy.zone.store.adapter.imagebox.ImageBoxAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The matches of one hero as image boxes, under the match filters. A filter reloads the list with
 * its key as zrlb; pulling down reloads it and pulling up adds the next page from down_offset.
 */
public class HeroMatchFragment extends BaseFragment {
	/**
	 * Page size sent with every request, as a string.
	 */
	private static final String LIMIT = "10";

	@ViewMapping(id = R.id.hero_match_filter_list)
	private ListView mFilterList;
	@ViewMapping(id = R.id.hero_match_list)
	private PullToRefreshListView mMatchList;

	private Context mContext;
	private MatchFilterListAdapter mFilterAdapter;
	private ImageBoxAdapter mImageBoxAdapter;
	private String mHeroId;
	/**
	 * Empty until a filter is tapped; it is sent as zrlb on every load.
	 */
	private String mZrlb = "";
	/**
	 * Start of the next page, from the last page received; a refresh sends the empty string
	 * instead.
	 */
	private String mDownOffset = "";

	public static HeroMatchFragment newInstance(String heroId) {
		HeroMatchFragment heroMatchFragment = new HeroMatchFragment();
		Bundle args = new Bundle();
		// Key read back in init; without arguments mHeroId stays null.
		args.putString("hero_detail_hero_id", heroId);
		heroMatchFragment.setArguments(args);
		return heroMatchFragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.hero_match_fragment;
	}

	@Override
	protected void init() {
		mContext = getActivity();
		Bundle args = getArguments();
		if (args != null) {
			mHeroId = args.getString("hero_detail_hero_id");
		}
		// Binds the @ViewMapping fields to the inflated view, which the adapters below need.
		ViewMappingUtil.mapView(this, getView());
		// The content view is shown at once; the first load's onPreExecute then switches to the
		// loading view.
		getmLoadingHelper().showContentView();
		hideTitleBar();

		mFilterAdapter = new MatchFilterListAdapter(mContext, mFilterList, new OnMatchFilterClickListener() {
			@Override
			public void onMatchFilterClick(String key) {
				// The new key is stored before the reload, so the task sends it.
				mZrlb = key;
				loadNetData(true);
			}
		});
		mFilterList.setAdapter(mFilterAdapter);
		mImageBoxAdapter = new ImageBoxAdapter(mContext, false, null, null, true);
		mMatchList.setAdapter(mImageBoxAdapter);
		// BOTH lets a pull down refresh and a pull up load the next page.
		mMatchList.setMode(PullToRefreshBase.Mode.BOTH);
		mMatchList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadNetData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadNetData(false);
			}
		});
		loadNetData(true);
	}

	@Override
	public void onFailRequest() {
		super.onFailRequest();
		// When the base fragment reports a failed request, the list is reloaded from the first
		// page.
		loadNetData(true);
	}

	/**
	 * With isRefresh the list starts again from the first page, else the next page is added.
	 */
	private void loadNetData(boolean isRefresh) {
		new GetMatchListAsyncTask(isRefresh).execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		UmengUtil.onResumeFragment("HeroMatchFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengUtil.onPauseFragment("HeroMatchFragment");
	}

	private class GetMatchListAsyncTask extends PriorityAsyncTask<Void, Void, Result<MatchListInfo>> {
		private boolean isRefresh;

		public GetMatchListAsyncTask(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		protected void onPreExecute(Void... params) {
			// A pull shows its own spinner; the first load and a filter change cover the page.
			if (isRefresh && !mMatchList.isRefreshing()) {
				getmLoadingHelper().showLoadingView();
			}
			super.onPreExecute();
		}

		@Override
		protected Result<MatchListInfo> doInBackground(Void... params) {
			// A refresh leaves mDownOffset out and asks from the start.
			return new ZoneDownloader(mContext).getMatchListInfo(mHeroId, isRefresh ? "" : mDownOffset, LIMIT, mZrlb);
		}

		@Override
		protected void onPostExecute(Result<MatchListInfo> result) {
			super.onPostExecute(result);
			// The fragment may have left the screen while loading, and views are not touched then.
			if (!isAdded() || isDetached() || isRemoving()) {
				return;
			}
			// Ends the pull spinner whether the load worked or not.
			if (mMatchList.isRefreshing()) {
				mMatchList.onRefreshComplete();
			}
			// A failed load-more keeps the loaded items and only toasts; a failed refresh replaces
			// the page with the retry view.
			if (!result.isHasReturnValidCode()) {
				if (isRefresh) {
					getmLoadingHelper().showRetryView(mContext, result.getErrorCode());
				} else {
					showErrorToast(result.getErrorCode());
				}
				return;
			}
			getmLoadingHelper().showContentView();
			MatchListInfo info = result.getResult();
			// The filters come with every page and are shown once.
			if (mFilterAdapter.getCount() == 0 && info.getFilterBox() != null) {
				mFilterAdapter.addAll(info.getFilterBox());
			}
			if (isRefresh) {
				// Cleared only once a valid response is in, so the old items stay visible while
				// the reload runs.
				mImageBoxAdapter.clear();
			}
			// An empty page leaves mDownOffset unchanged, so the next pull up asks from the same
			// offset. Example: if a refresh brings ten matches and down_offset 10, a pull up asks
			// from 10, and an empty answer toasts that there are no more.
			if (info.getMatchList() != null && info.getMatchList().size() > 0) {
				mImageBoxAdapter.addAll(info.getMatchList());
				mDownOffset = info.getDown_offset();
			} else {
				showToast(isRefresh ? R.string.result_empty : R.string.hero_match_no_more);
			}
		}
	}
}
