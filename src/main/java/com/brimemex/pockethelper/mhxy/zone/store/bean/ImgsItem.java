/*
 * A cell filled by Gson, with getters only; the code that reads pop_type and detail_type decides
 * which tap action applies, and any key absent from the JSON reads back as null.
 */
package com.brimemex.pockethelper.mhxy.zone.store.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One image cell of a table box: a tap opens the popup (pop_type) or a detail page (detail_type).
 */
public class ImgsItem {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("img")
    private String img;

    @Expose
    @SerializedName("float_img")
    private String float_img;

    @Expose
    @SerializedName("detail")
    private String detail;

    /**
     * Kept as a string, so any test of its value is a string comparison.
     */
    @Expose
    @SerializedName("pop_type")
    private String pop_type;

    @Expose
    @SerializedName("detail_type")
    private String detail_type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getFloat_img() {
        return float_img;
    }

    public String getDetail() {
        return detail;
    }

    public String getPop_type() {
        return pop_type;
    }

    public String getDetail_type() {
        return detail_type;
    }
}
