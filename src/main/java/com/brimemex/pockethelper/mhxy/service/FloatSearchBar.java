/*
 * A LinearLayout that inflates layout_search_bar into itself at construction, so the inflated
 * children become its own children.
 */
package com.brimemex.pockethelper.mhxy.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brimemex.pockethelper.mhxy.R;

public class FloatSearchBar extends LinearLayout {

	private Context mContext;
	private LinearLayout layout = null;
    public FloatSearchBar(Context context) {
        super(context);
		mContext = context;
		initViews();
    }

    private View initViews() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Because a root is given, inflate attaches the layout to this view and returns this view.
		return inflater.inflate(R.layout.layout_search_bar, this);
    }

}
