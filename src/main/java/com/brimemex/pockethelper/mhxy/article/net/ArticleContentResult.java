/*
 * Generic payload parsed from a reply's result object: content holds the typed data, and
 * downOffset holds the paging cursor that the next list request sends back.
 */
package com.brimemex.pockethelper.mhxy.article.net;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArticleContentResult<T> {

	@SerializedName("down_offset")
	@Expose
	public String downOffset;
	
	@SerializedName("content")
	@Expose
	public T content;

	public ArticleContentResult() {

	}

	/**
	 * Lets a result start with a caller-supplied placeholder, so a failed request still hands that
	 * placeholder back.
	 */
	public ArticleContentResult(T content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "ContentResult [downOffset=" + downOffset + ", content="
				+ content + "]";
	}
}
