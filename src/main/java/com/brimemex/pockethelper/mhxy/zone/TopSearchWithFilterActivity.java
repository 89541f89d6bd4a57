/*
 * Shows a TopSearchWithFilterFragment for the type string carried in the launch intent. The type
 * also serves as the fragment tag, so each type keeps its own reusable instance. onCreate and
 * onNewIntent both read the type and call changeFragment, so a new intent with a different type
 * replaces the fragment on screen.
 */
package com.brimemex.pockethelper.mhxy.zone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.androidplus.util.StringUtil;
import com.brimemex.base.ui.BaseActivity;
import com.brimemex.base.ui.BaseFragment;
import com.brimemex.pockethelper.mhxy.R;

public class TopSearchWithFilterActivity extends BaseActivity {
	public static final String IN_TYPE = "IN_TYPE";

	/**
	 * Returns null for a null or empty type, so a caller must check the result before starting the
	 * activity.
	 */
	public static Intent getLaunchIntent(Context context, String inType) {
		Intent intent;
		if(StringUtil.isNullOrEmpty(inType)){
			intent = null;
		}else{
			intent = new Intent(context, TopSearchWithFilterActivity.class);
			intent.putExtra(IN_TYPE, inType);
		}

		return intent;
	}

	/**
	 * The type from the most recent intent; onNewIntent overwrites it.
	 */
	public String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.container_activity);

		type = getIntent().getStringExtra(IN_TYPE);

		changeFragment(type);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		type = intent.getStringExtra(IN_TYPE);

		changeFragment(type);

	}

	private void changeFragment(String inType) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// The tag is the type. Sending the same type again finds the fragment already added and
		// commits nothing, while a new type creates a fragment and replaces the current one.
		BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(inType);
		if(fragment == null){
			fragment = TopSearchWithFilterFragment.getInstance(inType);
		}
		if (!fragment.isAdded()) {
			fragmentTransaction.replace(R.id.activity_content, fragment, inType);
		}
		fragmentTransaction.commitAllowingStateLoss();
	}
}
