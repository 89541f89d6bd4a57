/*
 * Gson model of one article category, with each field filled from the JSON key named in its
 * SerializedName.
 */
package com.brimemex.pockethelper.mhxy.article.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A category of the article tab: its name is the tab's title, its id and tag ask for its
 * articles.
 */
public class ActicleCategoryModel {

	/**
	 * Read as a String and passed as the last argument of getArticleList.
	 */
	@SerializedName("article_category_id")
	@Expose
	public String id;

	@SerializedName("name")
	@Expose
	public String name;

	@SerializedName("tag")
	@Expose
	public String tag;
}
