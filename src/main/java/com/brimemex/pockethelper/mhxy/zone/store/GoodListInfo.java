/*
 * Gson model for a goods response, where filter_box fills the filter options and goods_list fills
 * the item list, typed as HeroItemBean just as in HeroListInfo.
 */
package com.brimemex.pockethelper.mhxy.zone.store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimemex.pockethelper.mhxy.zone.store.bean.HeroItemBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.filterbox.FilterItemBean;

import java.util.ArrayList;

public class GoodListInfo {
    @Expose
    @SerializedName("filter_box")
    private ArrayList<FilterItemBean> filterBox;

    @Expose
    @SerializedName("goods_list")
    private ArrayList<HeroItemBean> heroList;

    /**
     * The no-argument constructor lets Gson create the object and then set its fields by key,
     * while the two-argument one stores already-built lists as given.
     */
    public GoodListInfo(){}

    public GoodListInfo(ArrayList<FilterItemBean> filterBox,ArrayList<HeroItemBean> heroList){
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
