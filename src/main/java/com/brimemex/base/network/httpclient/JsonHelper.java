/*
 * Turns JSON text into the generic type carried by a TypeToken with a fresh Gson, keeping type
 * arguments such as Result<UserInfo>.
 */
package com.brimemex.base.network.httpclient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JsonHelper {

	/**
	 * Null text gives null; text that is not the expected JSON throws.
	 */
	public static <T> T getResult(String json, TypeToken<T> typeToken) {
		return new Gson().fromJson(json, typeToken.getType());
	}
}
