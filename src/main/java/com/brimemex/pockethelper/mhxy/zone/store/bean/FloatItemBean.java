/*
 * Filled by Gson through the @SerializedName keys and only read afterwards; a key missing from the
 * JSON leaves its getter returning null.
 */
package com.brimemex.pockethelper.mhxy.zone.store.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The item shown in the detail popup: a title, its image and name, and two HTML details (beside
 * and below the image).
 */
public class FloatItemBean {

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("img")
    private String img;

    @Expose
    @SerializedName("icon_right_detail")
    private String icon_right_detail;

    @Expose
    @SerializedName("icon_below_detail")
    private String icon_below_detail;

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    /**
     * Returns the HTML as a raw string; turning it into text is up to the caller.
     */
    public String getIcon_right_detail() {
        return icon_right_detail;
    }

    public String getIcon_below_detail() {
        return icon_below_detail;
    }
}
