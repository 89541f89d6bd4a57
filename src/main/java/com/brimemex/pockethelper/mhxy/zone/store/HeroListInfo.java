/*
 * Gson model for a hero list response, shaped like GoodListInfo but reading the hero list from the
 * heros_list key; filter_box fills FilterItemBean options of the kind FilterListStore saves.
 */
package com.brimemex.pockethelper.mhxy.zone.store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimemex.pockethelper.mhxy.zone.store.bean.HeroItemBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.filterbox.FilterItemBean;

import java.util.ArrayList;

public class HeroListInfo {
    @Expose
    @SerializedName("filter_box")
    private ArrayList<FilterItemBean> filterBox;

    @Expose
    @SerializedName("heros_list")
    private ArrayList<HeroItemBean> heroList;

    /**
     * Gson uses the empty constructor before filling fields by key, and the two-list constructor
     * stores the given lists as they are.
     */
    public HeroListInfo(){}
    public HeroListInfo(ArrayList<FilterItemBean> filterBox,ArrayList<HeroItemBean> heroList){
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
        this.heroList = heroList;
    }


}
