/*
 * Sends requests to the game API and lets DownloaderTemplate.getBbsServerData turn each response
 * into a typed Result. Each public method builds its own DownloaderTemplate and an empty result
 * object. It fills a parameter map whose "c_service" entry names the server operation, and passes
 * a Gson TypeToken for Result of the target type. All methods use HERO_URL except
 * getFloatItemDetail, which takes both the URL and the service name from the caller. The string
 * constants are the c_service values, and LectionListDownloader also reads HERO_URL from here.
 */
package com.brimemex.pockethelper.mhxy.zone.network;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.brimemex.base.network.Result;
import com.brimemex.base.network.httpurlconnection.Downloader;
import com.brimemex.base.network.httpurlconnection.DownloaderTemplate;
import com.brimemex.pockethelper.mhxy.zone.store.FlashImageInfo;
import com.brimemex.pockethelper.mhxy.zone.store.FlyMaterialInfo;
import com.brimemex.pockethelper.mhxy.zone.store.HeroCompareInfo;
import com.brimemex.pockethelper.mhxy.zone.store.HeroListInfo;
import com.brimemex.pockethelper.mhxy.zone.store.LineupRecommendInfo;
import com.brimemex.pockethelper.mhxy.zone.store.MatchListInfo;
import com.brimemex.pockethelper.mhxy.zone.store.bean.FloatItemBean;

import java.util.HashMap;

/**
 * Methods share no state beyond the Context; each call builds a fresh template and map, so calls
 * do not depend on one another's order.
 */
public class ZoneDownloader {

    /**
     * Endpoint that every method here posts to except getFloatItemDetail; LectionListDownloader
     * uses it too.
     */
    public static final String HERO_URL = "http://game-api.example/mhxy/game_api";

    /**
     * Each GET_ constant is sent as the "c_service" parameter value and selects the server
     * operation.
     */
    public static final String GET_HERO_LIST = "get_hero_list";

    public static final String GET_HERO_DETAIL = "get_hero_detail";

    public static final String GET_PET_LIST = "get_pets_list";

    public static final String GET_PET_DETAIL = "get_pet_detail";

    public static final String GET_LINEUP_RECOMMEND = "get_zudui";

    public static final String GET_HERO_COMPARE = "get_hero_compare";

    public static final String GET_RACE_DETAIL = "get_race_detail";

    public static final String GET_FLY_MATERIAL = "get_fly_material";

    public static final String GET_PET_SKILL_LIST = "get_pet_skill_list";

    public static final String GET_EQUIPMENT_LIST = "get_good_skill_list";

    public static final String GET_GOOD_LIST = "get_good_list";

    public static final String GET_HERO_MATCH = "get_hero_match";

    public static final String GET_LECTION_LIST = "get_lection_list";

    public static final String GET_LECTION_DETAIL = "get_lection_detail";

    public static final String GET_GOOD_DETAIL = "get_good_detail";

    public static final String GET_FLASH_IMAGE = "flash_img";

    /**
     * Holds the same string as GET_HERO_LIST, so requests built with either constant are
     * identical.
     */
    public static final String GET_COMPANY_LIST = "get_hero_list";

    /**
     * Passed to each DownloaderTemplate that the methods create.
     */
    private Context mContext;

    /**
     * Built in the constructor from the same Context.
     */
    private Downloader mDownloader;

    public ZoneDownloader(Context context) {
        mContext = context;
        mDownloader = new Downloader(mContext);
    }

    /**
     * The service name get_pop_detail is a literal, not one of the constants. The item is
     * identified by both id and type.
     */
    public Result<FloatItemBean> getPopItemDetail(String type, String itemId) {
        DownloaderTemplate<FloatItemBean> downloaderTemplate = new DownloaderTemplate<FloatItemBean>(mContext);
        String baseUrl = HERO_URL;
        FloatItemBean floatItemBean = new FloatItemBean();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("c_service", "get_pop_detail");
        paramMap.put("id", itemId);
        paramMap.put("type", type);
        // The anonymous TypeToken subclass keeps the full generic type Result<FloatItemBean> at
        // runtime, which a plain class literal would lose to erasure; the empty braces are what
        // create that subclass.
        return downloaderTemplate.getBbsServerData(paramMap, baseUrl, floatItemBean, new TypeToken<Result<FloatItemBean>>() {
        });
    }

