/*
 * Fetches the goods list from the game API and parses it by hand into filter boxes and goods
 * items. getGoodListInfo sets c_service to get_good_list and calls getGoodListServerData. That
 * method runs an error check and fetches the response through getJsonContentGZip with POST. It
 * copies code and msg, then runs parseFilterList and parseHeroList on the same "result" string. A
 * GoodListInfo is set only when both parsers return non-empty lists, and both parsers build every
 * kept entry with the fixed first argument "good_filter".
 */
package com.brimemex.pockethelper.mhxy.zone.network;

import android.content.Context;
import android.util.Log;

import com.androidplus.util.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.brimemex.base.network.Result;
import com.brimemex.base.network.httpurlconnection.Downloader;
import com.brimemex.base.network.httpurlconnection.DownloaderTemplate;
import com.brimemex.pockethelper.mhxy.zone.store.GoodListInfo;
import com.brimemex.pockethelper.mhxy.zone.store.bean.HeroItemBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.KVBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.filterbox.FilterItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodListDownloader {
    private Context mContext;
    private Downloader mDownloader;

    public GoodListDownloader(Context context) {
        mContext = context;
        mDownloader = new Downloader(mContext);
    }

    /**
     * Uses the same c_service as the equipment tab request in CategoryListDownloader, but the
     * response is parsed here with org.json rather than through a DownloaderTemplate.
     */
    public Result<GoodListInfo> getGoodListInfo() {

        DownloaderTemplate<GoodListInfo> downloader = new DownloaderTemplate<GoodListInfo>(mContext);
        GoodListInfo info = new GoodListInfo();
        String url = "http://game-api.example/mhxy/game_api";

        Map<String, String> params = new HashMap<String, String>();
        params.put("c_service", "get_good_list");

        return getGoodListServerData(params, url, info, new TypeToken<Result<GoodListInfo>>() {
        });
    }

    /**
     * Returns early when checkError fires, and sets ERROR_PARSE when either list is missing or
     * empty or when the JSON fails to parse; a response without "result" keeps only code and msg.
     */
    public Result<GoodListInfo> getGoodListServerData(Map<String, String> params, String url, GoodListInfo t, TypeToken<Result<GoodListInfo>> typeToken) {
        Result<GoodListInfo> result = new Result<>(t);
        if (mDownloader.checkError(result)) {
            return result;
        }

        // The response string goes straight to parsing; a body that is not JSON ends in the catch
        // below with ERROR_PARSE.
        String json = mDownloader.getJsonContentGZip(url, params, Downloader.METHOD_POST);
        if (params == null) {
            Log.d("接口API:", url + "\n" + json);
        } else {
            Log.d("接口API:", url + "\n" + params.toString() + "\n" + json);
        }


        try {
            JSONObject job = new JSONObject(json);
            if (job.has("code"))
                result.setCode(job.optInt("code"));

            if (job.has("msg"))
                result.setMsg(job.optString("msg"));

            ArrayList<FilterItemBean> filterItemBeanArrayList = null;
            ArrayList<HeroItemBean> heroItemBeanArrayList = null;
            // Both parsers get the same raw "result" string, and each builds its own JSONObject
            // from it.
            if (job.has("result")) {
                String result_content = job.optString("result");
                filterItemBeanArrayList = parseFilterList(result_content);
                heroItemBeanArrayList = parseHeroList(result_content);

                // Both lists must be non-empty, so a response with filters but no usable goods
                // still counts as a parse error.
                if ((filterItemBeanArrayList != null && filterItemBeanArrayList.size() > 0)
                        && (heroItemBeanArrayList != null && heroItemBeanArrayList.size() > 0)) {
                    result.setResult(new GoodListInfo(filterItemBeanArrayList, heroItemBeanArrayList));
                } else {
                    result.setErrorCode(Result.ERROR_PARSE);
                }
            }
        } catch (Exception e) {
            result.setErrorCode(Result.ERROR_PARSE);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 解析筛选框
     */
    private ArrayList<FilterItemBean> parseFilterList(String result_content) {
        Log.d("DevTag", "run parseFilterList");
        // Returns null when filter_box is absent or empty. Otherwise it returns the entries that
        // have a type, a name and at least one data pair; an exception is caught and the list
        // built so far comes back.
        ArrayList<FilterItemBean> filterItemBeanArrayList = new ArrayList<FilterItemBean>();
        try {
            JSONObject result_job = new JSONObject(result_content);
            if (result_job != null && result_job.has("filter_box")) {
                JSONArray filter_box_job = result_job.optJSONArray("filter_box");
                if (filter_box_job != null && filter_box_job.length() > 0) {
                    // Declared outside the loop and reset for each entry or each pair below.
                    String type = null;
                    String name = null;
                    ArrayList<KVBean> kvBeanArrayList = new ArrayList<>();
                    String key = null;
                    String value = null;
                    for (int i = 0; i < filter_box_job.length(); i++) {
                        // Each filter gets its own list; type and name are reset for each entry, so
                        // a field missing here is not taken from the previous entry.
                        kvBeanArrayList = new ArrayList<>();
                        type = null;
                        name = null;
                        JSONObject json_job = filter_box_job.optJSONObject(i);
                        if (json_job != null) {
                            if (json_job.has("type"))
                                type = json_job.optString("type");
                            if (json_job.has("name"))
                                name = json_job.optString("name");

                            if (json_job.has("data")) {
                                JSONArray filterDataJosnArray = json_job.optJSONArray("data");
                                if (filterDataJosnArray != null && filterDataJosnArray.length() > 0) {
                                    for (int j = 0; j < filterDataJosnArray.length(); j++) {
                                        JSONObject filterDataJsonObject = filterDataJosnArray.optJSONObject(j);
                                        if (filterDataJsonObject != null) {
                                            // Cleared for each pair, so a pair missing "key" gets
                                            // null instead of the previous pair's key; such a pair
                                            // is still added.
                                            key = null;
                                            value = null;
                                            if (filterDataJsonObject.has("key"))
                                                key = filterDataJsonObject.optString("key");
                                            if (filterDataJsonObject.has("value"))
                                                value = filterDataJsonObject.optString("value");

                                            kvBeanArrayList.add(new KVBean(key, value));
                                        }
                                    }
                                }
                            }

                            // Entries missing type or name, or whose data gave no pairs, are
                            // dropped without notice. For example, a filter with a type and a name
                            // but an empty data array is not added.
                            if (!StringUtil.isNullOrEmpty(type) && !StringUtil.isNullOrEmpty(name) && (kvBeanArrayList != null && kvBeanArrayList.size() > 0)) {
                                filterItemBeanArrayList.add(new FilterItemBean("good_filter", type, name, kvBeanArrayList));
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
     * 解析角色列表
     */
    private ArrayList<HeroItemBean> parseHeroList(String result_content) {
        Log.d("DevTag", "run parseHeroList");
        // Reads goods_list the same way as the filter parser. Returns null when the key is absent
        // or the array is empty; otherwise returns the items with a non-empty id, name and img and
        // at least one filter_value. On an exception it returns what was built so far.
        ArrayList<HeroItemBean> heroItemBeanArrayList = new ArrayList<HeroItemBean>();
        try {
            JSONObject result_job = new JSONObject(result_content);
            if (result_job != null && result_job.has("goods_list")) {
                JSONArray goods_list_job = result_job.optJSONArray("goods_list");
                if (goods_list_job != null && goods_list_job.length() > 0) {
                    String id = null;
                    String name = null;
                    String img = null;
                    ArrayList<String> stringArrayList = new ArrayList<>();
                    for (int i = 0; i < goods_list_job.length(); i++) {
                        // Each item gets its own filter value list; id, name and img are cleared
                        // for each item, so a missing field drops that item instead of reusing the
                        // previous item's value.
                        stringArrayList = new ArrayList<>();
                        id = null;
                        name = null;
                        img = null;
                        JSONObject json_job = goods_list_job.optJSONObject(i);
                        if (json_job != null) {
                            if (json_job.has("id"))
                                id = json_job.optString("id");
                            if (json_job.has("name"))
                                name = json_job.optString("name");
                            if (json_job.has("img"))
                                img = json_job.optString("img");

                            if (json_job.has("filter_value")) {
                                JSONArray filterValueJosnArray = json_job.optJSONArray("filter_value");
                                if (filterValueJosnArray != null && filterValueJosnArray.length() > 0) {
                                    for (int j = 0; j < filterValueJosnArray.length(); j++) {
                                        // Values are kept as strings in the order given; optString
                                        // turns numbers into their text form.
                                        String filter_value = filterValueJosnArray.optString(j);
                                        if (filter_value != null) {
                                            stringArrayList.add(filter_value);
                                        }
                                    }
                                }
                            }

                            // An item with any empty field, or with no filter values, is dropped;
                            // for example, an item with id, name and img but filter_value [] is
                            // skipped.
                            if (!StringUtil.isNullOrEmpty(id) && !StringUtil.isNullOrEmpty(name) && !StringUtil.isNullOrEmpty(img)
                                    && (stringArrayList != null && stringArrayList.size() > 0)) {
                                // The constructor takes img before name here, unlike the order the
                                // fields are read above.
                                heroItemBeanArrayList.add(new HeroItemBean("good_filter", id, img, name, stringArrayList));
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
