/*
 * WebViewClient that first offers each link to urlIntercept and otherwise loads it in the same
 * WebView, so navigation never leaves for an outside browser.
 */
package com.brimemex.base.util;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the WebView; a subclass takes the URLs it handles itself in urlIntercept.
 */
public abstract class BaseWebViewClient extends WebViewClient {

	protected Activity mActivity;

	public BaseWebViewClient(Activity activity) {
		mActivity = activity;
	}

	/**
	 * True when the URL was handled and is not to be loaded.
	 */
	public abstract boolean urlIntercept(WebView view, String url);

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!urlIntercept(view, url)) {
			view.loadUrl(url);
		}
		// Always true: the client takes over every link, having either handled it or loaded it
		// itself.
		return true;
	}
}
