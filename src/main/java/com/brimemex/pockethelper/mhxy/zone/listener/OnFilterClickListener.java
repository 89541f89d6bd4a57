package com.brimemex.pockethelper.mhxy.zone.listener;

/**
 * Receives the filter's name, the position of the chosen option and its value.
 */
public interface OnFilterClickListener {
	/**
	 * key表示筛选器名字，如气血，速度。value表示具体值，如50000点血量，100速度值
	 */
	public void onFilterClick(final String key,final int position, String value);
}
