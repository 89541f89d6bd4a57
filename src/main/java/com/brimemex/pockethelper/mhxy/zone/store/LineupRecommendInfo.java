/*
 * Gson model whose lineup_list key fills a list of ImageBoxBean, the same element type
 * FlyMaterialInfo reads from zone_list; the list stays null when the key is missing.
 */
package com.brimemex.pockethelper.mhxy.zone.store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimemex.pockethelper.mhxy.zone.store.bean.imagebox.ImageBoxBean;

import java.util.ArrayList;

public class LineupRecommendInfo {

    @Expose
    @SerializedName("lineup_list")
    private ArrayList<ImageBoxBean> imageBoxBeanArrayList;

    public ArrayList<ImageBoxBean> getImageBoxBeanArrayList() {
        return imageBoxBeanArrayList;
    }

    public void setImageBoxBeanArrayList(ArrayList<ImageBoxBean> imageBoxBeanArrayList) {
        this.imageBoxBeanArrayList = imageBoxBeanArrayList;
    }
}
