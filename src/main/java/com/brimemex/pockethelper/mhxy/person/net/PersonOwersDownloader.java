/*
 * Wraps app-server calls in DownloaderTemplate. Each call builds a String-to-String parameter map,
 * passes the endpoint URL, and supplies a Gson TypeToken so the response is parsed into the
 * matching Result type. A new DownloaderTemplate is made per call with the stored Context.
 */
package com.brimemex.pockethelper.mhxy.person.net;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.brimemex.base.network.Result;
import com.brimemex.base.network.httpurlconnection.DownloaderTemplate;
import com.brimemex.pockethelper.mhxy.person.bean.MessageResult;

import java.util.HashMap;

public class PersonOwersDownloader {
	
	/**
	 * 获取消息列表
	 */
	private static final String GET_MESSAGE_URL = "http://api.example/mhxy/user_api/new_msg_list";
	
	/**
	 * 意见反馈
	 */
	private static final String SEND_FEEDBACK = "http://api.example/mhxy/cms_api/reportfeedback";
	
	/**
	 * 签到
	 */
	private static final String GET_SIGN_URL = "http://api.example/mhxy/user_api/user_sign_in";
	
	/**
	 * 与我关联的CD_KEY
	 */
	private static final String GET_MYCDKEYS_URL = "http://api.example/mhxy/user_api/get_user_prize";
	
	private Context mContext;
	
	public PersonOwersDownloader(Context context){
		this.mContext = context;
	}
	
	/**
	 * 获取消息 列表
	 * @return
	 */
	public Result<MessageResult> getMessageList() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The request carries an empty parameter map, and the anonymous TypeToken subclass keeps
		// the generic Result<MessageResult> type that erasure would otherwise lose.
		return new DownloaderTemplate<MessageResult>(mContext).getAppServerData(map, GET_MESSAGE_URL,new MessageResult(),
				new TypeToken<Result<MessageResult>>() { });
	}
	
	public Result<Void> sendFeedBAck(String address,String content) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("address", address);
		postParams.put("reportfeedback", content);
		// Passes null where getMessageList passes a fresh MessageResult, matching the Void result
		// type.
		return new DownloaderTemplate<Void>(mContext).getAppServerData(
				postParams, SEND_FEEDBACK, null,
				new TypeToken<Result<Void>>() {
				});
	}
}