    /**
     * The caller chooses the endpoint and the c_service value. The id always goes under the key
     * item_id, unlike the lection_id and good_id keys used by the next two methods.
     */
    public Result<FloatItemBean> getFloatItemDetail(String itemId, String baseUrl, String cService) {
        DownloaderTemplate<FloatItemBean> downloaderTemplate = new DownloaderTemplate<FloatItemBean>(mContext);
        FloatItemBean floatItemBean = new FloatItemBean();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("c_service", cService);
        paramMap.put("item_id", itemId);
        return downloaderTemplate.getBbsServerData(paramMap, baseUrl, floatItemBean, new TypeToken<Result<FloatItemBean>>() {
        });
    }

    /**
     * Same template and result type as the other float-item methods; only the service name and the
     * lection_id key differ.
     */
    public Result<FloatItemBean> getLectionFloatItemDetail(String itemId) {
        DownloaderTemplate<FloatItemBean> downloaderTemplate = new DownloaderTemplate<FloatItemBean>(mContext);
        String baseUrl = HERO_URL;
        FloatItemBean floatItemBean = new FloatItemBean();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("c_service", GET_LECTION_DETAIL);
        paramMap.put("lection_id", itemId);
        return downloaderTemplate.getBbsServerData(paramMap, baseUrl, floatItemBean, new TypeToken<Result<FloatItemBean>>() {
        });
    }

    /**
     * Same as the lection variant except for the service name and the good_id key.
     */
    public Result<FloatItemBean> getGoodFloatItemDetail(String itemId) {
        DownloaderTemplate<FloatItemBean> downloaderTemplate = new DownloaderTemplate<FloatItemBean>(mContext);
        String baseUrl = HERO_URL;
        FloatItemBean floatItemBean = new FloatItemBean();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("c_service", GET_GOOD_DETAIL);
        paramMap.put("good_id", itemId);
        return downloaderTemplate.getBbsServerData(paramMap, baseUrl, floatItemBean, new TypeToken<Result<FloatItemBean>>() {
        });
    }

    /**
     * Uses the same service name as LectionListDownloader.getLectionListInfo. Here the response
     * goes to the generic template and is read as HeroListInfo instead of being parsed by hand.
     */
    public Result<HeroListInfo> getLectionListInfo() {
        DownloaderTemplate<HeroListInfo> downloaderTemplate = new DownloaderTemplate<HeroListInfo>(mContext);
        HeroListInfo heroListInfo = new HeroListInfo();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("c_service", GET_LECTION_LIST);
        return downloaderTemplate.getBbsServerData(paramMap, HERO_URL, heroListInfo, new TypeToken<Result<HeroListInfo>>() {
        });
    }

    /**
     * Returns the same result type as getLectionListInfo; only the c_service value changes.
     */
    public Result<HeroListInfo> getGoodListInfo() {
        DownloaderTemplate<HeroListInfo> downloaderTemplate = new DownloaderTemplate<HeroListInfo>(mContext);
        HeroListInfo heroListInfo = new HeroListInfo();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("c_service", GET_GOOD_LIST);
        return downloaderTemplate.getBbsServerData(paramMap, HERO_URL, heroListInfo, new TypeToken<Result<HeroListInfo>>() {
        });
    }

