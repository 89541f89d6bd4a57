/*
 * onCreate sets the layout, then puts AnswerListFragment into activity_content unless the fragment
 * manager already holds one under the tag.
 */
package com.brimemex.pockethelper.mhxy.answer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.brimemex.base.ui.BaseActivity;
import com.brimemex.base.ui.BaseFragment;
import com.brimemex.pockethelper.mhxy.R;

/**
 * Hosts the answer search, AnswerListFragment, under one tag.
 */
public class AnswerListActivity extends BaseActivity {

	public static final String TAG_ANSWER_LIST = "TAG_ANSWER_LIST";

	public static Intent getLaunchIntent(Context context) {
		return new Intent(context, AnswerListActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_list_activity);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// After recreation the manager restores the old fragment under this tag, and reusing it
		// avoids adding a second copy.
		BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(TAG_ANSWER_LIST);
		if (fragment == null) {
			fragment = new AnswerListFragment();
		}
		if (!fragment.isAdded()) {
			transaction.replace(R.id.activity_content, fragment, TAG_ANSWER_LIST);
		}
		// Commits even after the state has been saved, when a plain commit would throw. With
		// nothing to add, the transaction is empty.
		transaction.commitAllowingStateLoss();
	}
}
