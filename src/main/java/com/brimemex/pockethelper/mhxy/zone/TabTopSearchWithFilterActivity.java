/*
 * Shows the tab top search screen. onCreate and onNewIntent both call changeFragment, which reuses
 * the fragment found under fragmentTag or creates one, so launching the activity again does not
 * stack extra copies.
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
 * Hosts a single TabTopSearchFragement under the fixed tag in fragmentTag.
 */
public class TabTopSearchWithFilterActivity extends BaseActivity {

	public  final String fragmentTag = "TAB_TOP_FRAGMENT";

	/**
	 * The intent carries no extras, because the hosted fragment needs no arguments here.
	 */
	public static Intent getLaunchIntent(Context context) {
		return new Intent(context, TabTopSearchWithFilterActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.container_activity);

		changeFragment();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		changeFragment();

	}

	private void changeFragment() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// When the tagged fragment is already added, no replace is queued and the commit is empty,
		// so only the first call swaps in content.
		BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
		if (fragment == null) {
			fragment = TabTopSearchFragement.getInstance();
		}
		if (!fragment.isAdded()) {
			fragmentTransaction.replace(R.id.activity_content, fragment, fragmentTag);
		}
		// Allowing state loss lets the commit run from onNewIntent after the state may have been
		// saved; the cost is that the change can be lost if that state is restored.
		fragmentTransaction.commitAllowingStateLoss();
	}
}
