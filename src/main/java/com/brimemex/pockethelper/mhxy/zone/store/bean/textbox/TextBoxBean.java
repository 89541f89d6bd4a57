/*
 * Adds to BaseBoxBean a title and a content string filled by Gson; the content is kept as the raw
 * HTML text, and nothing here renders or escapes it.
 */
package com.brimemex.pockethelper.mhxy.zone.store.bean.textbox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BaseBoxBean;

/**
 * "text_box": a title over HTML content.
 */
public class TextBoxBean extends BaseBoxBean {

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("content")
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
