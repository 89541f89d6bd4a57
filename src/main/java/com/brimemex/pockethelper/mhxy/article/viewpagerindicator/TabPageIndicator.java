/*
 * Builds a row of TextView tabs inside a horizontal scroll strip from the pager's adapter, and
 * keeps the selected tab, the pager's page and the strip's scroll position together. It registers
 * itself as the pager's page-change listener, so a swipe in the pager calls setCurrentItem here.
 * It then passes every page event on to the listener set through setOnPageChangeListener. The tabs
 * follow the adapter's data only when notifyDataSetChanged is called after a change.
 */
package com.brimemex.pockethelper.mhxy.article.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimemex.pockethelper.mhxy.R;

/**
 * A strip of tabs, one per page of the ViewPager titled by its adapter's getPageTitle. The tab of
 * the current page is selected and scrolled into view; a tap on a tab shows its page.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	/**
	 * The scroll view's only child, holding one tab per page.
	 */
	private LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Kept across rebuilds so the same tab stays selected when the tabs are made again.
	 */
	private int mSelectedIndex;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager a second time does nothing, so its listener and tabs are not set
		// up twice.
		if (mViewPager == view) {
			return;
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		// This takes the pager's single page-change listener; other code has to go through
		// setOnPageChangeListener here to keep hearing page events.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mSelectedIndex = item;
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			final View tab = mTabLayout.getChildAt(i);
			tab.setSelected(i == item);
			if (i == item) {
				// Posted so that the tab's left edge and width are read after layout, because a
				// tab that was just added has no position yet.
				post(new Runnable() {
					@Override
					public void run() {
						// Centres the tab. For example, with a strip 400 px wide and a tab 100 px
						// wide at left 700, the strip scrolls to 700 - (400 - 100) / 2 = 550.
						smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
					}
				});
			}
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// All tabs are made again from scratch, so any change in the count is followed.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(getResources().getColorStateList(R.color.article_tab_text));
			tab.setBackgroundResource(R.drawable.article_tab_bg);
			int padding = getResources().getDimensionPixelSize(R.dimen.article_tab_padding);
			tab.setPadding(padding, 0, padding, 0);
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		if (adapter.getCount() > 0) {
			// Clamped to the last tab: with index 5 selected and only 3 tabs, tab 2 is chosen. An
			// empty adapter selects nothing.
			setCurrentItem(Math.min(mSelectedIndex, adapter.getCount() - 1));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Brings the tab in step with a swipe before the outside listener hears of it.
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
