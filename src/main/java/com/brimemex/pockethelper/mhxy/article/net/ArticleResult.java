/*
 * Response envelope for the article APIs. Gson fills the server's code, msg and result object,
 * while errorCode records failures found on the client side. getErrorCode combines the two: a
 * nonzero server code is mapped to one of the small set of client error constants. Paging reads
 * and writes go through the nested ArticleContentResult.
 */
package com.brimemex.pockethelper.mhxy.article.net;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimemex.pockethelper.mhxy.R;

public class ArticleResult<T> {
	
	private int total;
	
	public void setTotal(int total) {
		this.total = total;
	}
	
	public int getTotal() {
		return total;
	}

	public static final int OK = 0;
	public static final int ERROR_NO_RESULT = 1;
	public static final int ERROR_NO_PERMISSION = 2;
	public static final int ERROR_NET = -1;
	public static final int ERROR_NEED_LOGIN = 6;
	public static final int ERROR_OTHER_ERROR = 7;

	/**
	 * Used only by isHasReturnValidCodeSimulator, which compares the raw server code with 200 and
	 * never looks at errorCode.
	 */
	public static final int simulatorOK = 200;

	@Expose
	private int code;

	@Expose
	private String msg;

	@SerializedName("result")
	@Expose
	private ArticleContentResult<T> contentResult;

	/**
	 * Client-side status that starts at OK; the downloader template sets it, and getErrorCode may
	 * overwrite it.
	 */
	private int errorCode = OK;
	private int pageNumber;

	public ArticleResult() {

	}

	public ArticleResult(int errorCode, T obj) {
		this.errorCode = errorCode;
		contentResult = new ArticleContentResult<T>(obj);
	}

	public ArticleResult(T obj) {
		contentResult = new ArticleContentResult<T>(obj);

	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	/**
	 * A nonzero server code replaces the stored value on every read: code 100000 yields
	 * ERROR_NEED_LOGIN (6), even after setErrorCode. With code 0, the local value is returned,
	 * such as ERROR_NO_RESULT after a parse failure.
	 */
	public int getErrorCode() {
		if (code != 0) {
			errorCode = getErrorCodeFromApiError(code);
		}
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Requires contentResult to be set; an instance made by the no-arg constructor has it only
	 * when the JSON contained a result object.
	 */
	public T getResult() {
		return contentResult.content;
	}

	public void setResult(T result) {
		contentResult.content = result;
	}

	public ArticleContentResult<T> getContentResult() {
		return contentResult;
	}

	public void setContentResult(ArticleContentResult<T> result) {
		contentResult = result;
	}

	/**
	 * Returns "" rather than null when no result object exists.
	 */
	public String getDownOffset() {
		return contentResult != null ? contentResult.downOffset : "";
	}

	/**
	 * Unlike the getter, this throws instead of creating a missing content holder.
	 */
	public void setDownOffset(String downOffset) {
		if (contentResult == null) {
			throw new IllegalStateException(
					"conteResult is null ,so you can't set downOffset to it !!");
		}
		contentResult.downOffset = downOffset;
	}

	// 100000 ：（未登录或者登录过的旧token过期）
	// 100001 ：（接口参数错误）
	// 100002 ：（接口已废弃或不存在）
	// 100003 ：（签到过程中不能做该操作）
	// 100007：（更新数据库数据失败）
	// 200002 ：（商品id无效）
	private static final int API_ERROR_NEED_LOGIN = 100000;
	private static final int API_ERROR_PARAMETER_ERROR = 100001;
	private static final int API_ERROR_API_OUTDATE = 100002;
	private static final int API_ERROR_SIGN_IN_FORBIDDEN = 100003;
	private static final int API_ERROR_UPDATE_DB_FAILED = 100007;
	private static final int API_ERROR_INVALID_GOODS_ID = 200002;

	/**
	 * Codes 131, 100000 and 100101 mean a new login is needed, and the listed parameter, API,
	 * sign-in, database and goods codes map to ERROR_OTHER_ERROR. Any other code falls to
	 * ERROR_NO_RESULT, including the other BBS constants; for example, 100801 yields 1.
	 */
	private int getErrorCodeFromApiError(int code) {
		int error = ERROR_NO_RESULT;
		switch (code) {
		case BBS_API_ERROR_SIGN_ERROR:// 签到异常
		case API_ERROR_NEED_LOGIN:
		case BBS_API_ERROR_LOGIN_ERROR:
			error = ERROR_NEED_LOGIN;
			break;
		case API_ERROR_API_OUTDATE:
		case API_ERROR_INVALID_GOODS_ID:
		case API_ERROR_PARAMETER_ERROR:
		case API_ERROR_SIGN_IN_FORBIDDEN:
		case API_ERROR_UPDATE_DB_FAILED:
			error = ERROR_OTHER_ERROR;
			break;
		default:
			error = ERROR_NO_RESULT;
			break;
		}
		return error;
	}

	private static final int BBS_API_ERROR_LOGIN_ERROR = 100101;

	private static final int BBS_API_ERROR_COLLECT_OR_CANCEL_ERROR = 100801;
	private static final int BBS_API_ERROR_COLLOECT_POSTS_ERROR = 100401;

	private static final int BBS_API_ERROR_FID_ERROR = 100701;

	private static final int BBS_API_ERROR_SIGN_ERROR = 131;

	private static final int BBS_API_ERROR_DB_ERROR = 111;

	private static final int BBS_API_ERROR_NO_API_FILE = 121;

	private static final int BBS_API_ERROR_API_PARAM_ERROR = 122;

	private static final int BBS_API_ERROR_NO_API = 123;

	private static final int BBS_API_ERROR_POST_DETAIL_ERROR = 100301;

	private static final int BBS_API_ERROR_POSTS_API_ERROR = 100201;

	private static final int BBS_API_ERROR_PUBLISH_POST_ERROR = 100901;

	private static final int BBS_API_ERROR_REPLY_POST_ERROR = 101001;

	private static final int BBS_API_ERROR_USER_GAME_INFO_ERROR = 100601;

	private static final int BBS_API_ERROR_MY_POSTS_ERROR = 100501;

	/**
	 * Goes through getErrorCode, so it is true only when the server code is 0 and no client error
	 * was recorded.
	 */
	public boolean isHasReturnValidCode() {
		return getErrorCode() == OK;
	}

	public boolean isHasReturnValidCodeSimulator() {
		return getCode() == simulatorOK;
	}

	/**
	 * Only ERROR_NET and ERROR_NEED_LOGIN are replaced by localized strings; any other code
	 * returns errorMessage unchanged, including null.
	 */
	public static String getErrorTips(Context context, int errorCode,
			String errorMessage) {
		String errorTips = errorMessage;
		switch (errorCode) {
		case ERROR_NET:
			errorTips = context.getString(R.string.net_error_retry_tips);
			break;
		case ERROR_NEED_LOGIN:
			errorTips = context.getString(R.string.reLogin_retry_tips);
			break;
		default:
			break;

		}
		return errorTips;
	}
}
