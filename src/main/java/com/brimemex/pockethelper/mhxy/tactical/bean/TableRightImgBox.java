/*
 * Maps a box's JSON keys "title" and "rows" through Gson, with each element of "rows" parsed into
 * a LeftTextRightImage. The shared box fields come from BaseBoxBean.
 */
package com.brimemex.pockethelper.mhxy.tactical.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BaseBoxBean;

import java.util.List;

//带标题，表格左边文字，右边图片的box
public class TableRightImgBox extends BaseBoxBean {
    @Expose
    @SerializedName("title")
    public String title;
    @SerializedName("rows")
    @Expose
    public List<LeftTextRightImage> list;
}
