// A small stand-in for the outside library handmark pulltorefresh (PullToRefreshBase), written
// from its callers.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a scrolling view (made by the subclass) between two refresh indicators. A vertical drag
 * that starts while the wrapped view is at its top (or, in mode BOTH, its bottom) and is released
 * past a set distance enters the refreshing state and calls the listener. setRefreshing from code
 * shows the state without calling the listener; onRefreshComplete ends it. Children declared in
 * layout XML are added to the wrapped view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The library's Mode also has DISABLED, PULL_FROM_END and MANUAL_REFRESH_ONLY, but this stub
     * offers only these two.
     */
    public enum Mode {
        /** Pull down at the top only. */
        PULL_FROM_START,
        /** Pull down at the top and pull up at the bottom. */
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL_DISTANCE_DIP = 48;

    protected final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTouchSlop;
    private final int mPullDistance;

    /**
     * This stub starts in BOTH, so a pull up at the bottom works until setMode changes it; the
     * library starts in PULL_FROM_START.
     */
    private Mode mMode = Mode.BOTH;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private float mDownX;
    private float mDownY;
    /** 1 while pulling down from the top, -1 while pulling up from the bottom, else 0. */
    private int mPull;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = (int) (PULL_DISTANCE_DIP * getResources().getDisplayMetrics().density + 0.5f);
        mHeader = createIndicator(context);
        mRefreshableView = createRefreshableView(context);
        mFooter = createIndicator(context);
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    private static TextView createIndicator(Context context) {
        TextView indicator = new TextView(context);
        indicator.setText("正在刷新…");
        indicator.setGravity(Gravity.CENTER);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        indicator.setPadding(padding, padding, padding, padding);
        indicator.setVisibility(View.GONE);
        return indicator;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * In the library, setRefreshing also brings the header into view and then calls the refresh
     * listener; this stub only shows the header.
     */
    public void setRefreshing() {
        if (!mRefreshing) {
            showRefreshing(mHeader);
        }
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(View.GONE);
        mFooter.setVisibility(View.GONE);
    }

    /**
     * In the library the header follows the finger during the pull. In this stub nothing moves,
     * and an indicator appears only once refreshing has started.
     */
    private void showRefreshing(TextView indicator) {
        mRefreshing = true;
        indicator.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        trackPull(event);
        return mPull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP && mPull != 0
                && Math.abs(event.getY() - mDownY) >= mPullDistance) {
            boolean fromStart = mPull > 0;
            mPull = 0;
            showRefreshing(fromStart ? mHeader : mFooter);
            if (mListener != null) {
                if (fromStart) {
                    mListener.onPullDownToRefresh(this);
                } else {
                    mListener.onPullUpToRefresh(this);
                }
            }
            return true;
        }
        trackPull(event);
        // Also takes gestures that no child took, so a pull on an empty area still counts.
        return true;
    }

    private void trackPull(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mPull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                if (mPull == 0 && !mRefreshing && Math.abs(dy) > mTouchSlop
                        && Math.abs(dy) > Math.abs(event.getX() - mDownX)) {
                    if (dy > 0 && isReadyForPullStart()) {
                        mPull = 1;
                    } else if (dy < 0 && mMode == Mode.BOTH && isReadyForPullEnd()) {
                        mPull = -1;
                    }
                }
                break;
            default:
                mPull = 0;
                break;
        }
    }
}
