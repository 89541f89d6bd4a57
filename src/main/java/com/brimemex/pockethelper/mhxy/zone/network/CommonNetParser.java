/*
 * Fetches a page of display boxes from the app server and turns its zone_list into typed bean
 * objects. getAppServerData runs an error check and fetches the JSON string. It logs the string,
 * runs a second error check on it and then hands it to parseResult. parseResult copies code and
 * msg, chooses a bean class for each entry from its "type" field, deserializes the entry with Gson
 * and wraps the list in a BaseBoxWrapBean.
 */
package com.brimemex.pockethelper.mhxy.zone.network;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brimemex.base.network.Result;
import com.brimemex.base.network.httpurlconnection.Downloader;
import com.brimemex.base.network.httpurlconnection.DownloaderTemplate;
import com.brimemex.pockethelper.mhxy.tactical.bean.TableRightImgBox;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BaseBoxBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BaseBoxWrapBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.OneBigImageBox.BigImageBox;
import com.brimemex.pockethelper.mhxy.zone.store.bean.TableLeftImageBox.TableLeftImgBoxBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.attributebox.AttributeBoxBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.imagebox.ImageBoxBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.infobox.InfoBoxBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.textbox.TextBoxBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonNetParser<T> {

    /**
     * Used for the error checks before and after fetching, and passed to the template for the
     * fetch itself.
     */
    private Downloader mDownloader;
    private Context mContext;

    public CommonNetParser(final Context context) {
        mDownloader = new Downloader(context);
        mContext = context;
    }

    /**
     * Returns early, without parsing, when either error check fires; parse failures set
     * ERROR_PARSE rather than throwing.
     */
    public Result<BaseBoxWrapBean> getAppServerData(Map<String, String> params, String url, BaseBoxWrapBean t, TypeToken<Result<BaseBoxWrapBean>> typeToken) {
        DownloaderTemplate<List<BaseBoxBean>> downloaderTemplate = new DownloaderTemplate<List<BaseBoxBean>>(mContext);
        Result<BaseBoxWrapBean> result = new Result<>(t);
        if (mDownloader.checkError(result)) {
            return result;
        }

        String json = downloaderTemplate.getAppServerResultString(url, params, mDownloader);
        // Logs the URL, any params and the whole response body under one tag.
        if (params == null) {
            Log.d("接口API:", url + "\n" + json);
        } else {
            Log.d("接口API:", url + "\n" + params.toString() + "\n" + json);
        }

        // This check is given the response string, so whatever it flags stops here before any
        // parsing.
        if (mDownloader.checkError(result, json)) {
            return result;
        }

        try {
            result = parseResult(json, result);
        } catch (Exception e) {
            result.setErrorCode(Result.ERROR_PARSE);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Missing keys are handled quietly: without "result" or "zone_list" the result keeps only code
     * and msg and gets no error code, while a zone_list that is empty or not an array sets
     * ERROR_PARSE.
     */
    public Result<BaseBoxWrapBean> parseResult(String json, Result<BaseBoxWrapBean> result) {
        try {
            JSONObject job = new JSONObject(json);
            if (job.has("code"))
                result.setCode(job.optInt("code"));

            if (job.has("msg"))
                result.setMsg(job.optString("msg"));

            List<BaseBoxBean> zoneList = null;
            if (job.has("result")) {
                String result_content = job.optString("result");
                JSONObject result_job = new JSONObject(result_content);
                // Each entry is read twice: once as a JSONObject to find its type, and once as a
                // raw string that Gson deserializes into the chosen class.
                if (result_job != null && result_job.has("zone_list")) {
                    JSONArray zone_job = result_job.optJSONArray("zone_list");
                    Gson gson = new Gson();
                    if (zone_job != null && zone_job.length() > 0) {
                        zoneList = new ArrayList<>();
                        for (int i = 0; i < zone_job.length(); i++) {
                            JSONObject json_job = zone_job.optJSONObject(i);
                            String jsonEntity = zone_job.optString(i);
                            if (json_job != null && json_job.has("type")) {
                                String type = json_job.optString("type");
                                // Entries with no type, or with a type not listed here, are
                                // skipped, so the list can be shorter than zone_list. For example,
                                // a text_box followed by an unknown type yields a single
                                // TextBoxBean.
                                if (type.equals("head_img_box")) {
                                    zoneList.add(gson.fromJson(jsonEntity, BigImageBox.class));
                                } else if (type.equals("text_box")) {
                                    zoneList.add(gson.fromJson(jsonEntity, TextBoxBean.class));
                                } else if (type.equals("image_box")) {
                                    zoneList.add(gson.fromJson(jsonEntity, ImageBoxBean.class));
                                } else if (type.equals("table_left_img_box")) {
                                    zoneList.add(gson.fromJson(jsonEntity, TableLeftImgBoxBean.class));
                                } else if (type.equals("info_box")) {
                                    zoneList.add(gson.fromJson(jsonEntity, InfoBoxBean.class));
                                } else if (type.equals("attribute_box")) {
                                    zoneList.add(gson.fromJson(jsonEntity, AttributeBoxBean.class));
                                } else if (type.equals("table_right_img_box")) {
                                    zoneList.add(gson.fromJson(jsonEntity, TableRightImgBox.class));
                                }
                            }
                        }

                        // The wrapper is set even if every entry was skipped, leaving an empty
                        // zoneList.
                        BaseBoxWrapBean wrapBean = new BaseBoxWrapBean();
                        wrapBean.zoneList = zoneList;
                        result.setResult(wrapBean);
                    } else {
                        result.setErrorCode(Result.ERROR_PARSE);
                    }

                }
            }
        } catch (Exception e) {
            // Any JSON or Gson failure lands here, keeping whatever code and msg were already
            // copied.
            result.setErrorCode(Result.ERROR_PARSE);
            e.printStackTrace();
        }

        return result;
    }

}
