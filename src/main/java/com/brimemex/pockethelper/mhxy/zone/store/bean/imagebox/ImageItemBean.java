/*
 * Holds one image as Gson reads it from JSON: an id, a name and a title, the image and a separate
 * floating image, a detail value, and the two type strings that decide what a tap does. All fields
 * are plain strings read through getters. Nothing here checks or converts them, so any member
 * missing from the JSON stays null.
 */
package com.brimemex.pockethelper.mhxy.zone.store.bean.imagebox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One image of an image box. A tap opens the popup (pop_type) or a detail page (detail_type).
 */
public class ImageItemBean {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("img")
    private String img;

    @Expose
    @SerializedName("float_img")
    private String floatImg;

    @Expose
    @SerializedName("detail")
    private String detail;

    @Expose
    @SerializedName("pop_type")
    private String popType;

    @Expose
    @SerializedName("detail_type")
    private String detailType;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getFloatImg() {
        return floatImg;
    }

    public String getDetail() {
        return detail;
    }

    public String getPopType() {
        return popType;
    }

    public String getDetailType() {
        return detailType;
    }
}
