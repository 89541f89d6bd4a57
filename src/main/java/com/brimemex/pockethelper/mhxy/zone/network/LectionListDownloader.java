/*
 * Fetches the lection list from the game API and builds a LectionListInfo by parsing the JSON
 * response by hand. getLectionListInfo sets c_service to get_lection_list and passes it to
 * getLectionListServerData. That method checks the downloader for an error, POSTs for a
 * gzip-compressed JSON body and copies code and msg into the Result. It then hands the same
 * "result" text to two parsers: parseFilterList reads "filter_box" and parseHeroList reads
 * "lections_list". Any missing key, empty list or exception on the parse path marks the Result as
 * ERROR_PARSE instead of filling it.
 */
package com.brimemex.pockethelper.mhxy.zone.network;

import android.content.Context;
import android.util.Log;

import com.androidplus.util.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.brimemex.base.network.Result;
import com.brimemex.base.network.httpurlconnection.Downloader;
import com.brimemex.base.network.httpurlconnection.DownloaderTemplate;
import com.brimemex.pockethelper.mhxy.zone.store.bean.HeroItemBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.KVBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.LectionListInfo;
import com.brimemex.pockethelper.mhxy.zone.store.bean.filterbox.FilterItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance owns one Downloader built from the Context it is given; every fetch waits until
 * the response string has been returned.
 */
public class LectionListDownloader {

    private Context mContext;

    /**
     * Used twice per request: first to check for an error before any network call, then to fetch
     * the response body.
     */
    private Downloader mDownloader;

    public LectionListDownloader(Context context) {
        mContext = context;
        mDownloader = new Downloader(mContext);
    }

    /**
     * Passes a fresh, empty LectionListInfo as the starting value of the Result, so a failed
     * request still returns a Result object rather than null.
     */
    public Result<LectionListInfo> getLectionListInfo() {
        DownloaderTemplate<LectionListInfo> downloaderTemplate = new DownloaderTemplate<>(mContext);
        LectionListInfo lectionListInfo = new LectionListInfo();
        HashMap<String, String> params = new HashMap<>();
        // c_service picks the server operation; this literal matches
        // ZoneDownloader.GET_LECTION_LIST.
        params.put("c_service", "get_lection_list");

        return getLectionListServerData(params, ZoneDownloader.HERO_URL, lectionListInfo,
                new TypeToken<Result<LectionListInfo>>() {});
    }

