/*
 * Maps a JSON section holding a "filter_box" list of FilterItemBean and a "lections_list" of
 * HeroItemBean. The getters return the stored lists themselves, so a caller that changes them also
 * changes this object.
 */
package com.brimemex.pockethelper.mhxy.zone.store.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimemex.pockethelper.mhxy.zone.store.bean.filterbox.FilterItemBean;

import java.util.ArrayList;

public class LectionListInfo {
    @Expose
    @SerializedName("filter_box")
    private ArrayList<FilterItemBean> filterBox;

    @Expose
    @SerializedName("lections_list")
    private ArrayList<HeroItemBean> heroList;

    public LectionListInfo() {
    }

    /**
     * Keeps references to the passed lists without copying them; either may be null.
     */
    public LectionListInfo(ArrayList<FilterItemBean> filterBox, ArrayList<HeroItemBean> heroList) {
        this.filterBox = filterBox;
        this.heroList = heroList;
    }

    public ArrayList<FilterItemBean> getFilterBox() {
        return filterBox;
    }

    public void setFilterBox(ArrayList<FilterItemBean> filterBox) {
        this.filterBox = filterBox;
    }

    public ArrayList<HeroItemBean> getHeroList() {
        return heroList;
    }

    public void setHeroList(ArrayList<HeroItemBean> heroList) {
    }
}
