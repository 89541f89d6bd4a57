/*
 * Runs one request end to end: it checks the network, fetches the text through Downloader, logs it
 * and parses it into Result<T> with the caller's TypeToken. A failure at any step returns the
 * Result seeded with obj, with an errorCode set, instead of throwing. A subclass can override
 * getRequestMethod and the two ...ResultString methods to change the method or how the text is
 * fetched.
 */
package com.brimemex.base.network.httpurlconnection;

import android.content.Context;
import android.util.Log;

import com.brimemex.base.network.Result;
import com.brimemex.base.network.httpclient.JsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Fetches and parses one request. The Result it gives is never null: on failure it is the one
 * seeded with obj, with its errorCode set.
 */
public class DownloaderTemplate<T> {
	private Downloader mDownloader;

	public DownloaderTemplate(Context context) {
		mDownloader = new Downloader(context);
	}

	/**
	 * POST by default; override it to send the parameters in the query string.
	 */
	public short getRequestMethod() {
		return Downloader.METHOD_POST;
	}

	public Result<T> getAppServerData(Map<String, String> params, String url, T obj,
			TypeToken<Result<T>> typeToken) {
		// Seeded so that a failed call still hands back obj as its result.
		Result<T> result = new Result<T>(obj);
		if (mDownloader.checkError(result)) {
			return result;
		}
		return parse(result, url, params, getAppServerResultString(url, params, mDownloader),
				typeToken);
	}

	public String getAppServerResultString(String url, Map<String, String> params,
			Downloader downloader) {
		return downloader.getJsonContentGZip(url, params, getRequestMethod());
	}

	public Result<T> getBbsServerData(Map<String, String> params, String url, T obj,
			TypeToken<Result<T>> typeToken) {
		Result<T> result = new Result<T>(obj);
		if (mDownloader.checkError(result)) {
			return result;
		}
		return parse(result, url, params, getBbsServerResultString(url, params, mDownloader),
				typeToken);
	}

	public String getBbsServerResultString(String url, Map<String, String> params,
			Downloader downloader) {
		return downloader.getJsonContentFromForum(url, params, getRequestMethod());
	}

	private Result<T> parse(Result<T> result, String url, Map<String, String> params,
			String resultString, TypeToken<Result<T>> typeToken) {
		Log.d("接口API:", url + "\n" + params + "\n" + resultString);
		// Null or empty text means the request failed, so the error is ERROR_NET, not ERROR_PARSE.
		if (mDownloader.checkError(result, resultString)) {
			return result;
		}
		try {
			// On success the parsed object replaces the seeded one, so obj is dropped and
			// errorCode is OK.
			Result<T> parsed = JsonHelper.getResult(resultString, typeToken);
			if (parsed != null) {
				return parsed;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when parsing throws or gives null.
		result.setErrorCode(Result.ERROR_PARSE);
		return result;
	}
}
