/*
 * A JSON row that extends ImgsItem with a "desc" text and a nested "imgs" list of ImgsItem, so
 * each row carries its inherited ImgsItem fields plus child images.
 */
package com.brimemex.pockethelper.mhxy.zone.store.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BoxRowsItem extends ImgsItem
{
	@Expose
	@SerializedName("desc")
	private String desc;
	@Expose
	@SerializedName("imgs")
	private List<ImgsItem> imgs;
	
	public String getDesc()
	{
		return desc;
	}
	
	public void setDesc(String desc)
	{
		this.desc = desc;
	}
	
	public List<ImgsItem> getImgs()
	{
		return imgs;
	}
	
	public void setImgs(List<ImgsItem> imgs)
	{
		this.imgs = imgs;
	}
}
