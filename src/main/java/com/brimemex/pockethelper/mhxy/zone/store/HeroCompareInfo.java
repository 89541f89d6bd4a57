/*
 * Gson model for a hero comparison response: a title, an edit recommendation and a restrain text
 * as plain strings, plus the heros_statics_list entries as HeroCompareStaticsBean objects.
 */
package com.brimemex.pockethelper.mhxy.zone.store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimemex.pockethelper.mhxy.zone.store.bean.compare.HeroCompareStaticsBean;

import java.util.ArrayList;

public class HeroCompareInfo {
    @Expose
    @SerializedName("title")
    private String title;
    /**
     * edit_recommend and restrain keep their JSON key spelling in the field and accessor names,
     * and any field whose key is missing from the JSON stays null.
     */
    @Expose
    @SerializedName("edit_recommend")
    private String edit_recommend;
    @Expose
    @SerializedName("restrain")
    private String restrain;

    /**
     * The statistics list is returned and replaced as the same ArrayList object, without a copy.
     */
    @Expose
    @SerializedName("heros_statics_list")
    private ArrayList<HeroCompareStaticsBean> heroCompareStaticsBeanArrayList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEdit_recommend() {
        return edit_recommend;
    }

    public void setEdit_recommend(String edit_recommend) {
        this.edit_recommend = edit_recommend;
    }

    public String getRestrain() {
        return restrain;
    }

    public void setRestrain(String restrain) {
        this.restrain = restrain;
    }

    public ArrayList<HeroCompareStaticsBean> getHeroCompareStaticsBeanArrayList() {
        return heroCompareStaticsBeanArrayList;
    }

    public void setHeroCompareStaticsBeanArrayList(ArrayList<HeroCompareStaticsBean> heroCompareStaticsBeanArrayList) {
        this.heroCompareStaticsBeanArrayList = heroCompareStaticsBeanArrayList;
    }
}
