/*
 * One place to change the pull header layout for every refresh list.
 */
package com.brimemex.base.widget;

import com.brimemex.base.R;

/**
 * Gives RefreshListView.setRefreshPull the header layout all refresh lists share.
 */
public class RefreshListHelp {

	public static int getRefreshHeader() {
		return R.layout.refresh_listview_refresh_header;
	}
}
