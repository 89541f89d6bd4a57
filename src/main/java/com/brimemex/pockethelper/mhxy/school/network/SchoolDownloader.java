/*
 * Builds request parameter maps for group and team-up data and passes each map, the API URL, an
 * empty result bean and a Gson TypeToken to a shared request helper, returning the helper's
 * Result. getSchoolListInfo uses DownloaderTemplate.getBbsServerData; the other methods use
 * getAppServerData. The "get_zudui" and "get_group_detail" requests each appear twice, once parsed
 * into BaseBoxWrapBean by CommonNetParser and once into HeroDetailResult by DownloaderTemplate, so
 * callers pick a method by the result type they need.
 */
package com.brimemex.pockethelper.mhxy.school.network;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.brimemex.base.network.Result;
import com.brimemex.base.network.httpurlconnection.DownloaderTemplate;
import com.brimemex.pockethelper.mhxy.zone.network.CommonNetParser;
import com.brimemex.pockethelper.mhxy.zone.network.HeroDetailResult;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BaseBoxWrapBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.commonlist.ListWrapBean;

import java.util.HashMap;

/**
 *  荐群网络下载.
 *
 */
public class SchoolDownloader {

    /**
     * Passed to every request helper created by the methods below.
     */
    private Context mContext;

    public SchoolDownloader(Context context) {
        mContext = context;
    }

    /**
     * Sends type=group with c_service=get_list and is the only method here that uses
     * getBbsServerData.
     */
    public Result<ListWrapBean> getSchoolListInfo() {

        DownloaderTemplate<ListWrapBean> template = new DownloaderTemplate<ListWrapBean>(
                mContext);

        ListWrapBean schoolList = new ListWrapBean();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "group");
        map.put("c_service", "get_list");

        return template
                .getBbsServerData(map, "http://game-api.example/mhxy/game_api",
                        schoolList,
                        new TypeToken<Result<ListWrapBean>>() {
                        }
                );
    }
    
    /**
     * The group id is sent under the key "id"; HashMap accepts a null value, so a null id is
     * passed on to the helper unchanged.
     */
    public Result<BaseBoxWrapBean> getSchoolRecommendListInfo(String group_id) {

        CommonNetParser<BaseBoxWrapBean> template = new CommonNetParser<BaseBoxWrapBean>(
                mContext);

        BaseBoxWrapBean schoolList = new BaseBoxWrapBean();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", group_id);
        map.put("c_service", "get_zudui");

        return template
                .getAppServerData(map, "http://game-api.example/mhxy/game_api",
                		schoolList,
                        new TypeToken<Result<BaseBoxWrapBean>>() {
                        }
                );
    }

    /**
     * Same request shape as getSchoolRecommendListInfo but with c_service=get_group_detail.
     */
    public Result<BaseBoxWrapBean> getSchoolIntroInfo(String id) {

        CommonNetParser<BaseBoxWrapBean> template = new CommonNetParser<BaseBoxWrapBean>(
                mContext);

        BaseBoxWrapBean schoolInfo = new BaseBoxWrapBean();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        map.put("c_service", "get_group_detail");

        return template
                .getAppServerData(map, "http://game-api.example/mhxy/game_api",
                		schoolInfo,
                        new TypeToken<Result<BaseBoxWrapBean>>() {
                        }
                );
    }
    
    /**
     * Sends the same parameters as getSchoolRecommendListInfo but parses the reply as
     * HeroDetailResult through DownloaderTemplate.
     */
    public Result<HeroDetailResult> getRecommendListInfo(String group_id) {

        DownloaderTemplate<HeroDetailResult> downloaderTemplate = new DownloaderTemplate<HeroDetailResult>(
                mContext);

        HeroDetailResult schoolList = new HeroDetailResult();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", group_id);
        map.put("c_service", "get_zudui");

        return downloaderTemplate
                .getAppServerData(map, "http://game-api.example/mhxy/game_api",
                		schoolList,
                        new TypeToken<Result<HeroDetailResult>>() {
                        }
                );
    }

    /**
     * Sends the same parameters as getSchoolIntroInfo but parses the reply as HeroDetailResult
     * through DownloaderTemplate.
     */
    public Result<HeroDetailResult> getIntroInfo(String id) {

        DownloaderTemplate<HeroDetailResult> downloaderTemplate = new DownloaderTemplate<HeroDetailResult>(
                mContext);

        HeroDetailResult schoolInfo = new HeroDetailResult();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        map.put("c_service", "get_group_detail");

        return downloaderTemplate
                .getAppServerData(map, "http://game-api.example/mhxy/game_api",
                		schoolInfo,
                        new TypeToken<Result<HeroDetailResult>>() {
                        }
                );
    }
}
