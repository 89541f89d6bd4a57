/*
 * Describes one filter group that Gson reads from the JSON keys type, name and data. Only the
 * values of its pairs are kept, flattened into the filters string with each followed by "@"; the
 * keys are dropped. It has no category and no table mapping, and lastPos lives only in memory.
 */
package com.brimemex.pockethelper.mhxy.zone.store.bean.heromatch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimemex.pockethelper.mhxy.zone.store.bean.KVBean;

import java.util.ArrayList;

public class MatchFilterItemBean {

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("data")
    private ArrayList<KVBean> kvBeanArrayList;

    /**
     * Starts empty so the first appended value has no leading "null".
     */
    private String filters = "";

    private int lastPos = 0;

    public MatchFilterItemBean() {
    }

    public MatchFilterItemBean(String type, String name, ArrayList<KVBean> data) {
        this.type = type;
        this.name = name;
        this.kvBeanArrayList = data;

        // Values "1" and "2" give filters "1@2@"; a null list throws NullPointerException.
        for (KVBean bean : data) {
            filters = filters +  bean.getValue() + "@";
        }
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

    public String getFilters() {
        return filters;
    }

    public void setFilters(String filters) {
        this.filters = filters;
    }

    /**
     * Appends to filters without clearing it, so repeated calls grow the string;
     * setFilters(String) replaces it outright.
     */
    public void setFilters(ArrayList<KVBean> data) {

        for (KVBean bean : data) {
            this.filters = this.filters + bean.getValue() + "@";
        }
    }

    public int getLastPos() {
        return lastPos;
    }

    public void setLastPos(int lastPos) {
        this.lastPos = lastPos;
    }
}
