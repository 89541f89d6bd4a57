/*
 * Describes one category entry that is read from JSON and stored as an ORMLite row in table
 * "categoryitem". The filterValues list is not a column; it is flattened into the persisted
 * filters string, with each value followed by "@". The key column is category followed by id, and
 * it is built by the five-argument constructor or by setExtraFilter_key.
 */
package com.brimemex.pockethelper.mhxy.zone.store.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

@DatabaseTable(tableName = "categoryitem")
public class CategoryItemBean {

    /**
     * Starts empty so that appended values never follow a literal "null".
     */
    @DatabaseField
    public String filters = "";
    @DatabaseField
    public String category = "";
    @DatabaseField
    public String numStr = "";
    @Expose
    @SerializedName("id")
    @DatabaseField
    public String id;

    @Expose
    @SerializedName("img")
    @DatabaseField
    public String img;
    @Expose
    @SerializedName("name")
    @DatabaseField
    public String name;
    @Expose
    @SerializedName("filter_value")
    public ArrayList<String> filterValues;
    @Expose
    @SerializedName("pop_type")
    @DatabaseField
    public String pop_type;
    @Expose
    @SerializedName("detail_type")
    @DatabaseField
    public String detail_type;
    @Expose
    @SerializedName("float_img")
    @DatabaseField
    private String float_img;

    public String getFloat_img() {
        return float_img;
    }

    /**
     * Primary key; category "hero" and id "12" give "hero12".
     */
    @DatabaseField(id = true)
    public String key;

    public CategoryItemBean() {
        if (this.filterValues != null) {
            for (String val : filterValues) {
                filters += val + "@";
            }
        }

    }

    /**
     * filterValues must not be null, because the loop dereferences it; ["a","b"] gives filters
     * "a@b@".
     */
    public CategoryItemBean(String category, String id, String img, String name, ArrayList<String> filterValues) {
        this.category = category;
        this.id = id;
        this.img = img;
        this.name = name;
        this.filterValues = filterValues;
        for (String val : filterValues) {
            filters += val + "@";
        }
        key = category + id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIimg() {
        return img;
    }

    public void setIimg(String hero_img) {
        this.img = hero_img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getFilterValues() {
        return filterValues;
    }

    public void setFilterValues(ArrayList<String> filterValues) {
        this.filterValues = filterValues;
    }

    /**
     * Sets category, appends the values to filters, then builds key from the new category and the
     * current id, so id must already be set.
     */
    public void setExtraFilter_key(ArrayList<String> filterValues, String category) {
        this.category = category;
        setFilters(filterValues);
        key = category + id;
    }

    public String getFilters() {
        return filters;
    }

    /**
     * Appends instead of replacing, so calling it twice with ["a"] yields "a@a@"; an empty list
     * changes nothing.
     */
    public void setFilters(ArrayList<String> filterValues) {
        for (String val : filterValues) {
            filters += val + "@";
        }
    }

    public void setFilters(String filters) {
        this.filters = filters;
    }
}
