/*
 * Hosts either the tactical home grid or one tactical detail page in the activity_content
 * container. The IN_TYPE extra chooses between them. onCreate and onNewIntent both read IN_TYPE,
 * ID, NAME and TYPE into fields, force the tag to one of the two known values, then swap in the
 * matching fragment. An extra missing from a later intent leaves the field from the earlier one in
 * place. The two static builders create the intents for each page.
 */
package com.brimemex.pockethelper.mhxy.tactical;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.androidplus.util.StringUtil;
import com.brimemex.base.ui.BaseActivity;
import com.brimemex.base.ui.BaseFragment;
import com.brimemex.pockethelper.mhxy.R;

public class TacticalActivity extends BaseActivity {
	public static final String ID = "ID";
	public static final String NAME = "NAME";
	public static final String TYPE = "TYPE";
	public static final String IN_TYPE = "IN_TYPE";
	public static final String TAG_TACTICAL_HOME = "TAG_TACTICAL_HOME";
	public static final String TAG_DETAIL = "TAG_DETAIL";
	/**
	 * After checkTag this always holds TAG_TACTICAL_HOME or TAG_DETAIL.
	 */
	public String tag;
	public String id;
	public String name;
	public String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school);
		if (getIntent().hasExtra(IN_TYPE)) {
			tag = getIntent().getStringExtra(IN_TYPE);
		} else {
			tag = TAG_DETAIL;
		}
		if (getIntent().hasExtra(ID)) {
			id = getIntent().getStringExtra(ID);
		}
		if (getIntent().hasExtra(NAME)) {
			name = getIntent().getStringExtra(NAME);
		}
		if (getIntent().hasExtra(TYPE)) {
			type = getIntent().getStringExtra(TYPE);
		}
		checkTag();
		changeFragment();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The extras below are read from the new request.
		setIntent(intent);
		if (getIntent().hasExtra(IN_TYPE)) {
			tag = getIntent().getStringExtra(IN_TYPE);
		} else {
			tag = TAG_DETAIL;
		}
		// If the new intent lacks ID, NAME or TYPE, the value from the previous intent is kept and
		// may reach a new detail fragment.
		if (getIntent().hasExtra(ID)) {
			id = getIntent().getStringExtra(ID);
		}
		if (getIntent().hasExtra(NAME)) {
			name = getIntent().getStringExtra(NAME);
		}
		if (getIntent().hasExtra(TYPE)) {
			type = getIntent().getStringExtra(TYPE);
		}
		checkTag();
		changeFragment();
	}

	private void checkTag() {
		// Any other IN_TYPE value falls back to the detail page.
		if (!tag.equals(TAG_TACTICAL_HOME) && !tag.equals(TAG_DETAIL)) {
			tag = TAG_DETAIL;
		}
	}

	private void changeFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		if (tag.equals(TAG_TACTICAL_HOME)) {
			BaseFragment fragment = (BaseFragment) getSupportFragmentManager()
					.findFragmentByTag(TAG_TACTICAL_HOME);
			if (fragment == null) {
				fragment = new TacticalFragment();
			}
			// A fragment found by tag is already added, so nothing is queued and the shown home
			// grid stays as it is.
			if (!fragment.isAdded()) {
				transaction.replace(R.id.activity_content, fragment, TAG_TACTICAL_HOME);
			}
		} else if (tag.equals(TAG_DETAIL)) {
			BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(TAG_DETAIL);
			// Arguments are set only on a newly created detail fragment; an existing one is kept
			// only while it shows the requested id.
			if (fragment == null || !TextUtils.equals(id, fragment.getArguments().getString(ID))) {
				fragment = new TacticalDetailFragment();
				Bundle bundle = new Bundle();
				bundle.putString(ID, id);
				bundle.putString(NAME, name);
				bundle.putString(TYPE, type);
				fragment.setArguments(bundle);
			}
			if (!fragment.isAdded()) {
				transaction.replace(R.id.activity_content, fragment, TAG_DETAIL);
			}
		}
		// Allows the commit after the state has been saved, as can happen in onNewIntent, at the
		// cost of the change being lost if the activity is restored.
		transaction.commitAllowingStateLoss();
	}

	public static Intent getMainStartIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, TacticalActivity.class);
		intent.putExtra(IN_TYPE, TAG_TACTICAL_HOME);
		// FLAG_ACTIVITY_NEW_TASK lets these intents be started from a non-Activity context such as
		// a service or application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Returns null for a null or empty id, so callers must check the id or the result before
	 * calling startActivity.
	 */
	public static Intent getTacticalDetailIntent(Context context, String id, String name, String type) {
		Intent intent = null;
		if (StringUtil.isNullOrEmpty(id)) {
			intent = null;
		} else {
			intent = new Intent();
			intent.setClass(context, TacticalActivity.class);
			intent.putExtra(IN_TYPE, TAG_DETAIL);
			intent.putExtra(NAME, name);
			intent.putExtra(ID, id);
			intent.putExtra(TYPE, type);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			return intent;
		}
		return intent;
	}
}
