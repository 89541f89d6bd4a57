/*
 * Maps the JSON "tab_box" array into CategoryListInfo sections; the list is only read here, with
 * no setter or constructor filling it.
 */
package com.brimemex.pockethelper.mhxy.zone.store.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TabCategoryListInfo {
    @Expose
    @SerializedName("tab_box")
    private List<CategoryListInfo> tab_box;

    public TabCategoryListInfo() {
    }

    public List<CategoryListInfo> getTab_box() {
        return tab_box;
    }

}
