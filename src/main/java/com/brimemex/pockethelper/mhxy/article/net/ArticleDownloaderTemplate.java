/*
 * Performs one request and turns the reply into an ArticleResult. The result is seeded with the
 * caller's placeholder, and checkError runs before and after the fetch, returning early on
 * failure. A good reply is parsed with the given TypeToken. The app-server path and the forum path
 * differ only in which Downloader fetch they call.
 */
package com.brimemex.pockethelper.mhxy.article.net;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.brimemex.base.network.httpclient.JsonHelper;

import java.util.Map;

public class ArticleDownloaderTemplate<T> {
	private Downloader mDownloader;

	public ArticleDownloaderTemplate(Context context) {
		mDownloader = new Downloader(context);
	}

	/**
	 * Every fetch passes 1 to the Downloader as the request method; a subclass can override this.
	 */
	public short getRequestMethod() {
		return 1;
	}

	public ArticleResult<T> getAppServerData(Map<String, String> params,
			String url, T obj, TypeToken<ArticleResult<T>> typeToken) {
		// Built before any network work so that every early return carries the placeholder
		// content.
		ArticleResult<T> result = new ArticleResult<T>(obj);
		if (mDownloader.checkError(result)) {
			return result;
		}
		String resultString = getAppServerResultString(url, params,
				mDownloader);
		if (params == null) {
			Log.d("接口API:", url + "\n" + resultString);
		} else {
			Log.d("接口API:", url + "\n" + params.toString() + "\n" + resultString);
		}
		// Checked against the fetched text before parsing, so a reply the Downloader rejects never
		// reaches Gson.
		if (mDownloader.checkError(result, resultString)) {
			return result;
		}
		try {
			result = JsonHelper.getResult(resultString, typeToken);
		} catch (Exception e) {
			// When parsing throws, the assignment above never happens, so the seeded result keeps
			// its placeholder and is marked ERROR_NO_RESULT.
			result.setErrorCode(ArticleResult.ERROR_NO_RESULT);
			e.printStackTrace();
		}
		return result;
	}

	public String getAppServerResultString(String url,
			Map<String, String> params, Downloader downloader) {
		return downloader.getJsonContentGZip(url, params, getRequestMethod());
	}

	/**
	 * Same flow as getAppServerData, but the text comes from getJsonContentFromForum.
	 */
	public ArticleResult<T> getBbsServerData(Map<String, String> params,
			String url, T obj, TypeToken<ArticleResult<T>> typeToken) {
		ArticleResult<T> result = new ArticleResult<T>(obj);
		if (mDownloader.checkError(result)) {
			return result;
		}
		String resultString = getBbsServerResultString(url, params,
				mDownloader);
		if (params == null) {
			Log.d("接口API:", url + "\n" + resultString);
		} else {
			Log.d("接口API:", url + "\n" + params.toString() + "\n" + resultString);
		}
		if (mDownloader.checkError(result, resultString)) {
			return result;
		}
		try {
			result = JsonHelper.getResult(resultString, typeToken);
		} catch (Exception e) {
			result.setErrorCode(ArticleResult.ERROR_NO_RESULT);
			e.printStackTrace();
		}
		return result;
	}

	public String getBbsServerResultString(String url,
			Map<String, String> params, Downloader downloader) {
		return downloader
				.getJsonContentFromForum(url, params, getRequestMethod());
	}
}
