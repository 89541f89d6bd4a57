/*
 * Maps one JSON list section: its "name", its "type_tab", a "filter_box" list of FilterItemBean
 * and a "list" of CategoryItemBean exposed as heroList. The entries read here get no category,
 * filters or key from JSON; those come from setExtraFilter_key, the setters or the five-argument
 * constructor. The getters return the stored lists themselves, not copies.
 */
package com.brimemex.pockethelper.mhxy.zone.store.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimemex.pockethelper.mhxy.zone.store.bean.filterbox.FilterItemBean;

import java.util.ArrayList;

public class CategoryListInfo {
    @Expose
    @SerializedName("filter_box")
    private ArrayList<FilterItemBean> filterBox;

    @Expose
    @SerializedName("list")
    private ArrayList<CategoryItemBean> heroList;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("type_tab")
    private String type_tab;

    public CategoryListInfo() {
    }

    public CategoryListInfo(ArrayList<FilterItemBean> filterBox, ArrayList<CategoryItemBean> heroList) {
        this.filterBox = filterBox;
        this.heroList = heroList;
    }

    public ArrayList<FilterItemBean> getFilterBox() {
        return filterBox;
    }

    public void setFilterBox(ArrayList<FilterItemBean> filterBox) {
        this.filterBox = filterBox;
    }

    public ArrayList<CategoryItemBean> getHeroList() {
        return heroList;
    }

    public void setHeroList(ArrayList<CategoryItemBean> heroList) {
    }

    public String getName() {
        return name;
    }

    public String getType_tab() {
        return type_tab;
    }


}
