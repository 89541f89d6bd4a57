/*
 * Gson model whose zone_list key fills a list of ImageBoxBean; the getter hands back the stored
 * list itself, which stays null when the key is absent from the JSON.
 */
package com.brimemex.pockethelper.mhxy.zone.store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimemex.pockethelper.mhxy.zone.store.bean.imagebox.ImageBoxBean;

import java.util.ArrayList;

public class FlyMaterialInfo {
    @Expose
    @SerializedName("zone_list")
    private ArrayList<ImageBoxBean> imageBoxBeanArrayList;

    public ArrayList<ImageBoxBean> getImageBoxBeanArrayList() {
        return imageBoxBeanArrayList;
    }

    public void setImageBoxBeanArrayList(ArrayList<ImageBoxBean> imageBoxBeanArrayList) {
        this.imageBoxBeanArrayList = imageBoxBeanArrayList;
    }
}
