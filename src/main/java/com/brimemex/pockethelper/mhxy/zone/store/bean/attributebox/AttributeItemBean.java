/*
 * Holds an attribute name and its value text, filled by Gson from the JSON members key and values;
 * with no setters or constructor, any member absent from the JSON stays null.
 */
package com.brimemex.pockethelper.mhxy.zone.store.bean.attributebox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One attribute of an attribute box: its name and its value text.
 */
public class AttributeItemBean {

    @Expose
    @SerializedName("key")
    private String key;

    @Expose
    @SerializedName("values")
    private String values;

    public String getKey() {
        return key;
    }

    public String getValues() {
        return values;
    }
}
