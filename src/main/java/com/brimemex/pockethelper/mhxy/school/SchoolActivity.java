/*
 * Hosts one of two school screens in R.id.activity_content: the school grid (SchoolFragment) or
 * the detail pager (SchoolIntroViewPageFragment). onCreate reads IN_TYPE, ID and NAME from the
 * Intent, checkTag turns any unknown IN_TYPE back into the home tag, and changeFragment then
 * places the chosen fragment. The two static factories build the Intents that select each screen;
 * the detail one also carries the id and name passed on to the pager as arguments.
 */
package com.brimemex.pockethelper.mhxy.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;

import com.androidplus.util.StringUtil;
import com.brimemex.base.ui.BaseActivity;
import com.brimemex.base.ui.BaseFragment;
import com.brimemex.pockethelper.mhxy.R;

public class SchoolActivity extends BaseActivity {
	
	public static final String IN_TYPE = "IN_TYPE";
	/** 
	 * 主页
	 */
	public static final String TAG_SCHOLL_HOME = "TAG_SCHOLL_HOME";

	public static final String TAG_VIEWPAGE = "TAG_VIEWPAGE";
	
	public static final String ID = "ID";

	public static final String NAME = "NAME";
	
	public  String id;
	
	public  String name;
	
	public String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school);
		
		// A missing IN_TYPE extra means the home screen; id and name stay null when absent, which
		// only matters for the pager.
		if (getIntent().hasExtra(IN_TYPE)) {
			tag = getIntent().getStringExtra(IN_TYPE);
		} else {
			tag = TAG_SCHOLL_HOME;
		}
		if(getIntent().hasExtra(ID)){
			id = getIntent().getStringExtra(ID);
		}
		if(getIntent().hasExtra(NAME)){
			name = getIntent().getStringExtra(NAME);
		}
		
		checkTag();
		changeFragment();
	}

	private void checkTag() {
		// 判断值
		if (!tag.equals(TAG_SCHOLL_HOME) && !tag.equals(TAG_VIEWPAGE)) {
			tag = TAG_SCHOLL_HOME;
		}
	}

	private void changeFragment() {

		FragmentTransaction mTransaction = getSupportFragmentManager()
				.beginTransaction();

		// A fragment already registered under the tag, for example after the activity is
		// recreated, is reused instead of adding a second copy, and replace runs only when it is
		// not yet added.
		if (tag.equals(TAG_SCHOLL_HOME)) {
			BaseFragment schooFragment = (BaseFragment) getSupportFragmentManager()
					.findFragmentByTag(TAG_SCHOLL_HOME);
			if (schooFragment == null) {
				schooFragment = new SchoolFragment();
			}
			if (!schooFragment.isAdded()) {
				mTransaction.replace(R.id.activity_content, schooFragment,
						TAG_SCHOLL_HOME);
			}
		} else if (tag.equals(TAG_VIEWPAGE)) {
			BaseFragment viewPageFragment = (BaseFragment) getSupportFragmentManager()
					.findFragmentByTag(TAG_VIEWPAGE);
			// Arguments are set only on a newly made fragment; a reused one keeps the id and name
			// it was created with.
			if (viewPageFragment == null) {
				viewPageFragment = new SchoolIntroViewPageFragment();
				Bundle mBundle = new Bundle();
				mBundle.putString(ID, id);
				mBundle.putString(NAME, name);
				viewPageFragment.setArguments(mBundle);
			}
			if (!viewPageFragment.isAdded()) {
				mTransaction.replace(R.id.activity_content, viewPageFragment,
						TAG_VIEWPAGE);
			}
		} 
		// Lets the commit go through even after the activity state has been saved.
		mTransaction.commitAllowingStateLoss();
	}
	
	/**
	 * intent
	 * 
	 * @param context
	 * @return
	 */
	public static Intent getMainStartIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, SchoolActivity.class);
		intent.putExtra(IN_TYPE, TAG_SCHOLL_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	
	/**
	 * intent
	 * 
	 * @param context
	 * @return
	 */
	public static Intent getSchoolDetailIntent(Context context,String id,String name) {
		Intent intent = null;
		// Returns null for a null or empty id, so callers must check the result before
		// startActivity; SchoolFragment only calls this after checking the id.
		if (StringUtil.isNullOrEmpty(id)) {
			return intent;
		}
		intent = new Intent();
		intent.setClass(context, SchoolActivity.class);
		intent.putExtra(IN_TYPE, TAG_VIEWPAGE);
		intent.putExtra(NAME, name);
		intent.putExtra(ID, id);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("keydown","keydown:"+getSupportFragmentManager().getBackStackEntryCount());
		return super.onKeyDown(keyCode, event);
	}
}
