/*
 * Maps the JSON "zone_list" array onto a list typed by the BaseBoxBean base class.
 */
package com.brimemex.pockethelper.mhxy.zone.store.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaseBoxWrapBean
{
	@Expose
	@SerializedName("zone_list")
	public List<BaseBoxBean> zoneList;
}
