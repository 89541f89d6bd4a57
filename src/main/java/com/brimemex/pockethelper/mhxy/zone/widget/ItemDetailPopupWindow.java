/*
 * Shows a full-screen popup with an item's title, name, image and detail text, and fetches fuller
 * detail in the background. Either constructor stores its inputs and then calls initViews.
 * initViews inflates the layout and, when an id plus a type or service is present, builds a
 * LoadingHelper and starts GetDetailTask at once. initAction wires the close icon and parent
 * layout to dismiss. showAtLocation later shows the window and the loading state, while
 * onPostExecute fills the shared view fields or shows a retry view or toast.
 */
package com.brimemex.pockethelper.mhxy.zone.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidplus.os.PriorityAsyncTask;
import com.androidplus.ui.ToastManager;
import com.androidplus.util.LayoutUtil;
import com.brimemex.base.network.Result;
import com.brimemex.base.util.ImageLoaderUtil;
import com.brimemex.base.util.LoadingHelper;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.zone.network.ZoneDownloader;
import com.brimemex.pockethelper.mhxy.zone.store.bean.FloatItemBean;

public class ItemDetailPopupWindow {

    private PopupWindow mPopupWindow;

    private Context mContext;

    private RelativeLayout mParentView;

    private View mRootView;

    private TextView mTitleText;

    private TextView mNameText;

    private TextView mRightDetailText;

    private TextView mBelowDetail;

    private ImageView mDetailImage;

    private ImageView mDismissImage;
    
    /**
     * Shows the item as the list knows it (default title, name, image and detail) and loads its
     * full detail from apiUrl with the service cService, the item sent as "item_id".
     */
    public ItemDetailPopupWindow(Context context, String itemId, String apiUrl, String cService, String name,
            String img, String detail, boolean isGood, String defaultTitle) {
        // These fields must be set before initViews, which reads type, cService and id to decide
        // whether to load.
        this.mContext = context;
        this.id = itemId;
        this.apiUrl = apiUrl;
        this.cService = cService;

        initViews();
        initAction();
        // The default values show until GetDetailTask's result overwrites them on the main thread.
        mTitleText.setText(defaultTitle);
        mNameText.setText(name);
        mBelowDetail.setText(detail);
        ImageLoaderUtil.displayImage(img, mDetailImage, mContext);
    }

    private String apiUrl;

    private String cService;

    private String type;

    private String id;

    /**
     * Leaves apiUrl and cService null, so doInBackground takes the getPopItemDetail(type, id)
     * path; no text shows until the result arrives.
     */
    public ItemDetailPopupWindow(Context context, String type, String id) {
        this.mContext = context;
        this.type = type;
        this.id = id;

        initViews();
        initAction();
    }

    /**
     * Null and "" both count as empty, as TextUtils.isEmpty decides.
     */
    public boolean isStrEmpty(String param) {
        return TextUtils.isEmpty(param);
    }

    private LoadingHelper mLoadingHelper;

