/*
 * Runs two background tasks on one screen: GetHeroListAsyncTask fills the hero grid at start and
 * on retry, and GetHeroCompareAsyncTask, started by a grid tap in compare mode, fills the
 * comparison of mHeroId against the picked hero. Both report through the shared LoadingHelper,
 * which switches between the loading, retry and content views inside mContentLayout. The
 * comparison layout is made visible after a comparison and hidden again by back, so the grid stays
 * filled and isn't loaded again.
 */
package com.brimemex.pockethelper.mhxy.zone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidplus.os.PriorityAsyncTask;
import com.androidplus.ui.ToastManager;
import com.brimemex.base.network.Result;
import com.brimemex.base.ui.BaseActivity;
import com.brimemex.base.util.LoadingHelper;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.base.widget.BaseTopView;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.zone.network.HeroListDownloader;
import com.brimemex.pockethelper.mhxy.zone.network.ZoneDownloader;
import com.brimemex.pockethelper.mhxy.zone.store.HeroCompareInfo;
import com.brimemex.pockethelper.mhxy.zone.store.HeroListInfo;
import com.brimemex.pockethelper.mhxy.zone.store.HeroListStore;
import com.brimemex.pockethelper.mhxy.zone.store.adapter.HeroCompareAdapter;
import com.brimemex.pockethelper.mhxy.zone.store.adapter.HeroGridAdapter;
import com.brimemex.pockethelper.mhxy.zone.store.bean.HeroItemBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.attributebox.AttributeItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The heroes to pick from, loaded from the server into the local hero cache (the cache stands in
 * when the server can't be reached). In the compare mode a picked hero is compared with the given
 * one; otherwise it opens the hero's page.
 */
@ViewMapping(id = R.layout.hero_list_activity)
public class HeroListActivity extends BaseActivity {
	public static final String MODE = "MODE";
	public static final String HERO_ID = "HERO_ID";
	public static final String IDS = "IDS";
	/**
	 * Only this mode is acted on; any other value, including 0 when the extra is missing, opens
	 * hero pages.
	 */
	public static final int MODE_COMPARE = 4;
	/**
	 * Cache category under which the hero list is cleared, saved and read back.
	 */
	private static final String CATEGORY = "hero_filter";

	@ViewMapping(id = R.id.hero_list_title)
	private BaseTopView mTopView;
	@ViewMapping(id = R.id.hero_list_content)
	private FrameLayout mContentLayout;
	@ViewMapping(id = R.id.hero_list_grid)
	private GridView mHeroGrid;
	@ViewMapping(id = R.id.hero_compare_layout)
	private ScrollView mCompareLayout;
	@ViewMapping(id = R.id.hero_compare_title)
	private TextView mCompareTitle;
	@ViewMapping(id = R.id.hero_compare_grid)
	private GridView mCompareGrid;
	@ViewMapping(id = R.id.hero_compare_recommend)
	private TextView mRecommendText;
	@ViewMapping(id = R.id.hero_compare_restrain)
	private TextView mRestrainText;

	private int mMode;
	/**
	 * The hero that every picked hero is compared with, taken from the intent.
	 */
	private String mHeroId;
	private HeroGridAdapter mHeroGridAdapter;
	private HeroCompareAdapter mHeroCompareAdapter;
	private LoadingHelper mLoadingHelper;

	public static Intent getLaunchIntent(Context context, int mode, String heroId, String ids) {
		Intent intent = new Intent(context, HeroListActivity.class);
		intent.putExtra(MODE, mode);
		intent.putExtra(HERO_ID, heroId);
		intent.putExtra(IDS, ids);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewMappingUtil.mapView(this, this);
		mMode = getIntent().getIntExtra(MODE, 0);
		mHeroId = getIntent().getStringExtra(HERO_ID);

		mTopView.setTitleText(getString(mMode == MODE_COMPARE ? R.string.hero_compare_title : R.string.hero_list_title));
		mTopView.setNextImageVisibility(View.GONE);
		mTopView.setBackImageClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Retrying from the error view runs the list load again.
		mLoadingHelper = new LoadingHelper(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetHeroListAsyncTask().execute();
			}
		});
		// Set up before the first task below starts using mLoadingHelper.
		mLoadingHelper.onCreateView(LayoutInflater.from(this), mContentLayout);

		// Starts with no heroes; setHeroItemBeans fills it when the list task ends.
		mHeroGridAdapter = new HeroGridAdapter(this, null);
		mHeroGrid.setAdapter(mHeroGridAdapter);
		mHeroGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HeroItemBean picked = (HeroItemBean) mHeroGridAdapter.getItem(position);
				// In compare mode a tap compares and stays on this screen; in any other mode it
				// opens the picked hero's page.
				if (mMode == MODE_COMPARE) {
					new GetHeroCompareAsyncTask(picked.getId()).execute();
				} else {
					startActivity(HeroContentActivity.getStartIntent(HeroListActivity.this, picked.getId(), picked.getName()));
				}
			}
		});
		mHeroCompareAdapter = new HeroCompareAdapter(this, mCompareGrid);
		mCompareGrid.setAdapter(mHeroCompareAdapter);

		new GetHeroListAsyncTask().execute();
	}

	/**
	 * Back from a comparison returns to the heroes.
	 */
	@Override
	public void onBackPressed() {
		// The comparison lives in this screen rather than in another activity, so back first hides
		// it.
		if (mCompareLayout.getVisibility() == View.VISIBLE) {
			mCompareLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	private class GetHeroListAsyncTask extends PriorityAsyncTask<Void, Void, List<HeroItemBean>> {
		/**
		 * Kept from the server call so that, when nothing can be shown, the retry view can tell
		 * why.
		 */
		private int errorCode;

		@Override
		protected void onPreExecute(Void... params) {
			mLoadingHelper.showLoadingView();
			super.onPreExecute(params);
		}

		@Override
		protected List<HeroItemBean> doInBackground(Void... params) {
			Result<HeroListInfo> result = new HeroListDownloader(HeroListActivity.this).getHeroListInfo();
			errorCode = result.getErrorCode();
			HeroListStore store = new HeroListStore(HeroListActivity.this);
			// The cache is replaced only by a valid response that has a list; otherwise the old
			// cache stays and is read below, so heroes still show when the server can't be
			// reached.
			if (result.isHasReturnValidCode() && result.getResult().getHeroList() != null) {
				// Cleared before saving, so heroes that the server no longer sends don't remain.
				store.clearCacheList(CATEGORY);
				store.savePatchHeroList(result.getResult().getHeroList());
			}
			try {
				// The list is read back from the cache in both cases, so a fresh list and a cached
				// one come out the same way.
				return store.getHeroListByFilter(CATEGORY, null, null, 1);
			} catch (Exception e) {
				e.printStackTrace();
				return new ArrayList<HeroItemBean>();
			}
		}

		@Override
		protected void onPostExecute(List<HeroItemBean> heroes) {
			super.onPostExecute(heroes);
			// The activity may be closing when the task returns, and no view is touched then.
			if (isFinishing()) {
				return;
			}
			// Empty covers both a failed load with no cache and an empty list from the server.
			if (heroes.isEmpty()) {
				mLoadingHelper.showRetryView(HeroListActivity.this, errorCode);
				return;
			}
			mLoadingHelper.showContentView();
			mHeroGridAdapter.setHeroItemBeans(heroes);
		}
	}

	private class GetHeroCompareAsyncTask extends PriorityAsyncTask<Void, Void, Result<HeroCompareInfo>> {
		private String pickedId;

		public GetHeroCompareAsyncTask(String pickedId) {
			this.pickedId = pickedId;
		}

		@Override
		protected void onPreExecute(Void... params) {
			mLoadingHelper.showLoadingView();
			super.onPreExecute(params);
		}

		@Override
		protected Result<HeroCompareInfo> doInBackground(Void... params) {
			// Compares mHeroId from the intent with the picked hero's id.
			return new ZoneDownloader(HeroListActivity.this).getHeroCompareInfo(mHeroId, pickedId);
		}

		@Override
		protected void onPostExecute(Result<HeroCompareInfo> result) {
			super.onPostExecute(result);
			if (isFinishing()) {
				return;
			}
			// The loading view is removed before the result is checked, so a failed comparison
			// leaves the grid usable with only a toast.
			mLoadingHelper.showContentView();
			if (!result.isHasReturnValidCode()) {
				// The third argument is the default retry text handed to getErrorTips.
				ToastManager.getInstance(HeroListActivity.this).makeToast(Result.getErrorTips(HeroListActivity.this,
						result.getErrorCode(), getString(R.string.result_error_default_retry_tips)), false);
				return;
			}
			HeroCompareInfo info = result.getResult();
			mCompareTitle.setText(info.getTitle());
			mRecommendText.setText(info.getEdit_recommend());
			mRestrainText.setText(info.getRestrain());
			// Cleared first, so rows of an earlier comparison don't stay; a comparison without
			// statistics shows an empty grid.
			mHeroCompareAdapter.clear();
			if (info.getHeroCompareStaticsBeanArrayList() != null) {
				mHeroCompareAdapter.addAll(new ArrayList<AttributeItemBean>(info.getHeroCompareStaticsBeanArrayList()));
			}
			// Shown last, once every field is filled.
			mCompareLayout.setVisibility(View.VISIBLE);
		}
	}
}
