/*
 * Fetches hero detail data from the game API in two ways. getHeroDetail posts a get_detail request
 * through a fresh DownloaderTemplate and lets Gson map the reply into HeroDetailResult via a
 * TypeToken. getHeroDetailServerData instead takes the raw reply text, checks it with the shared
 * Downloader and walks result.zone_list by hand, turning each entry into a box bean chosen by its
 * type string. Both report failure through the returned Result's error code rather than by
 * throwing, and the Downloader built in the constructor is reused across calls.
 */
package com.brimemex.pockethelper.mhxy.zone.network;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brimemex.base.network.Result;
import com.brimemex.base.network.httpurlconnection.Downloader;
import com.brimemex.base.network.httpurlconnection.DownloaderTemplate;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BaseBoxBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.attributebox.AttributeBoxBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.imagebox.ImageBoxBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.infobox.InfoBoxBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.textbox.TextBoxBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeroDetailDownloader {
	/**
	 * Kept to build a new DownloaderTemplate on each getHeroDetail call; the same Context also
	 * built mDownloader.
	 */
	private Context mContext;
	/**
	 * Created once in the constructor and shared by both error checks and the request in
	 * getHeroDetailServerData, so every call on one instance goes through the same Downloader.
	 */
	private Downloader mDownloader;
	public static final String GET_HERO_DETAIL = "get_hero_detail";

	public HeroDetailDownloader(Context context) {
		mContext = context;
		mDownloader = new Downloader(mContext);
	}

	/**
	 * Sends c_service=get_detail, with detail_type set to type and id set to heroId. The request
	 * and the decoding are left to getAppServerData, which gets a blank HeroDetailResult as its
	 * default value.
	 */
	public Result<HeroDetailResult> getHeroDetail(String heroId, String type) {
		DownloaderTemplate<HeroDetailResult> downloaderTemplate = new DownloaderTemplate<HeroDetailResult>(
				mContext);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("c_service", "get_detail");
		params.put("detail_type", type);
		params.put("id", heroId);
		// The TypeToken is an anonymous subclass so Gson can read the full generic type
		// Result<HeroDetailResult> at runtime, which a plain class literal would lose to erasure.
		return downloaderTemplate.getAppServerData(params,
				"http://api.example/mhxy/game_api", new HeroDetailResult(),
				new TypeToken<Result<HeroDetailResult>>() {
				});
	}

	/**
	 * The steps run in order: a pre-check on the Downloader, then the request through
	 * downloaderTemplate, then a check of the reply text, and only then parsing. A failing stage
	 * returns the Result as it stands, so callers must read its error code instead of expecting an
	 * exception.
	 */
	public Result<ArrayList<BaseBoxBean>> getHeroDetailServerData(Map<String, String> params, String apiUrl,
		ArrayList<BaseBoxBean> t, DownloaderTemplate<ArrayList<BaseBoxBean>> downloaderTemplate) {
		// setResult below is the only place the parsed list is stored; every other exit leaves the
		// Result as constructed from t.
		Result<ArrayList<BaseBoxBean>> result = new Result<ArrayList<BaseBoxBean>>(t);
		// When checkError reports a problem before any request, no request is sent and the Result
		// goes back unchanged.
		if (!mDownloader.checkError(result)) {
            String jsonStr = downloaderTemplate.getBbsServerResultString(apiUrl,
                    params, mDownloader);
        // params may be null here, and calling toString on it would throw, so this log line leaves
        // it out.
        if (params == null) {
            Log.d("接口API:", apiUrl + "\n" + jsonStr);
        } else {
            Log.d("接口API:", apiUrl + "\n" + params.toString() + "\n" + jsonStr);
        }

			// Second check, this time on the reply text; parsing runs only when it reports no
			// error.
			if (!mDownloader.checkError(result, jsonStr)) {

				try {
					JSONObject object = new JSONObject(jsonStr);
					// code and msg are copied only when present, so a reply without them keeps
					// whatever the Result already held.
					if (object.has("code")) {
						result.setCode(object.optInt("code"));
					}
					if (object.has("msg")) {
						result.setMsg(object.optString("msg"));
					}
					if (object.has("result")) {

						// optString on a nested object yields its JSON text, which is parsed again
						// below. If result is a plain string or number instead, that parse throws
						// and the catch sets ERROR_PARSE.
						String tempResult = object.optString("result");

						JSONObject reObj = new JSONObject(tempResult);

						if (reObj != null) {
							// A result object without zone_list sets no error code and no list, so
							// the call ends with the Result as constructed.
							if (reObj.has("zone_list")) {
								JSONArray jsonArray = reObj.optJSONArray("zone_list");
								Gson gson = new Gson();
								// optJSONArray gives null when zone_list is not an array; that
								// case and an empty array both end in ERROR_PARSE.
								if (jsonArray != null && jsonArray.length() > 0) {
									// each zone_list entry is parsed into the bean matching its "type"
									ArrayList<BaseBoxBean> baseBoxBeanArrayList = new ArrayList<BaseBoxBean>();
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject obj = jsonArray.optJSONObject(i);
										// Each entry is read twice: as an object to look up its
										// type, and as text that Gson parses into the chosen
										// class. Entries that are not objects give a null obj and
										// are skipped.
										String objStr = jsonArray.optString(i);
										if (obj != null) {
											if (obj.has("type")) {
												String type = obj.optString("type");
												// Unmatched types are dropped without error and
												// input order is kept. For example, entries typed
												// info_box, video_box and text_box yield two beans,
												// an InfoBoxBean then a TextBoxBean.
												if ("info_box".equals(type)) {
													baseBoxBeanArrayList.add(gson.fromJson(objStr, InfoBoxBean.class));
												} else if ("text_box".equals(type)) {
													baseBoxBeanArrayList.add(gson.fromJson(objStr, TextBoxBean.class));
												} else if ("attribute_box".equals(type)) {
													baseBoxBeanArrayList.add(gson.fromJson(objStr, AttributeBoxBean.class));
												} else if ("image_box".equals(type)) {
													baseBoxBeanArrayList.add(gson.fromJson(objStr, ImageBoxBean.class));
												}

											}
										}
									}
									// Set even when every entry was dropped, so an array of only
									// unknown types gives an empty list with no error code, unlike
									// an empty array.
									result.setResult(new ArrayList<BaseBoxBean>(baseBoxBeanArrayList));
								} else {
									result.setErrorCode(Result.ERROR_PARSE);
								}
							} 
						}
					}

				}
				catch (Exception e) {
					// Any exception here, from a malformed body or from Gson, becomes ERROR_PARSE;
					// code and msg read before it stay set.
					result.setErrorCode(Result.ERROR_PARSE);
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Sample reply with code, msg and a result object whose content array holds sections, each
	 * with a numeric type, a detail label and a datas list. Its result has no zone_list, so
	 * passing it through getHeroDetailServerData would set no list.
	 */
	public static final String TEST_DATA = "{\"code\":0,\"msg\":\"\",\"result\":"
			+ "{\"content\":[" + "{\"type\":1,\"detail\":\"头图\"," + "\"datas\":[" + "{\"hero_id\":1,"
			+ "\"hero_name\":\"某某英雄\"," + "\"article_id\":143946,"
			+ "\"image_path\":\"http://img.example/www/dtcq/201410/17/1413527968195.jpg\"," + "\"type\":1,"
			+ "\"article_url\":\"http://www.example/dtcq/201410/143946_m.html\"" + "}," + "{\"hero_id\":1,"
			+ "\"hero_name\":\"某某英雄\"," + "\"article_id\":143946,"
			+ "\"image_path\":\"http://img.example/www/dtcq/201410/17/1413527968195.jpg\"," + "\"type\":2,"
			+ "\"article_url\":\"http://www.example/dtcq/201410/143946_m.html\"" + "}," + "{\"hero_id\":55,"
			+ "\"hero_name\":\"某某英雄\"," + "\"article_id\":143946,"
			+ "\"image_path\":\"http://img.example/www/dtcq/201410/17/1413527968195.jpg\"," + "\"type\":1,"
			+ "\"article_url\":\"http://www.example/dtcq/201410/143946_m.html\"" + "}" + "]" + "}," + "{"
			+ "\"type\":2," + "\"detail\":\"功能 \"," + "\"datas\":[" + "{\"fid\":\"1\"," + "\"has_new\":\"1\","
			+ "\"title\":\"智能组队\"," + "\"pic_url\":\"http://img.example/www/dtcq/201410/17/1413527968195.jpg \","
			+ "\"update_time\":145111232323" + "}," + "{\"fid\":\"2\"," + "\"has_new\":\"0 \","
			+ "\"title\":\"英雄资料\","
			+ "\"pic_url\":\"http://img.example/www/dtcq/201410/17/1413527968195.jpg \","
			+ "\"update_time\":145111232323" + "}," + "{\"fid\":\"3\"," + "\"has_new\":\"0\","
			+ "\"title\":\"物品资料\","
			+ "\"pic_url\":\"http://img.example/www/dtcq/201410/17/1413527968195.jpg \","
			+ "\"update_time\":145111232323" + "}," + "{\"fid\":\"4\"," + "\"has_new\":\"0\","
			+ "\"title\":\"英雄对比\","
			+ "\"pic_url\":\"http://img.example/www/dtcq/201410/17/1413527968195.jpg \","
			+ "\"update_time\":145111232323" + "}," + "{\"fid\":\"5 \"," + "\"has_new\":\"0\","
			+ "\"title\":\"最强阵容\","
			+ "\"pic_url\":\"http://img.example/www/dtcq/201410/17/1413527968195.jpg \","
			+ "\"update_time\":145111232323" + "}," + "{\"fid\":\"6 \"," + "\"has_new\":\"0 \","
			+ "\"title\":\"最强英雄\","
			+ "\"pic_url\":\"http://img.example/www/dtcq/201410/17/1413527968195.jpg \","
			+ "\"update_time\":145111232323" + "}," + "{\"fid\":\"7 \"," + "\"has_new\":\"1 \","
			+ "\"title\":\"新手入门\","
			+ "\"pic_url\":\"http://img.example/www/dtcq/201410/17/1413527968195.jpg \","
			+ "\"update_time\":145111232323" + "}" + "]" + "}," + "{\"type\":3,\"detail\":\"今日焦点\"," + "\"datas\":[" + "{"
			+ "\"article_id\":143946," + "\"digest\":\"新闻detail\"," + "\"is_favo\":0,"
			+ "\"pic_url\":\"http://img.example/www/dtcq/201410/17/1413527968195.jpg \","
			+ "\"post_time\":1413523440," + "\"tag\":\"推荐 \"," + "\"time\":1413523440,"
			+ "\"title\":\" 新闻标题 \"," + "\"type\":1,"
			+ "\"url\":\"http://www.example/dtcq/201410/143946_m.html \"," + "\"comment_count\":12345" + "}," + "{"
			+ "\"article_id\":143946," + "\"digest\":\"新闻detail \"," + "\"is_favo\":0,"
			+ "\"pic_url\":\"http://img.example/www/dtcq/201410/17/1413527968195.jpg \","
			+ "\"post_time\":1413523440," + "\"tag\":\"活动 \"," + "\"time\":1413523440,"
			+ "\"title\":\" 新闻标题 \"," + "\"type\":2,"
			+ "\"url\":\"http://www.example/dtcq/201410/143946_m.html \"," + "\"comment_count\":12345" + "}," + "{"
			+ "\"article_id\":143946," + "\"digest\":\"新闻detail \"," + "\"is_favo\":0,"
			+ "\"pic_url\":\"http://img.example/www/dtcq/201410/17/1413527968195.jpg \","
			+ "\"post_time\":1413523440," + "\"tag\":\"提醒 \"," + "\"time\":1413523440,"
			+ "\"title\":\" 新闻标题 \"," + "\"type\":3,"
			+ "\"url\":\"http://www.example/dtcq/201410/143946_m.html \"," + "\"comment_count\":12345" + "}," + "{"
			+ "\"article_id\":143946," + "\"digest\":\"新闻detail \"," + "\"is_favo\":0,"
			+ "\"pic_url\":\"http://img.example/www/dtcq/201410/17/1413527968195.jpg \","
			+ "\"post_time\":1413523440," + "\"tag\":\"公告 \"," + "\"time\":1413523440,"
			+ "\"title\":\" 新闻标题 \"," + "\"type\":4,"
			+ "\"url\":\"http://www.example/dtcq/201410/143946_m.html \"," + "\"comment_coun\":12345" + "}," + "{"
			+ "\"article_id\":143946," + "\"digest\":\"新闻detail \"," + "\"is_favo\":0,"
			+ "\"pic_url\":\"http://img.example/www/dtcq/201410/17/1413527968195.jpg \","
			+ "\"post_time\":1413523440," + "\"tag\":\"推荐 \"," + "\"time\":1413523440,"
			+ "\"title\":\" 新闻标题 \"," + "\"type\":1,"
			+ "\"url\":\"http://www.example/dtcq/201410/143946_m.html \"," + "\"comment_count\":12345" + "}"
			+ "]" + "}," + "{" + "\"type\":4," + "\"detail\":\"热门资讯 \"," + "\"datas\":[" + "{" + "\"article_id\":143946,"
			+ "\"digest\":\"新闻detail \"," + "\"is_favo\":0,"
			+ "\"pic_url\":\"http://img.example/www/dtcq/201410/17/1413527968195.jpg \","
			+ "\"post_time\":1413523440," + "\"tag\":\"App-热门资讯 \"," + "\"time\":1413523440,"
			+ "\"title\":\" 新闻标题 \"," + "\"type\":2,"
			+ "\"url\":\"http://www.example/dtcq/201410/143946_m.html \"," + "\"comment_count\":12345" + "}," + "{"
			+ "\"article_id\":143946," + "\"digest\":\"新闻detail \"," + "\"is_favo\":0,"
			+ "\"pic_url\":\"http://img.example/www/dtcq/201410/17/1413527968195.jpg \","
			+ "\"post_time\":1413523440," + "\"tag\":\"App-热门资讯 \"," + "\"time\":1413523440,"
			+ "\"title\":\" 新闻标题 \"," + "\"type\":2,"
			+ "\"url\":\"http://www.example/dtcq/201410/143946_m.html \"," + "\"comment_count\":12345" + "}," + "{"
			+ "\"article_id\":143946," + "\"digest\":\"新闻detail \"," + "\"is_favo\":0,"
			+ "\"pic_url\":\"http://img.example/www/dtcq/201410/17/1413527968195.jpg \","
			+ "\"post_time\":1413523440," + "\"tag\":\"App-热门资讯 \"," + "\"time\":1413523440,"
			+ "\"title\":\" 新闻标题 \"," + "\"type\":2,"
			+ "\"url\":\"http://www.example/dtcq/201410/143946_m.html \"," + "\"comment_count\":12345" + "}," + "{"
			+ "\"article_id\":143946," + "\"digest\":\"新闻detail \"," + "\"is_favo\":0,"
			+ "\"pic_url\":\"http://img.example/www/dtcq/201410/17/1413527968195.jpg \","
			+ "\"post_time\":1413523440," + "\"tag\":\"App-热门资讯 \"," + "\"time\":1413523440,"
			+ "\"title\":\" 新闻标题 \"," + "\"type\":2,"
			+ "\"url\":\"http://www.example/dtcq/201410/143946_m.html \"," + "\"comment_count\":12345" + "}"
			+ "]" + "}," + "{" + "\"type\":5," + "\"detail\":\"精彩视频 \"," + "\"datas\":[" + "{"
			+ "\"article_id\":143946," + "\"digest\":\"新闻detail \"," + "\"is_favo\":0,"
			+ "\"pic_url\":\"http://img.example/www/dtcq/201410/17/1413527968195.jpg \","
			+ "\"post_time\":1413523440," + "\"tag\":\"App-精彩视频 \"," + "\"time\":1413523440,"
			+ "\"title\":\" 新闻标题 \"," + "\"type\":2,"
			+ "\"url\":\"http://www.example/dtcq/201410/143946_m.html \"," + "\"comment_count\":12345" + "}," + "{"
			+ "\"article_id\":143946," + "\"digest\":\"新闻detail \"," + "\"is_favo\":0,"
			+ "\"pic_url\":\"http://img.example/www/dtcq/201410/17/1413527968195.jpg \","
			+ "\"post_time\":1413523440," + "\"tag\":\"App-精彩视频 \"," + "\"time\":1413523440,"
			+ "\"title\":\" 新闻标题 \"," + "\"type\":2,"
			+ "\"url\":\"http://www.example/dtcq/201410/143946_m.html \"," + "\"comment_count\":12345" + "}," + "{"
			+ "\"article_id\":143946," + "\"digest\":\"新闻detail \"," + "\"is_favo\":0,"
			+ "\"pic_url\":\"http://img.example/www/dtcq/201410/17/1413527968195.jpg \","
			+ "\"post_time\":1413523440," + "\"tag\":\"App-精彩视频 \"," + "\"time\":1413523440,"
			+ "\"title\":\" 新闻标题 \"," + "\"type\":2,"
			+ "\"url\":\"http://www.example/dtcq/201410/143946_m.html \"," + "\"comment_count\":12345" + "}" + "]"
			+ "}]}}";

}
