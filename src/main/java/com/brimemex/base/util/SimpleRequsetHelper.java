/*
 * getData checks connectivity, calls the subclass's getFromRequest and parses the text with
 * JsonHelper using the caller's type token. failed builds the fallback Result.
 */
package com.brimemex.base.util;

import android.content.Context;

import com.androidplus.net.NetworkUtil;
import com.brimemex.base.R;
import com.brimemex.base.network.Result;
import com.brimemex.base.network.httpclient.JsonHelper;
import com.google.gson.reflect.TypeToken;

import org.apache.http.HttpException;

import java.io.IOException;

/**
 * Runs one request that a subclass makes and parses its answer. The Result is never null: no
 * network or no answer sets ERROR_NET, an unreadable answer ERROR_PARSE; a failed request also
 * gets that code and its tip as msg, so callers that switch on getCode() show the tip.
 */
public abstract class SimpleRequsetHelper {

	private Context mContext;

	public SimpleRequsetHelper(Context context) {
		mContext = context;
	}

	/**
	 * Called on the thread that calls getData. It returns the raw reply, and null or empty counts
	 * as no answer.
	 */
	public abstract String getFromRequest() throws HttpException, IOException;

	public <T> Result<T> getData(TypeToken<Result<T>> typeToken) {
		if (!NetworkUtil.getInstance(mContext).isNetworkOK()) {
			return failed(Result.ERROR_NET);
		}
		String json;
		try {
			json = getFromRequest();
		} catch (Exception e) {
			e.printStackTrace();
			json = null;
		}
		if (json == null || json.length() == 0) {
			return failed(Result.ERROR_NET);
		}
		try {
			Result<T> parsed = JsonHelper.getResult(json, typeToken);
			// A null parse result is treated like an exception and falls through to ERROR_PARSE.
			if (parsed != null) {
				return parsed;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return failed(Result.ERROR_PARSE);
	}

	private <T> Result<T> failed(int errorCode) {
		Result<T> result = new Result<T>();
		result.setErrorCode(errorCode);
		// Both codes carry the same value, so callers reading either one see the failure.
		result.setCode(errorCode);
		result.setMsg(Result.getErrorTips(mContext, errorCode,
				mContext.getString(R.string.result_error_default_retry_tips)));
		return result;
	}
}
