/*
 * Every screen built on this class is in AppManager's list from onCreate to onDestroy, which lets
 * finishSubActivity close a group of them.
 */
package com.brimemex.base.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brimemex.base.app.AppManager;

/**
 * Registers every screen with AppManager while it lives.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}
}
