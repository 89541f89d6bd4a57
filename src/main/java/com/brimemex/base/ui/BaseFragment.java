/*
 * Nests each subclass layout inside a shared frame that holds a title bar and a content container.
 * onCreateView inflates the frame and the layout from getLayoutId, then adds that layout into the
 * container. onActivityCreated then finds the title bar, hides it and calls init, so subclasses
 * set up their views in init with the content already attached. The title bar appears again only
 * when getTopView is called, and a loading helper over the content view is built on first request
 * and sends retry clicks to onFailRequest.
 */
package com.brimemex.base.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.androidplus.net.NetworkUtil;
import com.androidplus.ui.ToastManager;
import com.brimemex.base.R;
import com.brimemex.base.network.Result;
import com.brimemex.base.util.LoadingHelper;
import com.brimemex.base.widget.BaseTopView;

public abstract class BaseFragment extends Fragment {

    protected abstract void init();

    private View mRoot;
    private BaseTopView mBaseTopView;
    private View mContentView;
    
	private LoadingHelper mLoadingHelper;

    public static enum LoadingDataType {
		FIRST_LOADING_DATA, // 第一次进来加载数据
		LOADING_FROM_NET, // 从网络加载数据，而不是缓存
		REFRESH_DATA, // 刷新当前数据
		MORE_DATA, // 加载更多数据
		CACHE_DATA; // 从缓存加载数据

	}

    protected abstract int getLayoutId();

    /**
     * Built lazily over getContentView, so it must be requested after onCreateView; later calls
     * return the same helper.
     */
    public LoadingHelper getmLoadingHelper() {
		if (mLoadingHelper == null) {
			mLoadingHelper = new LoadingHelper(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				    onFailRequest();
				}
			});
			mLoadingHelper.onCreateView(LayoutInflater.from(getActivity()),
					getContentView());
		}
		return mLoadingHelper;
    }
    
    /**
     * 加载失败后点击重试时调用，子类可重载以重新请求
     */
    public void onFailRequest() {
        
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mRoot is set in onCreateView, which the fragment lifecycle runs before
        // onActivityCreated.
        if(mRoot != null) {
            mBaseTopView = (BaseTopView) mRoot.findViewById(R.id.title_bar);
        }
        mBaseTopView.setVisibility(View.GONE);
        // Runs after the title bar lookup, so init can already call getTopView.
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The frame is inflated without a parent. The subclass layout below is inflated against
        // container without attaching, then added to the frame's LinearLayout at match-parent
        // size.
        mRoot = inflater.inflate(R.layout.base_fragment, null);
        mContentView = inflater.inflate(getLayoutId(), container,false);
        LinearLayout contentParentLinear = (LinearLayout) mRoot
                .findViewById(R.id.content_parent_linear);
        contentParentLinear.addView(mContentView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return mRoot;
    }

    public void hideTitleBar() {
        if (mRoot != null) {
            View titleBar = mRoot.findViewById(R.id.title_bar);
            titleBar.setVisibility(View.GONE);
        }
    }

    protected void showErrorToast(int errorCode) {
        showToast(Result.getErrorTips(getActivity(), errorCode,
                getString(R.string.result_error_default_retry_tips)));
    }

    protected void showToast(String text) {
        // Null or empty text is skipped, so no blank toast is shown.
        if (!TextUtils.isEmpty(text)) {
            ToastManager.getInstance(getActivity()).makeToast(text, false);
        }
    }

    protected void showToast(int textId) {
        showToast(getString(textId));
    }

    protected boolean isNetworkAvailable() {
        return NetworkUtil.getInstance(getActivity()).isNetworkOK();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public boolean goBack() {
        return false;
    }

    public BaseTopView getTopView() {
        // Makes the title bar visible on every call, undoing the hide done in onActivityCreated.
        mBaseTopView.setVisibility(View.VISIBLE);
        return mBaseTopView;
    }
    
    public View getContentView() {
        return mContentView;
    }
}
