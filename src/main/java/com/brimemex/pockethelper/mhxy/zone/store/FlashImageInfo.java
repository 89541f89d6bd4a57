/*
 * Holds one flash image entry that Gson fills by key: its URL plus start and end times, each kept
 * as the raw JSON string with no parsing or validation.
 */
package com.brimemex.pockethelper.mhxy.zone.store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FlashImageInfo {
    @Expose
    @SerializedName("flash_url")
    private String flash_url;

    public String getFlash_url() {
        return flash_url;
    }

    public void setFlash_url(String flash_url) {
        this.flash_url = flash_url;
    }

    public String getFlash_start_time() {
        return flash_start_time;
    }

    public void setFlash_start_time(String flash_start_time) {
        this.flash_start_time = flash_start_time;
    }

    public String getFlash_end_time() {
        return flash_end_time;
    }

    public void setFlash_end_time(String flash_end_time) {
        this.flash_end_time = flash_end_time;
    }

    /**
     * The time fields sit after the accessors; Gson maps fields by their SerializedName keys, so
     * their place in the class does not matter.
     */
    @Expose
    @SerializedName("flash_start_time")
    private String flash_start_time;
    @Expose
    @SerializedName("flash_end_time")
    private String flash_end_time;

}
