/*
 * Holds one list entry that Gson fills from JSON: each public field is bound to the key in its
 * @SerializedName, and @Expose marks it for Gson when only exposed fields are read.
 */
package com.brimemex.pockethelper.mhxy.zone.store.bean.commonlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ListItemBean {

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("detail")
    public String detail;
    
    /**
     * Read from the JSON key "detail_type", not "detailType".
     */
    @Expose
    @SerializedName("detail_type")
    public String detailType;

    @Expose
    @SerializedName("img")
    public String img;

    @Expose
    @SerializedName("float_img")
    public String floatImg;
    
}
