/*
 * Gson model for the reply to a posted comment; it carries only the ticket_count value, kept as
 * text.
 */
package com.brimemex.pockethelper.mhxy.article.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArticleCommentResult {
	@SerializedName("ticket_count")
	@Expose
	private String ticket_count;

	public String getTicket_count() {
		return ticket_count;
	}
}
