/*
 * Parsed shape of the home answer: a list of zones, each with its type, title and entries, all
 * read-only.
 */
package com.brimemex.pockethelper.mhxy.home.bean;

import java.util.List;

/**
 * The home content: its zones in the order they are shown. A zone's type (head_box,
 * function_box, recommend_box, preview_box) picks its row, detail is its title.
 */
public class HomeDataResult {
	private List<HomeZoneBean> zone_list;

	public List<HomeZoneBean> getZone_list() {
		return zone_list;
	}

	public static class HomeZoneBean {
		private String type;
		private String detail;
		/**
		 * Null when the answer has no entries key for the zone, since no default is set here.
		 */
		private List<HomeBaseBean> datas;

		public String getType() {
			return type;
		}

		public String getDetail() {
			return detail;
		}

		public List<HomeBaseBean> getDatas() {
			return datas;
		}
	}
}
