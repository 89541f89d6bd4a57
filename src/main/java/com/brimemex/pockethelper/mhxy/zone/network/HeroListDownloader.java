/*
 * Fetches the hero list and its filter options from the game API and parses the reply by hand.
 * getHeroListInfo posts c_service=get_hero_list through getHeroListServerData, which reads code
 * and msg and hands the result text to two parsers: one builds FilterItemBeans from filter_box,
 * the other builds HeroItemBeans from heros_list. A HeroListInfo is stored only when both lists
 * come back non-empty; otherwise the Result carries ERROR_PARSE.
 */
package com.brimemex.pockethelper.mhxy.zone.network;

import android.content.Context;
import android.util.Log;

import com.androidplus.util.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.brimemex.base.network.Result;
import com.brimemex.base.network.httpurlconnection.Downloader;
import com.brimemex.base.network.httpurlconnection.DownloaderTemplate;
import com.brimemex.pockethelper.mhxy.zone.store.HeroListInfo;
import com.brimemex.pockethelper.mhxy.zone.store.bean.HeroItemBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.KVBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.filterbox.FilterItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeroListDownloader {
	private Context mContext;
	private Downloader mDownloader;

	public HeroListDownloader(Context context) {
		mContext = context;
		mDownloader = new Downloader(mContext);
	}

	public Result<HeroListInfo> getHeroListInfo() {
		DownloaderTemplate<HeroListInfo> downloaderTemplate = new DownloaderTemplate<HeroListInfo>(mContext);
		HeroListInfo heroListInfo = new HeroListInfo();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("c_service", "get_hero_list");
		return getHeroListServerData(params,
				"http://api.example/mhxy/game_api", heroListInfo,
				new TypeToken<Result<HeroListInfo>>() {
				});
	}

	public Result<HeroListInfo> getHeroListServerData(Map<String, String> params, String apiUrl, HeroListInfo t,
			TypeToken<Result<HeroListInfo>> token) {
		Result<HeroListInfo> result = new Result<HeroListInfo>(t);
		// When the pre-check reports an error, no request is sent and the Result comes back
		// unchanged. The reply text gets no second check here; a body that is not JSON fails in
		// the JSONObject constructor and ends as ERROR_PARSE.
		if (!mDownloader.checkError(result)) {
			String jsonStr = mDownloader.getJsonContentGZip(apiUrl, params, Downloader.METHOD_POST);
			if (params == null) {
				Log.d("接口API:", apiUrl + "\n" + jsonStr);
			} else {
				Log.d("接口API:", apiUrl + "\n" + params.toString() + "\n" + jsonStr);
			}

			try {
				JSONObject object = new JSONObject(jsonStr);
				if (object.has("code")) {
					result.setCode(object.optInt("code"));
				}
				if (object.has("msg")) {
					result.setMsg(object.optString("msg"));
				}
				if (object.has("result")) {
					// Each helper parses this same result text separately, so each one sees the
					// whole object.
					String tempResult = object.optString("result");//实际返回

					ArrayList<FilterItemBean> filterItemBeanArrayList = parseFilterList(tempResult);
					//tempResult是一个String
					ArrayList<HeroItemBean> heroItemBeanArrayList = parseHeroList(tempResult);

					// A helper returns null when its key is missing or its array is empty, and an
					// empty list when every entry was rejected; both cases fail here. For example,
					// three valid filters but no hero with a filter_value gives ERROR_PARSE and no
					// HeroListInfo.
					if (filterItemBeanArrayList != null && filterItemBeanArrayList.size() > 0
							&& heroItemBeanArrayList != null && heroItemBeanArrayList.size() > 0) {
						result.setResult(new HeroListInfo(filterItemBeanArrayList, heroItemBeanArrayList));
					} else {
						result.setErrorCode(Result.ERROR_PARSE);
					}
				}

			} catch (Exception e) {
				result.setErrorCode(Result.ERROR_PARSE);
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Returns null when filter_box is absent, not an array or empty. The catch does not reset the
	 * list, so if reading fails partway, the filters built so far are returned; a result that is
	 * not a JSON object returns an empty list.
	 */
	private ArrayList<FilterItemBean> parseFilterList(String tempResult) {
		Log.d("HeroListParser", "run parseFilterList");
		ArrayList<FilterItemBean> filterItemBeanArrayList = new ArrayList<FilterItemBean>();
		try {
			JSONObject reObj = new JSONObject(tempResult);
			if (reObj != null && reObj.has("filter_box")) {
				JSONArray jsonArray = reObj.optJSONArray("filter_box");//filter_box 是一个jsonArray
				if (jsonArray != null && jsonArray.length() > 0) {
					ArrayList<KVBean> kvBeanArrayList = new ArrayList<KVBean>();//一条过滤
					// key and value are reset per item, so an item without "key" or "value" takes
					// none from an earlier item or filter.
					String key = null;
					String value = null;
					for (int i = 0; i < jsonArray.length(); i++) {
						// A new list for each filter, so the size check below sees only this filter's
						// pairs and each filter keeps its own.
						kvBeanArrayList = new ArrayList<KVBean>();
						JSONObject obj = jsonArray.optJSONObject(i);//一条过滤
						String type = null;
						String name = null;
						if (obj != null) {
							if (obj.has("type")) {
								type = obj.optString("type");
							}
							if (obj.has("name")) {
								name = obj.optString("name");
							}
							if (obj.has("data")) {
								JSONArray jsonArrayInner = obj.optJSONArray("data");//每一条过滤的data部分
								if (jsonArrayInner != null && jsonArrayInner.length() > 0) {
									for (int j = 0; j < jsonArrayInner.length(); j++) {
										JSONObject objInner = jsonArrayInner.optJSONObject(j);//key value
										if (objInner != null) {
											key = null;
											value = null;
											if (objInner.has("key")) {
												key = objInner.optString("key");
											}
											if (objInner.has("value")) {
												value = objInner.optString("value");
											}
											//kvBeanArrayList 是一条过滤
											kvBeanArrayList.add(new KVBean(key, value));
										}
									}
								}
							}

							// A filter is kept only with a non-empty type and name and at least
							// one data entry, though pairs inside it may still carry a null key or
							// value. For example, a filter with a type and name but data [] is
							// skipped. Each kept filter is tagged hero_filter.
							if (StringUtil.isNullOrEmpty(type) || StringUtil.isNullOrEmpty(name) || kvBeanArrayList == null
									|| kvBeanArrayList.size() <= 0) {
								continue;
							}
							//一个过滤完成
							filterItemBeanArrayList.add(new FilterItemBean("hero_filter", type, name,
									kvBeanArrayList));
						}
					}
				} else {
					filterItemBeanArrayList = null;
				}

			} else {
				filterItemBeanArrayList = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return filterItemBeanArrayList;
	}

	/**
	 * Works like parseFilterList: it returns null when heros_list is absent, not an array or
	 * empty, a partial list if an exception stops the loop, and an empty list for a result that is
	 * not a JSON object.
	 */
	private ArrayList<HeroItemBean> parseHeroList(String tempResult) {
		Log.d("HeroListParser", "run parseHeroList");
		ArrayList<HeroItemBean> heroItemBeanArrayList = new ArrayList<HeroItemBean>();
		try {
			JSONObject reObj = new JSONObject(tempResult);
			if (reObj != null && reObj.has("heros_list")) {
				JSONArray jsonArray = reObj.optJSONArray("heros_list");
				if (jsonArray != null && jsonArray.length() > 0) {
					ArrayList<String> stringArrayList = new ArrayList<String>();
					for (int i = 0; i < jsonArray.length(); i++) {
						// A fresh list for each hero, so one hero's filter values never carry into
						// the next hero's bean.
						stringArrayList = new ArrayList<String>();
						JSONObject obj = jsonArray.optJSONObject(i);//每个英雄
						String id = null;
						String name = null;
						String img = null;
						if (obj != null) {
							if (obj.has("id")) {
								id = obj.optString("id");
							}
							if (obj.has("name")) {
								name = obj.optString("name");
							}
							if (obj.has("img")) {
								img = obj.optString("img");
							}

							if (obj.has("filter_value")) {
								JSONArray jsonArrayInner = obj.optJSONArray("filter_value");
								if (jsonArrayInner != null && jsonArrayInner.length() > 0) {
									for (int j = 0; j < jsonArrayInner.length(); j++) {
										String filter_value = jsonArrayInner.optString(j);
										if (filter_value != null) {
											stringArrayList.add(filter_value);
										}
									}
								}
							}

							// A hero is kept only with a non-empty id, name and img and at least
							// one filter value; any other entry is skipped without affecting the
							// rest. HeroItemBean receives id, img and name in that order.
							if (StringUtil.isNullOrEmpty(id) || StringUtil.isNullOrEmpty(name) || StringUtil.isNullOrEmpty(img)
									|| stringArrayList == null || stringArrayList.size() <= 0) {
								continue;
							}
							//一条英雄数据
							heroItemBeanArrayList.add(new HeroItemBean("hero_filter", id, img, name,
									stringArrayList));
						}
					}
				} else {
					heroItemBeanArrayList = null;
				}

			} else {
				heroItemBeanArrayList = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return heroItemBeanArrayList;
	}
}