    /**
     * Builds the Result around t and returns it early if checkError reports a problem; otherwise
     * the fields are filled from the response. On success, setResult replaces t with a
     * LectionListInfo built from the two parsed lists.
     */
    public Result<LectionListInfo> getLectionListServerData(Map<String, String> param,
            String apiUrl, LectionListInfo t, TypeToken<Result<LectionListInfo>> typeToken) {
        Result<LectionListInfo> result = new Result<>(t);
        // When checkError returns true, no request is sent and the Result is returned as
        // checkError left it.
        if (mDownloader.checkError(result))
            return result;

        // The request is always a POST. A body that cannot be read as a JSON object throws in the
        // parse below, and the catch turns that into ERROR_PARSE.
        String jsonStr = mDownloader.getJsonContentGZip(apiUrl, param, Downloader.METHOD_POST);

        // The branch keeps param.toString() from running on a null map.
        if (param == null) {
            Log.d("接口API:", apiUrl + "\n" + jsonStr);
        } else {
            Log.d("接口API:", apiUrl + "\n" + param.toString() + "\n" + jsonStr);
        }

        try {
            JSONObject obj = new JSONObject(jsonStr);
            // code and msg are copied only when present, so a response without them leaves the
            // Result's existing values untouched.
            if (obj.has("code")) {
                result.setCode(obj.optInt("code"));
            }
            if (obj.has("msg")) {
                result.setMsg(obj.optString("msg"));
            }
            if (obj.has("result")) {
                // optString on a nested object returns its JSON text, and each parser parses that
                // text again. For example, {"filter_box":[...],"lections_list":[...]} supplies
                // both lists from one string.
                String tempResult = obj.optString("result");
                ArrayList<FilterItemBean> filterItemBeanArrayList = parseFilterList(tempResult);
                ArrayList<HeroItemBean> heroItemBeanArrayList = parseHeroList(tempResult);
                // Both lists must be non-null and non-empty. For example, valid filters with an
                // empty lections_list still give ERROR_PARSE and no LectionListInfo.
                if (filterItemBeanArrayList != null && filterItemBeanArrayList.size() > 0
                        && heroItemBeanArrayList != null && heroItemBeanArrayList.size() > 0) {
                    result.setResult(new LectionListInfo(filterItemBeanArrayList, heroItemBeanArrayList));
                } else {
                    result.setErrorCode(Result.ERROR_PARSE);
                }

            } else {
                result.setErrorCode(Result.ERROR_PARSE);
            }
        } catch (Exception e) {
            // Any exception is reported as ERROR_PARSE. A code or msg set before the throw stays
            // on the Result.
            result.setErrorCode(Result.ERROR_PARSE);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns null when "filter_box" is absent or an empty array. It returns an empty list when
     * every entry is skipped, or when tempResult is not a JSON object, because that exception is
     * caught here and the initial list is returned.
     */
    private ArrayList<FilterItemBean> parseFilterList(String tempResult) {
        Log.d("ZipengS", "run parseFilterList");
        ArrayList<FilterItemBean> filterItemBeanArrayList = new ArrayList<FilterItemBean>();
        try {
            JSONObject reObj = new JSONObject(tempResult);
            if (reObj != null && reObj.has("filter_box")) {
                JSONArray jsonArray = reObj.optJSONArray("filter_box");
                if (jsonArray != null && jsonArray.length() > 0) {
                    ArrayList<KVBean> kvBeanArrayList = new ArrayList<KVBean>();
                    // key and value live outside both loops but are reset before each pair, so one
                    // pair's key cannot carry over to the next.
                    String key = null, value = null;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A new list per filter group gives each FilterItemBean its own pairs;
                        // this replaces the list created before the loop.
                        kvBeanArrayList = new ArrayList<KVBean>();
                        String type = null, name = null;
                        JSONObject obj = jsonArray.optJSONObject(i);
                        if (obj != null) {
                            if (obj.has("type")) {
                                type = obj.optString("type");
                            }
                            if (obj.has("name")) {
                                name = obj.optString("name");
                            }
                            if (obj.has("data")) {
                                JSONArray jsonArrayInner = obj.optJSONArray("data");

                                if (jsonArrayInner != null && jsonArrayInner.length() > 0) {
                                    for (int j = 0; j < jsonArrayInner.length(); j++) {
                                        JSONObject objInner = jsonArrayInner.optJSONObject(j);
                                        if (objInner != null) {
                                            key = null;
                                            value = null;
                                            if (objInner.has("key")) {
                                                key = objInner.optString("key");
                                            }
                                            if (objInner.has("value")) {
                                                value = objInner.optString("value");
                                            }
                                            // The pair is added even when "key" or "value" is
                                            // missing, with null in that slot.
                                            kvBeanArrayList.add(new KVBean(key, value));
                                        }
                                    }
                                }
                            }
                            // A group is kept only with a non-empty type, a non-empty name and at
                            // least one pair. For example, {"type":"t","name":"n","data":[]} is
                            // dropped.
                            if (!StringUtil.isNullOrEmpty(type)
                                    && !StringUtil.isNullOrEmpty(name)
                                    && kvBeanArrayList != null && kvBeanArrayList.size() > 0) {
                                // Every filter group is tagged "lection_filter", the same tag
                                // parseHeroList gives each item.
                                filterItemBeanArrayList.add(new FilterItemBean("lection_filter", type, name, kvBeanArrayList));
                            }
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
     * Mirrors parseFilterList for "lections_list". It returns null when the key is absent or the
     * array is empty, and an empty list when every item is skipped or the text is not a JSON
     * object.
     */
    private ArrayList<HeroItemBean> parseHeroList(String tempResult) {
        Log.d("ZipengS", "run parseHeroList");
        ArrayList<HeroItemBean> heroItemBeanArrayList = new ArrayList<HeroItemBean>();
        try {
            JSONObject reObj = new JSONObject(tempResult);
            if (reObj != null && reObj.has("lections_list")) {
                JSONArray jsonArray = reObj.optJSONArray("lections_list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    ArrayList<String> stringArrayList = new ArrayList<String>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each item gets its own list of filter values, so values do not leak from
                        // one item into the next.
                        stringArrayList = new ArrayList<String>();
                        String id = null, name = null;
                        String img = null;
                        JSONObject obj = jsonArray.optJSONObject(i);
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
                                        // optString converts each element to text. For example,
                                        // [1,"a"] yields "1" and "a".
                                        String filter_value = jsonArrayInner.optString(j);
                                        if (filter_value != null) {
                                            stringArrayList.add(filter_value);
                                        }
                                    }
                                }
                            }
                            // An item is kept only if id, name and img are all non-empty and it
                            // has at least one filter value.
                            if (!StringUtil.isNullOrEmpty(id)
                                    && !StringUtil.isNullOrEmpty(name)
                                    && !StringUtil.isNullOrEmpty(img)
                                    && stringArrayList != null && stringArrayList.size() > 0) {
                                // The filter values stored here are what link an item to the KV
                                // pairs parsed by parseFilterList.
                                heroItemBeanArrayList.add(new HeroItemBean("lection_filter", id, img, name, stringArrayList));
                            }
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
