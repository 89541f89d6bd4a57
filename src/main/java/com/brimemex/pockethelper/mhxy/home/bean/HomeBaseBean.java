/*
 * Read-only data for one home entry; only getters are exposed, so its values come only from
 * parsing the home answer by field name.
 */
package com.brimemex.pockethelper.mhxy.home.bean;

/**
 * One entry of a home zone: a carousel picture, a function tile (function_id) or an article of
 * the recommendation and preview lists. show_param is the page an entry opens.
 */
public class HomeBaseBean {
	private long article_id;
	private String title;
	private String pic_url;
	private String show_param;
	private long comment_count;
	private int function_id;

	public long getArticle_id() {
		return article_id;
	}

	public String getTitle() {
		return title;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getShow_param() {
		return show_param;
	}

	public long getComment_count() {
		return comment_count;
	}

	public int getFunction_id() {
		return function_id;
	}
}
