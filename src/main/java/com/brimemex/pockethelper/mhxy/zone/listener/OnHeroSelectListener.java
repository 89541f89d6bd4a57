package com.brimemex.pockethelper.mhxy.zone.listener;

/**
 * Reports how many heroes are selected.
 */
public interface OnHeroSelectListener {
	/**
	 * 选中某个Hero
	 *
	 * @param selectSize 选中的个数
	 */
	public void OnHeroSelect(int selectSize);
}
