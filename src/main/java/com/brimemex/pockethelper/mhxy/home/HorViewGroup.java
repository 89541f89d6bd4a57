/*
 * Lays its children side by side, each as wide as itself, and shows one at a time by scrolling its
 * own content by whole widths with a Scroller that computeScroll animates. Whenever the adapter
 * reports a change, populate rebuilds the children and goes back to the first page. Touch handling
 * takes over a horizontal drag once it passes the touch slop and follows the finger, then either
 * stays on the current page or turns to a neighbour. The automatic timer runs only while the view
 * is attached and has more than one child, and every page change is reported to the
 * NotifyCallBack.
 */
package com.brimemex.pockethelper.mhxy.home;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Scroller;

/**
 * The home carousel: one page per view of its adapter, side by side. A horizontal swipe pages to
 * the left or right; with setAutoScrollNext it also moves to the next page by itself (the last
 * wraps to the first). It follows its adapter's changes, so it may take the adapter before the
 * data arrives.
 */
public class HorViewGroup extends ViewGroup {

	public interface NotifyCallBack {
		void onSelectedItem(int position);
	}

	private BaseAdapter mAdapter;
	private NotifyCallBack mNotifyCallBack;
	private Scroller mScroller;
	private int mTouchSlop;
	private int mCurScreen = 0;
	private long mAutoScrollTime = 0;
	/**
	 * mDownX is where the gesture began and is used for the swipe distance; mLastX is the last
	 * move's position and is used for each scrollBy step.
	 */
	private float mDownX;
	private float mLastX;
	private boolean mIsBeingDragged;

	/**
	 * Registered on the current adapter only; any change or invalidation rebuilds every child.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	private final Runnable mAutoScroll = new Runnable() {
		@Override
		public void run() {
			autoScrollNext(true);
		}
	};

	public HorViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setNotifyCallBack(NotifyCallBack callBack) {
		mNotifyCallBack = callBack;
	}

	public void setBaseAdapter(BaseAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		populate();
	}

	/**
	 * Pages by itself every time milliseconds (0, the default, never).
	 */
	public void setAutoScrollNext(long time) {
		mAutoScrollTime = time;
	}

	/**
	 * Starts the wait for the next automatic page again; with scrollNow it first moves to the next
	 * page.
	 */
	public void autoScrollNext(boolean scrollNow) {
		// Removing the callback first keeps at most one automatic page pending, however often this
		// is called.
		removeCallbacks(mAutoScroll);
		if (getChildCount() > 1) {
			if (scrollNow) {
				// Wraps from the last page to the first: with 3 children, page 2 goes to (2 + 1) %
				// 3 = 0.
				snapToScreen((mCurScreen + 1) % getChildCount());
			}
			// Only a positive delay is posted, so a negative one also turns automatic paging off.
			if (mAutoScrollTime > 0) {
				postDelayed(mAutoScroll, mAutoScrollTime);
			}
		}
	}

	/** One child per adapter view; back to the first page. */
	private void populate() {
		removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Views are asked for with no convertView, so the adapter makes new ones on every
			// rebuild.
			addView(mAdapter.getView(i, null, this));
		}
		// Stops any running animation so that computeScroll does not undo the reset to page 0.
		mScroller.forceFinished(true);
		mCurScreen = 0;
		scrollTo(0, 0);
		requestLayout();
	}

	private void snapToScreen(int whichScreen) {
		// Clamped, so a swipe past either end stays on the first or the last page.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration is the distance in pixels, capped at 600 ms: a 300 px move takes 300 ms,
		// and a full 1080 px page takes 600 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta), 600));
		mCurScreen = whichScreen;
		invalidate();
		if (mNotifyCallBack != null) {
			mNotifyCallBack.onSelectedItem(whichScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Asks for another frame until the scroller has finished.
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is measured to exactly the group's own size.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		if (mScroller.isFinished()) {
			// When no animation is running, realigns the content to the current page, for example
			// after the width changes.
			scrollTo(mCurScreen * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				// A horizontal drag is the carousel's, not the list's around it.
				mIsBeingDragged = true;
				mLastX = ev.getX();
				removeCallbacks(mAutoScroll);
				// Stops the parents from taking the gesture back for the rest of it.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		default:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mDownX = mLastX = x;
			removeCallbacks(mAutoScroll);
			break;
		case MotionEvent.ACTION_MOVE:
			// The content follows the finger: a 20 px move to the left scrolls the content 20 px
			// to the right.
			scrollBy((int) (mLastX - x), 0);
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A swipe over a quarter of the width turns the page.
			int target = mCurScreen;
			// For example, at a width of 400 a swipe of more than 100 px to the right goes back
			// one page, and a shorter swipe returns to the current page.
			if (x - mDownX > getWidth() / 4) {
				target--;
			} else if (mDownX - x > getWidth() / 4) {
				target++;
			}
			mIsBeingDragged = false;
			snapToScreen(target);
			// Restarts the automatic wait without moving to another page.
			autoScrollNext(false);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The automatic timer starts when the view is shown; detaching removes it.
		autoScrollNext(false);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mAutoScroll);
		super.onDetachedFromWindow();
	}
}
