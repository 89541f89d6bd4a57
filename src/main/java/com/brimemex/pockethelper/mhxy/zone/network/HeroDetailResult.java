/*
 * Gson model of a hero detail reply: the detail id, the hero name and the zone_list boxes, each
 * bound to its JSON key by @SerializedName and marked @Expose so an expose-only Gson still fills
 * it.
 */
package com.brimemex.pockethelper.mhxy.zone.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BoxAllViewsBean;

import java.util.List;

public class HeroDetailResult {

	/**
	 * id--详情id
hero_name--英雄名
zone_list--内容区列表
	 */
	
	@SerializedName("id")
	@Expose
	private String id;
	
	@SerializedName("hero_name")
	@Expose
	private String heor_name;
	
	@SerializedName("zone_list")
	@Expose
	private List<BoxAllViewsBean>zone_list;

	public List<BoxAllViewsBean> getZone_list() {
		return zone_list;
	}

	public String getId() {
		return id;
	}

	public String getHeor_name() {
		return heor_name;
	}
	
}
