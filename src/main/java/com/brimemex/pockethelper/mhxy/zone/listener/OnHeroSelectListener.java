package com.brimemex.pockethelper.mhxy.zone.listener;

/**
 * Reports the selected hero by its position in the list.
 */
public interface OnHeroSelectListener {
	/**
	 * 选中某个Hero
	 *
	 * @param position 选中的位置
	 */
	public void OnHeroSelect(int position);
}
