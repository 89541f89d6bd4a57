/*
 * Describes one filter group that Gson reads from the JSON keys type, name and data, and that
 * ORMLite stores as one row of table filteritem. The data pairs have no column of their own.
 * Instead they are flattened into filter_key and filter_value, each key or value followed by "@",
 * so they persist with the row. The row id key is category followed by type, built by the
 * four-argument constructor or by setExtraFilter_key.
 */
package com.brimemex.pockethelper.mhxy.zone.store.bean.filterbox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brimemex.pockethelper.mhxy.zone.store.bean.KVBean;

import java.util.ArrayList;

@DatabaseTable(tableName = "filteritem")
public class FilterItemBean {

    /**
     * Not in the JSON; only the constructor or setExtraFilter_key sets it.
     */
    @DatabaseField
    private String category;

    @Expose
    @SerializedName("type")
    @DatabaseField
    private String type;

    @Expose
    @SerializedName("name")
    @DatabaseField
    private String name;

    @Expose
    @SerializedName("data")
    private ArrayList<KVBean> kvBeanArrayList;

    @DatabaseField
    private String filter_key = "";

    @DatabaseField
    private String filter_value = "";

    /**
     * Carries no Gson or database annotation, so it lives only in memory.
     */
    private int lastPos = 0;

    /**
     * 分类名称(category) + 筛选类型（type）
     */
    @DatabaseField(id = true)
    private String key;

    public FilterItemBean() {
    }

    public FilterItemBean(String mCategory, String mType,
            String name, ArrayList<KVBean> data) {
        this.category = mCategory;
        this.type = mType;
        this.name = name;
        this.kvBeanArrayList = data;

        // Pairs (a,1) and (b,2) give filter_key "a@b@" and filter_value "1@2@"; a null data list
        // throws NullPointerException.
        for (KVBean bean : data) {
            filter_key = filter_key + bean.getKey() + "@";
            filter_value = filter_value + bean.getValue() + "@";
        }

        // Category "hero" with type "job" gives key "herojob"; a null part becomes the text
        // "null".
        this.key = category + type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<KVBean> getKvBeanArrayList() {
        return kvBeanArrayList;
    }

    public void setKvBeanArrayList(ArrayList<KVBean> kvBeanArrayList) {
        this.kvBeanArrayList = kvBeanArrayList;
    }

    public String getFilter_key() {
        return filter_key;
    }

    public void setFilter_key(String filter_key) {
        this.filter_key = filter_key;
    }

    public String getFilter_value() {
        return filter_value;
    }

    public void setFilter_value(String filter_value) {
        this.filter_value = filter_value;
    }

    /**
     * Appends to the current strings rather than replacing them, so calling it twice with the same
     * list repeats every entry.
     */
    public void setFilters(ArrayList<KVBean> data) {

        for (KVBean bean : data) {
            filter_key = filter_key + bean.getKey() + "@";
            filter_value = filter_value + bean.getValue() + "@";
        }
    }

    /**
     * Sets category and appends data before rebuilding key, so type must already be set, for
     * example by Gson, or the key ends in "null".
     */
    public void setExtraFilter_key(ArrayList<KVBean> data, String category) {
        this.category = category;
        setFilters(data);
        key = category + type;
    }

    public int getLastPos() {
        return lastPos;
    }

    public void setLastPos(int lastPos) {
        this.lastPos = lastPos;
    }
}
