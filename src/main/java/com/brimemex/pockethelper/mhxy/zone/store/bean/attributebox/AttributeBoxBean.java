/*
 * A box with a "title", a "button" string held in buttons, and an "attribute_list" of
 * AttributeItemBean, on top of the inherited type.
 */
package com.brimemex.pockethelper.mhxy.zone.store.bean.attributebox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BaseBoxBean;

import java.util.ArrayList;

public class AttributeBoxBean extends BaseBoxBean
{
	@Expose
	@SerializedName("title")
	private String title = null;
	@Expose
	@SerializedName("button")
	private String buttons = null;
	@Expose
	@SerializedName("attribute_list")
	private ArrayList<AttributeItemBean> attributeList = null;
	
	/**
	 * The only constructor here; it passes type to BaseBoxBean and keeps the given list reference
	 * rather than a copy, so later changes to that list show through getAttributeList.
	 */
	public AttributeBoxBean(String type, String title, String buttons, ArrayList<AttributeItemBean> attributeList)
	{
		super(type);
		this.title = title;
		this.buttons = buttons;
		this.attributeList = attributeList;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public String getButtons()
	{
		return buttons;
	}
	
	public void setButtons(String buttons)
	{
		this.buttons = buttons;
	}
	
	public ArrayList<AttributeItemBean> getAttributeList()
	{
		return attributeList;
	}
	
	public void setAttributeList(ArrayList<AttributeItemBean> attributeList)
	{
		this.attributeList = attributeList;
	}
}
