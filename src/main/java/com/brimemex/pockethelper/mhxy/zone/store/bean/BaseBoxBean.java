/*
 * Holds the JSON "type" string shared by the box beans; subclasses add their own fields and pass
 * type through the one-argument constructor.
 */
package com.brimemex.pockethelper.mhxy.zone.store.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseBoxBean
{
	@Expose
	@SerializedName("type")
	private String type;
	
	public BaseBoxBean(String type)
	{
		this.type = type;
	}

	public BaseBoxBean(){}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}
}
