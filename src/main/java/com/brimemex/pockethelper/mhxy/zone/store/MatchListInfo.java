/*
 * Gson model for a match list response, holding a filter_box of MatchFilterItemBean options, a
 * zone_list of ImageBoxBean entries, and the down_offset and total_number values.
 */
package com.brimemex.pockethelper.mhxy.zone.store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimemex.pockethelper.mhxy.zone.store.bean.heromatch.MatchFilterItemBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.imagebox.ImageBoxBean;

import java.util.ArrayList;

public class MatchListInfo {

    /**
     * down_offset and total_number stay strings as sent, so a caller that needs numbers must parse
     * them and handle null when a key is absent.
     */
    @Expose
    @SerializedName("down_offset")
    private String down_offset;

    @Expose
    @SerializedName("total_number")
    private String total_number;

    public String getDown_offset() {
        return down_offset;
    }

    public void setDown_offset(String down_offset) {
        this.down_offset = down_offset;
    }

    public String getTotal_number() {
        return total_number;
    }

    public void setTotal_number(String total_number) {
        this.total_number = total_number;
    }

    @Expose
    @SerializedName("filter_box")
    private ArrayList<MatchFilterItemBean> filterBox;

    /**
     * zone_list is read into matchList here, the same key FlyMaterialInfo reads into its own list.
     */
    @Expose
    @SerializedName("zone_list")
    private ArrayList<ImageBoxBean> matchList;

    public ArrayList<MatchFilterItemBean> getFilterBox() {
        return filterBox;
    }

    public void setFilterBox(ArrayList<MatchFilterItemBean> filterBox) {
        this.filterBox = filterBox;
    }

    public ArrayList<ImageBoxBean> getMatchList() {
        return matchList;
    }

    public void setMatchList(ArrayList<ImageBoxBean> matchList) {
        this.matchList = matchList;
    }
}
