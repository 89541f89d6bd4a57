/*
 * onCreateView places three hidden helper views beside or inside the content view and keeps
 * references to all four. Every show call then goes through showOnly, which makes exactly one of
 * them visible. The retry and empty views get their text set just before they are shown. Whether
 * the content view itself can be hidden depends on which placement onCreateView chose.
 */
package com.brimemex.base.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brimemex.base.R;
import com.brimemex.base.network.Result;

/**
 * Shows one of a content view, a loading view, a retry view and an empty view at a time. A click
 * on the retry view calls the listener given to the constructor. Until onCreateView has run, the
 * show methods do nothing.
 */
public class LoadingHelper {

	private View.OnClickListener mRetryListener;

	private View mContentView;
	// False when the helper views were put inside the content view itself, which then stays shown.
	private boolean mContentWrapped;

	private View mLoadingView;
	private View mRetryView;
	private View mEmptyView;
	private TextView mRetryText;
	private TextView mEmptyText;

	public LoadingHelper(View.OnClickListener retryListener) {
		mRetryListener = retryListener;
	}

	/**
	 * A content view with a parent is put into a FrameLayout that takes its place there, next to
	 * the helper views. Without a parent, the helper views go inside the content view, over its
	 * children.
	 */
	public void onCreateView(LayoutInflater inflater, View contentView) {
		ViewGroup container;
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			container = new FrameLayout(contentView.getContext());
			// The index and layout params are read before removal, so the container takes the
			// content's exact place and size in the parent while the content fills the container.
			int index = parent.indexOfChild(contentView);
			ViewGroup.LayoutParams params = contentView.getLayoutParams();
			parent.removeViewAt(index);
			container.addView(contentView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			parent.addView(container, index, params);
			mContentWrapped = true;
		} else if (contentView instanceof ViewGroup) {
			container = (ViewGroup) contentView;
			mContentWrapped = false;
		} else {
			// A parentless view that can't hold children gets no helpers. All fields stay null and
			// every show method remains a no-op.
			return;
		}
		mContentView = contentView;

		// These are added after the content's children, so a FrameLayout draws them above those
		// children.
		mLoadingView = addHelperView(inflater, container, R.layout.common_loading_layout);
		mRetryView = addHelperView(inflater, container, R.layout.common_retry_layout);
		mEmptyView = addHelperView(inflater, container, R.layout.common_no_data);
		mRetryText = (TextView) mRetryView.findViewById(R.id.common_retry_tv);
		mEmptyText = (TextView) mEmptyView.findViewById(R.id.no_data_tv);

		mRetryView.setOnClickListener(mRetryListener);
	}

	private View addHelperView(LayoutInflater inflater, ViewGroup container, int layoutId) {
		View view = inflater.inflate(layoutId, container, false);
		// Starts hidden until a show method picks it.
		view.setVisibility(View.GONE);
		container.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	public void showContentView() {
		showOnly(mContentView);
	}

	public void showLoadingView() {
		showOnly(mLoadingView);
	}

	public void showRetryView() {
		// Null before onCreateView, when there is no view context to look the tip up from.
		if (mRetryView != null) {
			showRetryView(mRetryView.getContext().getString(
					R.string.result_error_default_retry_tips));
		}
	}

	public void showRetryView(String tips) {
		if (mRetryView != null) {
			mRetryText.setText(tips);
			showOnly(mRetryView);
		}
	}

	/**
	 * The tip comes from the error code: the network tip for a network failure, the default retry
	 * tip otherwise.
	 */
	public void showRetryView(Context context, int errorCode) {
		showRetryView(Result.getErrorTips(context, errorCode,
				context.getString(R.string.result_error_default_retry_tips)));
	}

	public void showEmptyView(Context context) {
		if (mEmptyView != null) {
			// The text is set again on every call, from the context given.
			mEmptyText.setText(context.getString(R.string.str_no_data));
			showOnly(mEmptyView);
		}
	}

	private void showOnly(View shown) {
		if (mContentView == null) {
			return;
		}
		// Hiding an unwrapped content view would also hide the helpers inside it.
		if (mContentWrapped) {
			mContentView.setVisibility(shown == mContentView ? View.VISIBLE : View.GONE);
		}
		// For example, showOnly(mRetryView) sets the retry view VISIBLE and the loading and empty
		// views GONE.
		mLoadingView.setVisibility(shown == mLoadingView ? View.VISIBLE : View.GONE);
		mRetryView.setVisibility(shown == mRetryView ? View.VISIBLE : View.GONE);
		mEmptyView.setVisibility(shown == mEmptyView ? View.VISIBLE : View.GONE);
	}
}
