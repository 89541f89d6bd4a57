/*
 * Envelope for a server answer: Gson fills code, msg and result, and the client sets a transient
 * errorCode when the request itself fails. Callers check isHasReturnValidCode and otherwise show
 * getErrorTips.
 */
package com.brimemex.base.network;

import android.content.Context;

import com.brimemex.base.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A server answer: code, msg and result come from the JSON; errorCode tells what went wrong on
 * the way (ERROR_NET: no network or no answer, ERROR_PARSE: an answer that can't be read).
 */
public class Result<T> {

	public static final int OK = 0;
	public static final int ERROR_NET = 1;
	public static final int ERROR_PARSE = 1003;

	@Expose
	private int code;

	@Expose
	private String msg;

	@Expose
	@SerializedName("result")
	private T result;

	/**
	 * Transient, so Gson neither reads nor writes it; it stays OK on every parsed answer.
	 */
	private transient int errorCode = OK;

	public Result() {
	}

	public Result(T obj) {
		result = obj;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * True only when the request got through and the server answered code 0; a parsed answer with
	 * code 5 gives false.
	 */
	public boolean isHasReturnValidCode() {
		return errorCode == OK && code == 0;
	}

	/**
	 * Only ERROR_NET maps to the fixed retry text; every other code, ERROR_PARSE included, falls
	 * back to defaultTips, which the callers here pass as the server msg.
	 */
	public static String getErrorTips(Context context, int errorCode, String defaultTips) {
		if (errorCode == ERROR_NET) {
			return context.getString(R.string.net_error_retry_tips);
		}
		return defaultTips;
	}
}
