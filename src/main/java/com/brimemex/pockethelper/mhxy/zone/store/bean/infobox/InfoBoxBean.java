/*
 * Adds to BaseBoxBean the fields of an info box, each filled by Gson from the JSON member named on
 * it. The star stays the server's text rather than a number, and icon_list becomes a list of
 * IconBean.
 */
package com.brimemex.pockethelper.mhxy.zone.store.bean.infobox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BaseBoxBean;

import java.util.ArrayList;

/**
 * "info_box": name, avatar, star text (such as "4星"), its icons and two detail lines.
 */
public class InfoBoxBean extends BaseBoxBean {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("img")
    private String img;

    @Expose
    @SerializedName("star")
    private String star;

    @Expose
    @SerializedName("icon_list")
    private ArrayList<IconBean> iconBeanArrayList;

    /**
     * The field and its getter keep the JSON names detail_1 and detail_2 as they stand.
     */
    @Expose
    @SerializedName("detail_1")
    private String detail_1;

    @Expose
    @SerializedName("detail_2")
    private String detail_2;

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getStar() {
        return star;
    }

    public ArrayList<IconBean> getIconBeanArrayList() {
        return iconBeanArrayList;
    }

    public String getDetail_1() {
        return detail_1;
    }

    public String getDetail_2() {
        return detail_2;
    }
}
