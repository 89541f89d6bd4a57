/*
 * Generic paging wrapper with the same JSON shape as ArticleContentResult: content carries the
 * typed data and downOffset the cursor for the next page.
 */
package com.brimemex.pockethelper.mhxy.article.net;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentResult<T> {

	@SerializedName("down_offset")
	@Expose
	public String downOffset;
	
	@SerializedName("content")
	@Expose
	public T content;

	public ContentResult() {

	}

	/**
	 * Sets only the content, so downOffset stays null until it is parsed or set.
	 */
	public ContentResult(T content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "ContentResult [downOffset=" + downOffset + ", content="
				+ content + "]";
	}
}
