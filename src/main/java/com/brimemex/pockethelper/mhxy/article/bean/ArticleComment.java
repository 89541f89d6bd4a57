/*
 * Gson model for one article comment: each public field is filled from the JSON key named in its
 * annotation, and post_time is read as a number, not as text.
 */
package com.brimemex.pockethelper.mhxy.article.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArticleComment {
	@SerializedName("comment_id")
	@Expose
	public String comment_id;
	
	@SerializedName("user_id")
	@Expose
	public String user_id;
	
	@SerializedName("user_nickname")
	@Expose
	public String user_nickname;
	
	@SerializedName("user_pic")
	@Expose
	public String user_pic;
	
	@SerializedName("post_time")
	@Expose
	public long post_time;
	
	@SerializedName("content")
	@Expose
	public String content;
}
