/*
 * Gson model for an article's collected state, read from the JSON status flag.
 */
package com.brimemex.pockethelper.mhxy.article.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FavoriteStatus {

	@SerializedName("status")
	@Expose
	public boolean status;
	
}
