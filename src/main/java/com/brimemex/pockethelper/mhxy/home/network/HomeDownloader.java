/*
 * Fetches the home content in one request: the service name goes into a parameter map, and the
 * shared downloader template sends it to the game API and parses the reply into a Result wrapping
 * HomeDataResult.
 */
package com.brimemex.pockethelper.mhxy.home.network;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.brimemex.base.network.Result;
import com.brimemex.base.network.httpurlconnection.DownloaderTemplate;
import com.brimemex.pockethelper.mhxy.home.bean.HomeDataResult;

import java.util.HashMap;

/**
 * The home content, from the game API's "get_home_content" service.
 */
public class HomeDownloader {

    public static final String HOME_URL = "http://game-api.example/mhxy/game_api";

    public static final String GET_HOME_CONTENT = "get_home_content";

    private Context mContext;

    public HomeDownloader(Context context) {
        mContext = context;
    }

    public Result<HomeDataResult> getHomeContent() {
        // A new template per call, bound to the stored context; nothing is kept between calls.
        DownloaderTemplate<HomeDataResult> downloaderTemplate = new DownloaderTemplate<HomeDataResult>(mContext);
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("c_service", GET_HOME_CONTENT);
        // The anonymous TypeToken subclass keeps the generic Result<HomeDataResult> type at run
        // time so Gson can parse into it.
        Result<HomeDataResult> result = downloaderTemplate.getBbsServerData(paramMap, HOME_URL,
                new HomeDataResult(), new TypeToken<Result<HomeDataResult>>() {
                });
        return result;
    }
}
