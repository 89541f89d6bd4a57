/*
 * Builds the hero screen from its launch intent: getStartIntent packs the id and name, and
 * onCreate binds the views, shows the name in the title bar and gives the id to
 * HeroContentAdapter, whose pages the indicator then shows as tabs.
 */
package com.brimemex.pockethelper.mhxy.zone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brimemex.base.ui.BaseActivity;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.base.widget.BaseTopView;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.article.viewpagerindicator.TabPageIndicator;
import com.brimemex.pockethelper.mhxy.zone.store.adapter.HeroContentAdapter;

/**
 * The page of one hero under its name: its details, fly materials and matches, one tab each.
 */
@ViewMapping(id = R.layout.hero_content_activity)
public class HeroContentActivity extends BaseActivity {
	/**
	 * Intent extra keys, read back in onCreate.
	 */
	public static final String ID = "ID";
	public static final String NAME = "NAME";

	@ViewMapping(id = R.id.hero_content_title)
	private BaseTopView mTopView;
	@ViewMapping(id = R.id.hero_content_indicator)
	private TabPageIndicator mIndicator;
	@ViewMapping(id = R.id.hero_content_pager)
	private ViewPager mViewPager;

	public static Intent getStartIntent(Context context, String id, String name) {
		Intent intent = new Intent(context, HeroContentActivity.class);
		intent.putExtra(ID, id);
		intent.putExtra(NAME, name);
		// The image boxes start it from whatever context they hold.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ViewMapping fields, which are null until this call, so it has to come before
		// any of them is used.
		ViewMappingUtil.mapView(this, this);

		mTopView.setTitleText(getIntent().getStringExtra(NAME));
		// The title bar has no next action here; its back image finishes the screen.
		mTopView.setNextImageVisibility(View.GONE);
		mTopView.setBackImageClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The adapter is set first, so the indicator has pages to build its tabs from.
		mViewPager.setAdapter(new HeroContentAdapter(getSupportFragmentManager(), getIntent().getStringExtra(ID)));
		mIndicator.setViewPager(mViewPager);
	}
}
