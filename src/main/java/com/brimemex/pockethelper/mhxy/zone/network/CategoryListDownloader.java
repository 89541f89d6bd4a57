/*
 * Fetches category data from the game API and tags each returned filter and list item with the
 * category it belongs to. getListInfo maps a category name through checkType to a c_service value,
 * fetches that service and tags the single result with the category string. getTabCategoryListInfo
 * fetches the equipment tab set and tags each tab with a name from getEquipTabCatName. It then
 * saves the joined tab names to SharedPreferences. Both methods use the one Downloader only for an
 * error check before any request, and build a fresh DownloaderTemplate for the request itself.
 */
package com.brimemex.pockethelper.mhxy.zone.network;

import android.content.Context;

import com.androidplus.util.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.brimemex.base.network.Result;
import com.brimemex.base.network.httpurlconnection.Downloader;
import com.brimemex.base.network.httpurlconnection.DownloaderTemplate;
import com.brimemex.base.storage.SharedPreferencesUtil;
import com.brimemex.pockethelper.mhxy.zone.store.bean.CategoryItemBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.CategoryListInfo;
import com.brimemex.pockethelper.mhxy.zone.store.bean.TabCategoryListInfo;
import com.brimemex.pockethelper.mhxy.zone.store.bean.filterbox.FilterItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryListDownloader {
    public static final String EQUIP = "equip";//装备系列
    public static final String TAB_FILTER = "tabfilter";
    /**
     * Prefix for generated equipment tab names; with the two constants above it is
     * "tabfilterequip", so tab 0 is named "tabfilterequip0".
     */
    public static final String tabCatNamePrefix = TAB_FILTER+EQUIP;
    private Context mContext;

    /**
     * Used only for checkError; requests go through a DownloaderTemplate created per call.
     */
    private Downloader mDownloader;

    public static String getTabCatNamePrefix() {
        return tabCatNamePrefix;
    }

    public CategoryListDownloader(Context context) {
        mContext = context;
        mDownloader = new Downloader(mContext);
    }

    /**
     * Maps a category name to a code from 1 to 4 that getListInfo turns into a c_service value;
     * null, empty or any other name gives -1. Example: "pet_filter" gives 3, which selects
     * "get_pets_list".
     */
    public int checkType(String category) {
        int type = -1;
        if (StringUtil.isNullOrEmpty(category))
            return type;
        if (category.equals("company_filter")) {
            type = 1;
        } else if (category.equals("equipment_filter")) {
            type = 2;
        } else if (category.equals("pet_filter")) {
            type = 3;
        } else if (category.equals("pet_skill_filter")) {
            type = 4;
        }
        return type;
    }

    /**
     * Returns an error result when checkError flags one, null when the category is unknown, and
     * otherwise the fetched result with its filters and hero items tagged with the category
     * string.
     */
    public Result<CategoryListInfo> getListInfo(String category) {
        Result<CategoryListInfo> result = new Result<>();
        // The check runs before the category is examined, so an error result comes back even for
        // an unknown category.
        if (mDownloader.checkError(result))
            return result;
        final int type = checkType(category);
        switch (type) {
            // An unknown category yields null rather than an error Result, so callers must handle
            // both outcomes.
            case -1:
                return null;
            default:
                break;
        }
        DownloaderTemplate<CategoryListInfo> downloader = new DownloaderTemplate<CategoryListInfo>(mContext);
        final CategoryListInfo info = new CategoryListInfo();
        String url = "http://game-api.example/mhxy/game_api";
        Map<String, String> params = new HashMap<String, String>();
        // type is 1 to 4 at this point, so exactly one c_service value is put.
        switch (type) {
            case 1:
                params.put("c_service", "get_hero_list");
                break;
            case 2:
                params.put("c_service", "get_good_skill_list");
                break;
            case 3:
                params.put("c_service", "get_pets_list");
                break;
            case 4:
                params.put("c_service", "get_pet_skill_list");
                break;
        }

        // The returned Result replaces the one checked above and may be null, which the check
        // below allows for.
        result = downloader.getBbsServerData(params, url, info, new TypeToken<Result<CategoryListInfo>>() {
        });
        if (result != null && result.getResult() != null) {
            //将分类名字包在实际的筛选器中去，方便后面能获取到
            if (result.getResult().getFilterBox() != null && result.getResult().getFilterBox().size() > 0) {
                for (FilterItemBean filterItemBean : result.getResult().getFilterBox()) {
                    // Each filter's key/value list is tagged with the category string exactly as
                    // passed in, such as "pet_filter", not the numeric type.
                    filterItemBean.setExtraFilter_key(filterItemBean.getKvBeanArrayList(), category);
                }
            }

            if (result.getResult().getHeroList() != null && result.getResult().getHeroList().size() > 0) {
                for (CategoryItemBean categoryItemBean : result.getResult().getHeroList()) {
                    // Hero items are tagged the same way through their filterValues list, so the
                    // filters and the items of one category carry the same tag.
                    categoryItemBean.setExtraFilter_key(categoryItemBean.filterValues, category);
                }
            }
        }
        return result;
    }

    /**
     * 装备系列的筛选数据接口和Category的是一样的
     */
    public Result<TabCategoryListInfo> getTabCategoryListInfo() {
        // Takes no category; every tab of the equipment response gets its own generated name
        // instead.
        Result<TabCategoryListInfo> result = new Result<>();
        if (mDownloader.checkError(result)) {
            return result;
        }

        DownloaderTemplate<TabCategoryListInfo> downloader = new DownloaderTemplate<TabCategoryListInfo>(mContext);
        TabCategoryListInfo info = new TabCategoryListInfo();
        String url = "http://game-api.example/mhxy/game_api";
        Map<String, String> params = new HashMap<String, String>();

        //这里用的是装备搜索了，使用的是Category的接口，所以是接口是共用的
        params.put("c_service", "get_good_list");

        result = downloader.getBbsServerData(params, url, info, new TypeToken<Result<TabCategoryListInfo>>() {
        });

        List<String> categoryList = new ArrayList<String>();
        // Both strings collect one "#"-terminated entry per tab in tab order. With two tabs,
        // spCategoryList becomes "tabfilterequip0#tabfilterequip1#" and spCateTabNameList holds
        // the two tab names in the same slots, so the two lists match by index.
        String spCategoryList = "";
        String spCateTabNameList = "";
        if (result.getResult() != null && result.getResult().getTab_box() != null && result.getResult().getTab_box().size() > 0) {
            for (int i = 0; i < result.getResult().getTab_box().size(); i++) {
                categoryList.add(getEquipTabCatName(i));
                spCategoryList = spCategoryList + getEquipTabCatName(i) + "#";
                spCateTabNameList = spCateTabNameList + result.getResult().getTab_box().get(i).getName() + "#";
                if (result.getResult().getTab_box().get(i) != null) {
                    // A tab's filters and items are tagged with that tab's generated name, which
                    // lines up with the names saved below.
                    CategoryListInfo categoryListInfo = result.getResult().getTab_box().get(i);
                    if (categoryListInfo.getFilterBox().size() > 0) {
                        for (FilterItemBean filterItemBean : result.getResult().getTab_box().get(i).getFilterBox()) {
                            filterItemBean.setExtraFilter_key(filterItemBean.getKvBeanArrayList(), getEquipTabCatName(i));
                        }
                    }
                    if (categoryListInfo.getHeroList().size() > 0) {
                        for (CategoryItemBean categoryItemBean : categoryListInfo.getHeroList()) {
                            categoryItemBean.setExtraFilter_key(categoryItemBean.filterValues, getEquipTabCatName(i));
                        }
                    }
                }
            }
            //这里再进行存储到本地
            SharedPreferencesUtil.getInstance(mContext)
                    .setTabCategoryList(spCategoryList);
            // Stored only when at least one tab came back; otherwise the previously saved lists
            // are left as they were.
            SharedPreferencesUtil.getInstance(mContext)
                    .setTabCateNameList(spCateTabNameList);
        }
        return result;
    }

    /**
     * Builds the name for a tab index; index 3 gives "tabfilterequip3".
     */
    public static String getEquipTabCatName(int index) {
        return tabCatNamePrefix + index;
    }
}
