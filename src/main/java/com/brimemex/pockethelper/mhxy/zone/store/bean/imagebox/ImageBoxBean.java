/*
 * Adds to BaseBoxBean the title, summary and image list of an image box, each filled by Gson from
 * the JSON member named on it. The getters return the stored fields, so the list is the parsed one
 * and is null when imgs is missing.
 */
package com.brimemex.pockethelper.mhxy.zone.store.bean.imagebox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BaseBoxBean;

import java.util.ArrayList;

/**
 * "image_box": a title, a grid of images and an optional summary under them.
 */
public class ImageBoxBean extends BaseBoxBean {

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("summary")
    private String summary;

    @Expose
    @SerializedName("imgs")
    private ArrayList<ImageItemBean> imageItemBeanArrayList;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public ArrayList<ImageItemBean> getImageItemBeanArrayList() {
        return imageItemBeanArrayList;
    }
}
