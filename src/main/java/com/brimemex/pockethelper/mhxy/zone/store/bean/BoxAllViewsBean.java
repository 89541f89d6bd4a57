/*
 * Filled by Gson: each field is bound to its JSON key by @SerializedName and marked @Expose, so it
 * is read even when the Gson instance skips fields without that mark. A box that lacks a key
 * leaves that field null, so readers check for null per box type. There are no setters; values
 * come only from parsing, and the getters return the parsed objects themselves.
 */
package com.brimemex.pockethelper.mhxy.zone.store.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimemex.pockethelper.mhxy.zone.store.bean.attributebox.AttributeItemBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.imagebox.ImageItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One box of a detail page, whatever its type: each box type fills the keys it uses (info_box:
 * name, img, star, details; text_box: title, content; attribute_box: title, attribute_list;
 * image_box: title, imgs, summary; head_img_box: img; the table boxes: title, rows).
 */
public class BoxAllViewsBean extends BaseBoxBean {

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("img")
    private String img;

    @Expose
    @SerializedName("star")
    private String star;

    /**
     * Lines of the info box; null for the other box types.
     */
    @Expose
    @SerializedName("details")
    private List<String> details;

    @Expose
    @SerializedName("content")
    private String content;

    /**
     * Declared as ArrayList, the type its getter returns, unlike the other lists here.
     */
    @Expose
    @SerializedName("attribute_list")
    private ArrayList<AttributeItemBean> attribute_list;

    @Expose
    @SerializedName("imgs")
    private List<ImageItemBean> imgs;

    @Expose
    @SerializedName("summary")
    private String summary;

    /**
     * Rows of a table box, each a BoxRowsItem.
     */
    @Expose
    @SerializedName("rows")
    private List<BoxRowsItem> rows;

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getStar() {
        return star;
    }

    public List<String> getDetails() {
        return details;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the parsed list itself, so a caller's changes show in this bean.
     */
    public ArrayList<AttributeItemBean> getAttribute_list() {
        return attribute_list;
    }

    public List<ImageItemBean> getImgs() {
        return imgs;
    }

    public String getSummary() {
        return summary;
    }

    public List<BoxRowsItem> getRows() {
        return rows;
    }
}