    /**
     * humanId is passed unchanged under the key hero_ids, so any format for several ids is up to
     * the caller.
     */
    public Result<LineupRecommendInfo> getLineupRecommendInfo(String humanId) {
        DownloaderTemplate<LineupRecommendInfo> downloaderTemplate = new DownloaderTemplate<LineupRecommendInfo>(mContext);
        LineupRecommendInfo lineupRecommendInfo = new LineupRecommendInfo();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("c_service", GET_LINEUP_RECOMMEND);
        paramMap.put("hero_ids", humanId);
        return downloaderTemplate.getBbsServerData(paramMap, HERO_URL, lineupRecommendInfo, new TypeToken<Result<LineupRecommendInfo>>() {
        });
    }

    /**
     * Sends hero_id like getFlyMaterialInfo and reads the response into FlyMaterialInfo; the two
     * methods differ only in the c_service value.
     */
    public Result<FlyMaterialInfo> getHeroDetailInfo(String heroId) {
        DownloaderTemplate<FlyMaterialInfo> downloaderTemplate = new DownloaderTemplate<FlyMaterialInfo>(mContext);
        FlyMaterialInfo flyMaterialInfo = new FlyMaterialInfo();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("c_service", GET_HERO_DETAIL);
        paramMap.put("hero_id", heroId);
        return downloaderTemplate.getBbsServerData(paramMap, HERO_URL, flyMaterialInfo, new TypeToken<Result<FlyMaterialInfo>>() {
        });
    }

    public Result<FlyMaterialInfo> getFlyMaterialInfo(String heroId) {
        DownloaderTemplate<FlyMaterialInfo> downloaderTemplate = new DownloaderTemplate<FlyMaterialInfo>(mContext);
        FlyMaterialInfo flyMaterialInfo = new FlyMaterialInfo();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("c_service", GET_FLY_MATERIAL);
        paramMap.put("hero_id", heroId);
        return downloaderTemplate.getBbsServerData(paramMap, HERO_URL, flyMaterialInfo, new TypeToken<Result<FlyMaterialInfo>>() {
        });
    }

    /**
     * All four paging and filter arguments are strings and are passed as given, so the caller
     * formats numbers itself. For example, "0" and "20" request the first twenty matches if the
     * server reads down_offset and limit that way.
     */
    public Result<MatchListInfo> getMatchListInfo(String heroId, String downOffset, String limit, String zrlb) {
        DownloaderTemplate<MatchListInfo> downloaderTemplate = new DownloaderTemplate<MatchListInfo>(mContext);
        MatchListInfo matchListInfo = new MatchListInfo();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("c_service", GET_HERO_MATCH);
        paramMap.put("hero_id", heroId);
        paramMap.put("down_offset", downOffset);
        paramMap.put("limit", limit);
        paramMap.put("zrlb", zrlb);
        return downloaderTemplate.getBbsServerData(paramMap, HERO_URL, matchListInfo, new TypeToken<Result<MatchListInfo>>() {
        });
    }

    /**
     * The two ids go under separate keys, so swapping the arguments swaps hero1_id and hero2_id in
     * the request.
     */
    public Result<HeroCompareInfo> getHeroCompareInfo(String hero1Id, String hero2Id) {
        DownloaderTemplate<HeroCompareInfo> downloaderTemplate = new DownloaderTemplate<HeroCompareInfo>(mContext);
        HeroCompareInfo heroCompareInfo = new HeroCompareInfo();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("c_service", GET_HERO_COMPARE);
        paramMap.put("hero1_id", hero1Id);
        paramMap.put("hero2_id", hero2Id);
        return downloaderTemplate.getBbsServerData(paramMap, HERO_URL, heroCompareInfo, new TypeToken<Result<HeroCompareInfo>>() {
        });
    }

    /**
     * Sends only c_service with no other parameters.
     */
    public Result<FlashImageInfo> getFlashImageInfo() {
        DownloaderTemplate<FlashImageInfo> downloaderTemplate = new DownloaderTemplate<FlashImageInfo>(mContext);
        FlashImageInfo flashImageInfo = new FlashImageInfo();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("c_service", GET_FLASH_IMAGE);
        return downloaderTemplate.getBbsServerData(paramMap, HERO_URL, flashImageInfo, new TypeToken<Result<FlashImageInfo>>() {
        });
    }

}
