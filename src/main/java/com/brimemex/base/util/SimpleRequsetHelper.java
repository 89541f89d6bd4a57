package com.brimemex.base.util;

import android.content.Context;

import com.androidplus.net.NetworkUtil;
import com.brimemex.base.network.Result;
import com.brimemex.base.network.httpclient.JsonHelper;
import com.google.gson.reflect.TypeToken;

import org.apache.http.HttpException;

import java.io.IOException;

/**
 * Runs one request that a subclass makes and parses its answer. The Result is never null: no
 * network or no answer sets ERROR_NET, an unreadable answer ERROR_PARSE.
 */
public abstract class SimpleRequsetHelper {

	private Context mContext;

	public SimpleRequsetHelper(Context context) {
		mContext = context;
	}

	public abstract String getFromRequest() throws HttpException, IOException;

	public <T> Result<T> getData(TypeToken<Result<T>> typeToken) {
		Result<T> result = new Result<T>();
		if (!NetworkUtil.getInstance(mContext).isNetworkOK()) {
			result.setErrorCode(Result.ERROR_NET);
			return result;
		}
		String json;
		try {
			json = getFromRequest();
		} catch (Exception e) {
			e.printStackTrace();
			json = null;
		}
		if (json == null || json.length() == 0) {
			result.setErrorCode(Result.ERROR_NET);
			return result;
		}
		try {
			Result<T> parsed = JsonHelper.getResult(json, typeToken);
			if (parsed != null) {
				return parsed;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		result.setErrorCode(Result.ERROR_PARSE);
		return result;
	}
}
