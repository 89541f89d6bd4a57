/*
 * Requests one page of question entries from the server by building a parameter map with the
 * service name, offset, limit and keyword, and passing it to DownloaderTemplate.getBbsServerData
 * together with an empty AnswerListInfo and a TypeToken describing Result<AnswerListInfo>.
 */
package com.brimemex.pockethelper.mhxy.answer.network;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.brimemex.base.network.Result;
import com.brimemex.base.network.httpurlconnection.DownloaderTemplate;

import java.util.HashMap;

public class AnswerDownloader {

	private static final String GET_QUESTION_LIST = "get_question_list";

	private Context mContext;

	public AnswerDownloader(Context context) {
		this.mContext = context;
	}

	public Result<AnswerListInfo> getAnswerListInfo(String down_offset, String limit, String keyword) {
		DownloaderTemplate<AnswerListInfo> template = new DownloaderTemplate<AnswerListInfo>(mContext);
		AnswerListInfo answerListInfo = new AnswerListInfo();

		HashMap<String, String> map = new HashMap<String, String>();
		// c_service names the server operation; the other three values pass through from the
		// caller unchanged.
		map.put("c_service", GET_QUESTION_LIST);
		map.put("down_offset", down_offset);
		map.put("limit", limit);
		map.put("keyword", keyword);

		return template.getBbsServerData(
			map, 
			"http://helper.example/mhxy/game_api",
			answerListInfo, 
			new TypeToken<Result<AnswerListInfo>>() {});
	}
}
