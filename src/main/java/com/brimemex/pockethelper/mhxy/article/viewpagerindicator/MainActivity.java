package com.brimemex.pockethelper.mhxy.article.viewpagerindicator;

import android.app.Activity;
import android.os.Bundle;

/**
 * Sets no content view; onCreate only runs the base class setup.
 */
public class MainActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