    private void initViews() {
        mRootView = View.inflate(mContext, R.layout.item_detail_popup, null);

        // MATCH_PARENT in both directions makes the popup cover the whole screen; being focusable
        // lets it take key input.
        mPopupWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        mTitleText = (TextView)mRootView.findViewById(R.id.item_detail_title);
        mNameText = (TextView)mRootView.findViewById(R.id.item_detail_name);
        mRightDetailText = (TextView)mRootView.findViewById(R.id.item_right_detail_name);
        mBelowDetail = (TextView)mRootView.findViewById(R.id.item_detail_snippet);

        mDetailImage = (ImageView)mRootView.findViewById(R.id.item_detail_image);
        mDismissImage = (ImageView)mRootView.findViewById(R.id.item_detail_dismiss);

        mParentView = (RelativeLayout)mRootView.findViewById(R.id.parent);

        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.item_detail_popup_bg));

        // Loads only with a non-empty id and either a type or a service. For example, type "pet"
        // with an empty id loads nothing and mLoadingHelper stays null, which the later null
        // checks depend on.
        if ((!isStrEmpty(type) || !isStrEmpty(cService)) && !isStrEmpty(id)) {
            // The retry click reruns the same request through loadNetData.
            mLoadingHelper = new LoadingHelper(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadNetData();
                }
            });
            // Starts before the popup is shown, so the result may arrive before or after
            // showAtLocation.
            loadNetData();
        }
    }

    private void loadNetData() {
        new GetDetailTask(mContext).execute();
    }

    /**
     * As an inner class it reads the outer type, id, apiUrl, cService and view fields directly;
     * its own mContext shadows the outer one but holds the same context.
     */
    private class GetDetailTask extends PriorityAsyncTask<String, Void, Result<FloatItemBean>> {

        private Context mContext;

        public GetDetailTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute(String... params) {
            super.onPreExecute(params);
        }

        @Override
        protected Result<FloatItemBean> doInBackground(String... params) {
            // Runs off the main thread and reads the outer type (or url and service) and id.
            ZoneDownloader downloader = new ZoneDownloader(mContext);
            // An empty cService selects getPopItemDetail(type, id); otherwise
            // getFloatItemDetail(id, apiUrl, cService) runs, so a service wins when both it and a
            // type are given.
            return isStrEmpty(cService) ? downloader.getPopItemDetail(type, id)
                    : downloader.getFloatItemDetail(id, apiUrl, cService);
        }

        @Override
        protected void onPostExecute(Result<FloatItemBean> result) {
            super.onPostExecute(result);

            // Leaves the loading state before the result is checked, whatever the outcome.
            if (mLoadingHelper != null) {
                mLoadingHelper.showContentView();
            }

            if (result.isHasReturnValidCode()) {
                // A valid code with a null payload shows an empty-content toast and keeps the
                // values already shown.
                if (result.getResult() != null) {
                    FloatItemBean floatItemBean = result.getResult();

                    ImageLoaderUtil.displayImage(floatItemBean.getImg(), mDetailImage, mContext);

                    mTitleText.setText(floatItemBean.getTitle());

                    if (!isStrEmpty(floatItemBean.getName())) {
                        mNameText.setVisibility(View.VISIBLE);
                        mNameText.setText(floatItemBean.getName());

                        // With no right-side detail, the name gets a 35 dp top margin, converted
                        // to pixels for this context.
                        if (isStrEmpty(floatItemBean.getIcon_right_detail())) {
                            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)mNameText.getLayoutParams();
                            lp.topMargin = LayoutUtil.GetPixelByDIP(mContext, 35);
                        }
                    } else {
                        mNameText.setVisibility(View.GONE);
                    }

                    // Right and below details are parsed as HTML, so markup in the server text
                    // renders as styled text.
                    if (!isStrEmpty(floatItemBean.getIcon_right_detail())) {
                        mRightDetailText.setVisibility(View.VISIBLE);
                        mRightDetailText.setText(Html.fromHtml(floatItemBean.getIcon_right_detail()));
                    } else {
                        mRightDetailText.setVisibility(View.GONE);
                    }

                    if (!isStrEmpty(floatItemBean.getIcon_below_detail())) {
                        mBelowDetail.setVisibility(View.VISIBLE);
                        mBelowDetail.setText(Html.fromHtml(floatItemBean.getIcon_below_detail()));
                    } else {
                        mBelowDetail.setVisibility(View.GONE);
                    }

                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.float_content_empty), Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                // error code 1: network failure
                if (result.getErrorCode() == Result.ERROR_NET) {
                    ToastManager.getInstance(mContext)
                            .makeToast(mContext.getString(R.string.net_error_retry_tips), false);
                    dismiss();
                } else {
                    if (mLoadingHelper != null) {
                        mLoadingHelper.showRetryView();
                    }
                }
            }
        }
    }

    /**
     * Tapping the close icon or the parent layout both dismiss the popup.
     */
    private void initAction() {
        mDismissImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Does nothing unless the window is showing, so it may be called repeatedly or after the user
     * already closed it.
     */
    public void dismiss() {
        if (mPopupWindow != null)
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
    }

    /**
     * Any exception from showing is caught and dropped, and the loading setup below runs either
     * way.
     */
    public void showAtLocation(View parent, int x, int y) {
        if (mPopupWindow != null) {
            try {
                mPopupWindow.showAtLocation(parent, Gravity.CENTER, x, y);
            } catch (Exception e) {
            }
        }

        // The helper is given the popup's content view only here, then shows the loading state
        // until onPostExecute switches to content or retry.
        if (mLoadingHelper != null) {
            mLoadingHelper.onCreateView(LayoutInflater.from(mContext), mPopupWindow.getContentView());
            mLoadingHelper.showLoadingView();
        }
    }

    /**
     * Returns false when no window exists.
     */
    public boolean isShowing() {
        return mPopupWindow == null ? false : mPopupWindow.isShowing();
    }

}
