/*
 * Hosts a single fragment: getLaunchIntent packs the id, detail type and name, and onCreate puts
 * one ShowDetailFragment built from them into the container layout under TAG_DETAIL.
 */
package com.brimemex.pockethelper.mhxy.zone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.brimemex.base.ui.BaseActivity;
import com.brimemex.base.ui.BaseFragment;
import com.brimemex.pockethelper.mhxy.R;

/**
 * The detail page of one item: a ShowDetailFragment with the boxes that get_detail gives for its
 * id and detail type, under its name.
 */
public class HeroDetailActivity extends BaseActivity {
	public static final String ID = "ID";
	public static final String DETAIL_TYPE = "DETAIL_TYPE";
	public static final String NAME = "NAME";
	/**
	 * The tag by which the detail fragment is found again after the activity is recreated.
	 */
	private static final String TAG_DETAIL = "TAG_DETAIL";

	public static Intent getLaunchIntent(Context context, String id, String detailType, String name) {
		Intent intent = new Intent(context, HeroDetailActivity.class);
		intent.putExtra(ID, id);
		intent.putExtra(DETAIL_TYPE, detailType);
		intent.putExtra(NAME, name);
		// The box views start it from whatever context they hold.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.container_activity);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// After recreation the fragment manager has already restored the fragment, so it is reused
		// rather than built a second time from the intent.
		BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(TAG_DETAIL);
		if (fragment == null) {
			Intent intent = getIntent();
			fragment = ShowDetailFragment.newInstance(intent.getStringExtra(ID),
					intent.getStringExtra(DETAIL_TYPE), intent.getStringExtra(NAME));
		}
		// A restored fragment is already added and left as it is; only a new one is put in the
		// container.
		if (!fragment.isAdded()) {
			transaction.replace(R.id.activity_content, fragment, TAG_DETAIL);
		}
		// Does not throw if the activity's state has already been saved.
		transaction.commitAllowingStateLoss();
	}
}
