/*
 * Fetches tactical data from the game API. Each method builds a new DownloaderTemplate bound to
 * the stored Context and fills a parameter map whose "c_service" value picks the server operation.
 * It then passes an empty result object and a TypeToken so the template can parse the reply into a
 * typed Result. The methods share only mContext and need no call order between them.
 */
package com.brimemex.pockethelper.mhxy.tactical.network;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.brimemex.base.network.Result;
import com.brimemex.base.network.httpurlconnection.DownloaderTemplate;
import com.brimemex.pockethelper.mhxy.zone.network.HeroDetailResult;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BaseBoxWrapBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.commonlist.ListWrapBean;

import java.util.HashMap;

public class TacticalDownloader {
    /**
     * Kept for the downloader's lifetime and handed to every template it creates.
     */
    private Context mContext;

    public TacticalDownloader(Context context) {
        mContext = context;
    }


    /**
     * 从服务端获取战术列表数据
     */
    public Result<ListWrapBean> getTacticalListInfo() {
        DownloaderTemplate<ListWrapBean> template = new DownloaderTemplate<>(mContext);
        ListWrapBean tacticalList = new ListWrapBean();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "matrix");
        params.put("c_service", "get_list");
        // The anonymous TypeToken subclass keeps the full generic type Result<ListWrapBean> at
        // runtime, which erasure would otherwise lose when Gson parses the response.
        return template.getBbsServerData(params, "http://gameapi.example/mhxy/game_api",
                tacticalList, new TypeToken<Result<ListWrapBean>>() {
                });
    }

    /**
     * 从服务端获取战术详情数据
     */
    public Result<BaseBoxWrapBean> getTacticalDetailInfo(String id) {
        DownloaderTemplate<BaseBoxWrapBean> template = new DownloaderTemplate<>(mContext);
        BaseBoxWrapBean tacticalInfo = new BaseBoxWrapBean();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        // The id is sent unchanged, and the operation name "get_metrix_detail" is sent exactly as
        // the server expects it.
        params.put("c_service", "get_metrix_detail");
        return template.getBbsServerData(params, "http://gameapi.example/mhxy/game_api",
                tacticalInfo, new TypeToken<Result<BaseBoxWrapBean>>() {
                });
    }

    /**
     * 从服务端获取指定类型的详情数据
     */
    public Result<HeroDetailResult> getDetailInfo(String id, String type) {
        DownloaderTemplate<HeroDetailResult> template = new DownloaderTemplate<>(mContext);
        HeroDetailResult detailInfo = new HeroDetailResult();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("c_service", "get_detail");
        // The caller's type goes in "detail_type" next to the generic "get_detail" service, so one
        // endpoint serves several detail kinds, all parsed as HeroDetailResult.
        params.put("detail_type", type);
        return template.getBbsServerData(params, "http://gameapi.example/mhxy/game_api",
                detailInfo, new TypeToken<Result<HeroDetailResult>>() {
                });
    }
}
