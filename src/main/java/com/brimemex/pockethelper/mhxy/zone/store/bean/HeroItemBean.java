/*
 * Describes one hero entry that is read from JSON and stored as an ORMLite row in table
 * "heroitem". The filterValues list is not a column; it is flattened into the persisted filters
 * string, with each value followed by "@". Only the five-argument constructor sets key, as
 * category followed by id, and no setter here changes key or category.
 */
package com.brimemex.pockethelper.mhxy.zone.store.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

@DatabaseTable(tableName = "heroitem")
public class HeroItemBean {

    @Expose
    @SerializedName("id")
    @DatabaseField
    private String id;

    @Expose
    @SerializedName("img")
    @DatabaseField
    private String hero_img;
    @Expose
    @SerializedName("name")
    @DatabaseField
    private String hero_name;
    @Expose
    @SerializedName("filter_value")
    private ArrayList<String> filterValues;
    /**
     * Starts empty so that appended values never follow a literal "null".
     */
    @DatabaseField
    private String filters = "";
    @DatabaseField
    private String category = "";
    @DatabaseField
    public String numStr = "";
    /**
     * Primary key; category "hero" and id "12" give "hero12".
     */
    @DatabaseField(id = true)
    private String key;

    public HeroItemBean() {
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
    public HeroItemBean(String category, String id, String img, String name, ArrayList<String> filterValues) {
        this.category = category;
        this.id = id;
        this.hero_img = img;
        this.hero_name = name;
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

    public String getHero_img() {
        return hero_img;
    }

    public void setHero_img(String hero_img) {
        this.hero_img = hero_img;
    }

    public String getName() {
        return hero_name;
    }

    public void setName(String name) {
        this.hero_name = name;
    }

    public ArrayList<String> getFilterValues() {
        return filterValues;
    }

    public void setFilterValues(ArrayList<String> filterValues) {
        this.filterValues = filterValues;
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
