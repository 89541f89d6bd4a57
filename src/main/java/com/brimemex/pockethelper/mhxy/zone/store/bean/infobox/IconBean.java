/*
 * Holds one icon of an info box as Gson reads it: the icon image, a name and the title a popup
 * shows, all plain strings that stay null when missing.
 */
package com.brimemex.pockethelper.mhxy.zone.store.bean.infobox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An icon of an info box (such as the race): its image, name and popup title.
 */
public class IconBean {

    @Expose
    @SerializedName("icon")
    private String icon;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("title")
    private String title;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }
}
