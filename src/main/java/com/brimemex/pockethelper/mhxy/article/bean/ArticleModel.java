/*
 * Gson model of one listed article; the annotated fields come from JSON, while isFavo has no
 * annotation and is changed only through setIsFavo.
 */
package com.brimemex.pockethelper.mhxy.article.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An article of the article lists, handed to ArticleDetailActivity in its start intent.
 */
public class ArticleModel implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes forms serialized earlier
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("article_id")
	@Expose
	public String articleId;

	@SerializedName("title")
	@Expose
	public String title;

	@SerializedName("digest")
	@Expose
	public String digest;

	/**
	 * Has no getter or setter here; the list adapter reads the field directly.
	 */
	@SerializedName("pic_url")
	@Expose
	public String picUrl;

	@SerializedName("url")
	@Expose
	public String url;

	/**
	 * Read as a long and shown through the comment-count string resource.
	 */
	@SerializedName("comment_count")
	@Expose
	public long comment_count;

	/** ArticleDownloader.HAS_FAV or HAS_NO_FAV, as the detail page last reported it. */
	public int isFavo;

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getComment_count() {
		return comment_count;
	}

	public void setComment_count(long comment_count) {
		this.comment_count = comment_count;
	}

	public void setIsFavo(int isFavo) {
		this.isFavo = isFavo;
	}
}
