/*
 * Holds one row that Gson fills from JSON: the text under key "desc" and the image items under key
 * "imgs".
 */
package com.brimemex.pockethelper.mhxy.tactical.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimemex.pockethelper.mhxy.zone.store.bean.ImgsItem;

import java.util.List;

public class LeftTextRightImage {
    @Expose
    @SerializedName("desc")
    public String describe;
    @Expose
    @SerializedName("imgs")
    public List<ImgsItem> dataList;
}
