/*
 * A box whose only addition to the inherited type is the JSON "img" string.
 */
package com.brimemex.pockethelper.mhxy.zone.store.bean.OneBigImageBox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimemex.pockethelper.mhxy.zone.store.bean.BaseBoxBean;

public class BigImageBox extends BaseBoxBean
{
	@Expose
	@SerializedName("img")
	public String img;
}
