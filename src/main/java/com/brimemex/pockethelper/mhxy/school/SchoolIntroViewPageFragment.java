/*
 * Shows a school's detail as a two-page ViewPager with an intro tab and a recommend tab. init
 * reads ID and NAME from the arguments set by SchoolActivity, titles the top bar with the name,
 * and gives the id to SchoolViewPagerAdapter. Tab clicks move the pager, and the pager's page
 * listener keeps the two tabs' selected states in step, so one tab is highlighted at a time.
 */
package com.brimemex.pockethelper.mhxy.school;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.androidplus.util.StringUtil;
import com.brimemex.base.ui.BaseFragment;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.school.adapter.SchoolViewPagerAdapter;

public class SchoolIntroViewPageFragment extends BaseFragment implements View.OnClickListener {

	@ViewMapping(id = R.id.intro_tab)
	private TextView mIntroTab;
	
	@ViewMapping(id = R.id.recommend_tab)
	private TextView mRecommendTab;
	
	@ViewMapping(id = R.id.schoolViewPage)
	private ViewPager mViewPage;
	
	public static final int TAB_INTRO = 0;
	
	public static final int TAB_RECOMMENT = 1;

	public static final int TAB_ALL_COUNT = 2;
	
	private SchoolViewPagerAdapter mPagerAdapter;
	
	public  String id;
	
	public  String name;
	
	private Context mContext;
	
	public int CURRENT_TAG = 0;
	
	@Override
	protected int getLayoutId() {
		return R.layout.school_page_content_layout;
	}

	@Override
	protected void init() {
		mContext = getActivity();
		id = getArguments().getString("ID");
		name = getArguments().getString("NAME");
		ViewMappingUtil.mapView(this, getView());
		initTopView();
		// The child fragment manager is used because the pages are fragments nested inside this
		// one.
		mPagerAdapter = new SchoolViewPagerAdapter(getChildFragmentManager(), id);
		mViewPage.setAdapter(mPagerAdapter);
		mViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Position 1 highlights the recommend tab; every other position, 0 included,
				// highlights the intro tab.
				switch (position) {
				case TAB_RECOMMENT:
					mIntroTab.setSelected(false);
					mRecommendTab.setSelected(true);
					break;
				case TAB_INTRO:
				default:
					mIntroTab.setSelected(true);
					mRecommendTab.setSelected(false);
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		// The listener fires only on later page changes, so the starting highlight is set here
		// from the current item, which is TAB_INTRO on a fresh pager.
		if(mViewPage.getCurrentItem() == TAB_INTRO){
			mIntroTab.setSelected(true);
			mRecommendTab.setSelected(false);
		}else{
			mIntroTab.setSelected(false);
			mRecommendTab.setSelected(true);
		}
		mIntroTab.setOnClickListener(this);
		mRecommendTab.setOnClickListener(this);
	}
	
	private void initTopView() {
		// A null or empty name falls back to the generic school title.
		if(!StringUtil.isNullOrEmpty(name)){
			getTopView().setTitleText(name);
		}else{
			getTopView().setTitleText(getString(R.string.school_title_bar_name));
		}
		getTopView().setNextImageVisibility(View.GONE);
		getTopView().setBackImageClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// setCurrentItem triggers onPageSelected when the page changes, and that updates the tab
		// highlights.
		switch (v.getId()) {
		case R.id.intro_tab://介绍
			mViewPage.setCurrentItem(TAB_INTRO);
			break;
		case R.id.recommend_tab://推荐
			mViewPage.setCurrentItem(TAB_RECOMMENT);
			break;
		}		
	}
}
