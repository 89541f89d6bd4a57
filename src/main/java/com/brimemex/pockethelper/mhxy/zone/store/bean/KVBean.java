/*
 * Pairs a key sent to a query with the text shown for it. Gson fills key and value from the JSON
 * members of the same names, or the constructor sets them, and only the getters read them back.
 */
package com.brimemex.pockethelper.mhxy.zone.store.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One option of a filter row or one tab: the key sent to the query and the text shown.
 */
public class KVBean {

    @Expose
    @SerializedName("key")
    private String key;

    @Expose
    @SerializedName("value")
    private String value;

    /**
     * Set by the adapters while drawing; not part of the JSON.
     */
    public boolean isSelected;

    public KVBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
