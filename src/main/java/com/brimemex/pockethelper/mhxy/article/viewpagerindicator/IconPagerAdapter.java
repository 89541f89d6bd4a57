package com.brimemex.pockethelper.mhxy.article.viewpagerindicator;

/**
 * Simple interface for pager adapters. That provide icon resource IDs.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();

	int ItemSelector(int position);

	/**
	 * Unlike getIconResId, colors come back as strings rather than resource IDs.
	 */
	String[] getTitleTextColor();
}
