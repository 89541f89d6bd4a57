/*
 * Wraps the base httpurlconnection Downloader and adds network checks that mark an ArticleResult
 * with ERROR_NET, plus an upgrade check against the CMS host. A caller checks first with
 * checkError(result) and, after the request, with checkError(result, content). Each check returns
 * true once the result has been marked as failed. The two request methods pass straight through to
 * the base downloader.
 */
package com.brimemex.pockethelper.mhxy.article.net;

import android.content.Context;
import android.text.TextUtils;

import com.androidplus.net.NetworkUtil;
import com.brimemex.base.network.Result;
import com.brimemex.base.network.httpurlconnection.DownloaderTemplate;
import com.brimemex.pockethelper.mhxy.upgrade.Upgrade;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * The article services' twin of the base Downloader: the same requests, with the errors set on an
 * ArticleResult (ERROR_NET, -1, for no network or no answer).
 */
public class Downloader {

	/**
	 * Built from ArticleDownloader.HOST_CMS when the class loads.
	 */
	private static final String CHECK_SOFT_UPDATE = ArticleDownloader.HOST_CMS + "soft_update";

	private Context mContext;
	/**
	 * Written with its full name because this class has the same simple name.
	 */
	private com.brimemex.base.network.httpurlconnection.Downloader mDownloader;

	public Downloader(Context context) {
		mContext = context;
		mDownloader = new com.brimemex.base.network.httpurlconnection.Downloader(context);
	}

	/**
	 * Before a request: true, with ERROR_NET set, when there is no network.
	 */
	public boolean checkError(ArticleResult<?> result) {
		if (!NetworkUtil.getInstance(mContext).isNetworkOK()) {
			result.setErrorCode(ArticleResult.ERROR_NET);
			return true;
		}
		return false;
	}

	/**
	 * After a request: true, with ERROR_NET set, when nothing came back.
	 */
	public boolean checkError(ArticleResult<?> result, String content) {
		// A null string and an empty string both count as no answer.
		if (TextUtils.isEmpty(content)) {
			result.setErrorCode(ArticleResult.ERROR_NET);
			return true;
		}
		return false;
	}

	public String getJsonContentGZip(String url, Map<String, String> params, short method) {
		// Passed through unchanged; the base downloader makes the request and returns its content.
		return mDownloader.getJsonContentGZip(url, params, method);
	}

	public String getJsonContentFromForum(String url, Map<String, String> params, short method) {
		return mDownloader.getJsonContentFromForum(url, params, method);
	}

	/**
	 * The server's upgrade information, or null when it can't be had.
	 */
	public Upgrade checkSoftUpdate() {
		// Sent with no parameters and a null third argument; the TypeToken tells the template to
		// parse the reply as a Result of Upgrade.
		Result<Upgrade> result = new DownloaderTemplate<Upgrade>(mContext).getAppServerData(
				new HashMap<String, String>(), CHECK_SOFT_UPDATE, null,
				new TypeToken<Result<Upgrade>>() {
				});
		// Without a valid code the result gives null rather than whatever Upgrade it holds.
		return result.isHasReturnValidCode() ? result.getResult() : null;
	}
}
