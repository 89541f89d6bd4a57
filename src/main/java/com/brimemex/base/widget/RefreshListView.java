/*
 * setRefreshPull inflates and measures the header once, then hides it. onTouchEvent follows a pull
 * from the top and drives setState, which sets the tip text, the spinner and the header padding.
 * The state goes DONE, PULL, RELEASE, REFRESHING, then back to DONE. The list still scrolls
 * normally because every event is passed on to ListView.
 */
package com.brimemex.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brimemex.base.R;

/**
 * A ListView with a pull-down refresh header. Pulling down at the top of the list shows the
 * header; letting go once it is fully out calls onPullRefresh, and the header stays until
 * refreshComplete.
 */
public class RefreshListView extends ListView {

	public interface OnPullRefreshListener {
		void onPullRefresh();
	}

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	// The header moves a third of the finger's way.
	private static final int PULL_RATIO = 3;

	private View mHeader;
	private TextView mTipsText;
	private ProgressBar mProgressBar;
	/**
	 * Measured once at setup. It is used as the padding that hides the header and as the release
	 * threshold.
	 */
	private int mHeaderHeight;

	private OnPullRefreshListener mOnPullRefreshListener;
	private int mState = STATE_DONE;
	/**
	 * True while the gesture being followed began at, or reached, the list's top.
	 */
	private boolean mTracking;
	private float mStartY;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds the header, inflated from headerLayoutId, the first time it is called.
	 */
	public void setRefreshPull(int headerLayoutId, OnPullRefreshListener listener) {
		mOnPullRefreshListener = listener;
		if (mHeader != null) {
			return;
		}
		mHeader = LayoutInflater.from(getContext()).inflate(headerLayoutId, this, false);
		mTipsText = (TextView) mHeader.findViewById(R.id.head_tipsTextView);
		mProgressBar = (ProgressBar) mHeader.findViewById(R.id.head_progressBar);
		// Unspecified specs give the header's natural height before it has been laid out.
		mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeader.getMeasuredHeight();
		// Not selectable, so it never takes a click as an item.
		addHeaderView(mHeader, null, false);
		setState(STATE_DONE);
	}

	public void refreshComplete() {
		if (mHeader != null) {
			setState(STATE_DONE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, touches are ignored here until refreshComplete, so a second pull can't
		// start.
		if (mHeader != null && mState != STATE_REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A gesture that starts below the top row scrolls instead of pulling.
				mTracking = getFirstVisiblePosition() == 0;
				mStartY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A pull can start once a scroll has brought the list to its top.
				if (!mTracking && getFirstVisiblePosition() == 0) {
					mTracking = true;
					mStartY = ev.getY();
				}
				if (mTracking) {
					// Example with a 60 px header: a 150 px drag gives offset 50, state PULL and
					// top padding -10. A 210 px drag gives 70, state RELEASE and padding 10.
					int offset = (int) (ev.getY() - mStartY) / PULL_RATIO;
					if (offset > 0) {
						setState(offset >= mHeaderHeight ? STATE_RELEASE : STATE_PULL);
						setHeaderTop(offset - mHeaderHeight);
					} else if (mState != STATE_DONE) {
						setState(STATE_DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mTracking = false;
				// Only a release past the full header height starts a refresh; a shorter pull
				// snaps back.
				if (mState == STATE_RELEASE) {
					setState(STATE_REFRESHING);
					if (mOnPullRefreshListener != null) {
						mOnPullRefreshListener.onPullRefresh();
					}
				} else if (mState == STATE_PULL) {
					setState(STATE_DONE);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
		mState = state;
		switch (state) {
		case STATE_PULL:
			mTipsText.setText(R.string.pull_to_refresh_pull_label);
			mProgressBar.setVisibility(View.GONE);
			break;
		case STATE_RELEASE:
			mTipsText.setText(R.string.pull_to_refresh_release_label);
			mProgressBar.setVisibility(View.GONE);
			break;
		case STATE_REFRESHING:
			mTipsText.setText(R.string.pull_to_refresh_refreshing_label);
			mProgressBar.setVisibility(View.VISIBLE);
			// Padding 0 shows the whole header while the refresh runs.
			setHeaderTop(0);
			break;
		default:
			mProgressBar.setVisibility(View.GONE);
			// A negative top padding as tall as the header hides it.
			setHeaderTop(-mHeaderHeight);
			break;
		}
	}

	private void setHeaderTop(int top) {
		mHeader.setPadding(mHeader.getPaddingLeft(), top, mHeader.getPaddingRight(),
				mHeader.getPaddingBottom());
	}
}
