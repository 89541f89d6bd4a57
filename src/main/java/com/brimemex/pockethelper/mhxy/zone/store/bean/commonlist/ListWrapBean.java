/*
 * Wraps the JSON array under key "list" so Gson parses it into ListItemBean entries.
 */
package com.brimemex.pockethelper.mhxy.zone.store.bean.commonlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListWrapBean {

	@Expose
	@SerializedName("list")
	public List<ListItemBean> list;
	
}
