/*
 * A box that adds a JSON "title" and maps the "rows" array to itemList, each row a ListItemBean,
 * while type comes from BaseBoxBean.
 */
package com.brimemex.pockethelper.mhxy.zone.store.bean.TableLeftImageBox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BaseBoxBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.commonlist.ListItemBean;

import java.util.ArrayList;

public class TableLeftImgBoxBean extends BaseBoxBean
{
	@Expose
	@SerializedName("title")
	public String title;
	@Expose
	@SerializedName("rows")
	public ArrayList<ListItemBean> itemList;
	
}
