/*
 * Shows a hero's list of image boxes, loaded from the network for the hero id passed in the
 * fragment arguments. newInstance stores the id under a bundle key, and init reads it back. init
 * then maps the views, builds the adapter and starts a background load. The load's result either
 * replaces the adapter's contents or switches to the retry view. A retry from the loading helper
 * runs the same load again.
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
import com.brimemex.pockethelper.mhxy.zone.network.ZoneDownloader;
import com.brimemex.pockethelper.mhxy.zone.store.FlyMaterialInfo;
import com.brimemex.pockethelper.mhxy.zone.store.adapter.imagebox.ImageBoxAdapter;

public class FlyMaterialFragment extends BaseFragment{
	@ViewMapping(id = R.id.fly_material_list)
	private ListView mFlyMaterialList;
	private Context mContext;
	private ImageBoxAdapter mImageBoxAdapter;
	private String mHeroId;
	
	public static FlyMaterialFragment newInstance(String heroId){
		FlyMaterialFragment flyMaterialFragment=new FlyMaterialFragment();
		Bundle args=new Bundle();
		// init reads the id back with this same key; without arguments mHeroId stays null.
		args.putString("hero_detail_hero_id",heroId);
		flyMaterialFragment.setArguments(args);
		return flyMaterialFragment;
	}
	@Override
	protected int getLayoutId() {
		return R.layout.hero_fly_material_fragment;
	}

	@Override
	protected void init() {
		mContext=getActivity();
		Bundle args=getArguments();
		if(args!=null){
			mHeroId=args.getString("hero_detail_hero_id");
		}
		// Mapping needs the view that getView returns, so mFlyMaterialList stays null until this
		// runs.
		ViewMappingUtil.mapView(this, getView());
		getmLoadingHelper().showContentView();
		initTopBar();
		initViewContent();
		setViewAction();
		loadNetData(true);
	}
	
	
	/**
	 * Retrying after a failure loads the boxes again.
	 */
	@Override
	public void onFailRequest() {
		super.onFailRequest();
		loadNetData(true);
	}

	private void initTopBar(){
		hideTitleBar();
	}

	private void initViewContent() {
		// The adapter is created before the first load starts, so onPostExecute always has one to
		// fill.
		mImageBoxAdapter=new ImageBoxAdapter(mContext,true,"http://helper.example/mhxy/game_api","get_good_detail",true);
		mFlyMaterialList.setAdapter(mImageBoxAdapter);
	}

	private void loadNetData(boolean isRefresh) {
		// Each call starts a new task; a retry does not stop a load that is still running.
		new GetFlyMaterialAsyncTask(isRefresh).execute();
	}

	private void setViewAction() {

	}

	@Override
	public void onResume() {
		super.onResume();
		UmengUtil.onResumeFragment("FlyMaterialFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		UmengUtil.onPauseFragment("FlyMaterialFragment");
	}
	
	private class GetFlyMaterialAsyncTask extends
			PriorityAsyncTask<Void, Void, Result<FlyMaterialInfo>> {
		private boolean isRefresh;

		public GetFlyMaterialAsyncTask(boolean isRefresh) {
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
		protected Result<FlyMaterialInfo> doInBackground(Void... params) {
			// Any exception from the download is printed and leaves the result null, which
			// onPostExecute handles like an empty response.
			Result<FlyMaterialInfo>  result = null;
			try {
				result = new ZoneDownloader(mContext).getFlyMaterialInfo(mHeroId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result<FlyMaterialInfo> result) {
			super.onPostExecute(result);
			// Results that arrive after the fragment has left its activity are dropped, because
			// getString and the loading helper need an attached fragment.
			if (!isAdded() || isDetached() || isRemoving()) {
				return;
			}
			if (result != null) {
				getmLoadingHelper().showContentView();
				// The old boxes are cleared only when the new list is non-empty; an empty list
				// shows the retry view with the empty-result message instead.
				if (result.getResult().getImageBoxBeanArrayList()!= null && result.getResult().getImageBoxBeanArrayList().size() > 0) {
					mImageBoxAdapter.clear();
					mImageBoxAdapter.addAll(result.getResult().getImageBoxBeanArrayList());
				} else {
					getmLoadingHelper().showRetryView(
							getString(R.string.result_empty));
				}
			} else {
				getmLoadingHelper().showRetryView(
						getString(R.string.result_empty));
			}

		}
	}
	
}
