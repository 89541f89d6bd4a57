/*
 * getStartIntent puts the article in the Intent and keeps the listener in a static field. onCreate
 * binds the views, reads both back, starts loading the page behind a LoadingHelper and wires up
 * the buttons. onResume asks the server for the favourite state whenever a user token exists, and
 * toggleFavorite sends the opposite of what the star shows. The comment count is kept locally,
 * with no refetch: a post from the pop window adds one, and the comment list's result adds its own
 * count. onDestroy closes the pop window and the WebView.
 */
package com.brimemex.pockethelper.mhxy.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidplus.ui.ToastManager;
import com.androidplus.util.StringUtil;
import com.brimemex.base.ui.BaseActivity;
import com.brimemex.base.user.UserManager;
import com.brimemex.base.util.BaseWebViewClient;
import com.brimemex.base.util.LoadingHelper;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.base.widget.BaseTopView;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.article.bean.ArticleModel;
import com.brimemex.pockethelper.mhxy.article.bean.FavoriteStatus;
import com.brimemex.pockethelper.mhxy.article.net.ArticleDownloader;
import com.brimemex.pockethelper.mhxy.article.net.ArticleResult;
import com.brimemex.pockethelper.mhxy.person.OnNeedLoginHelper;

/**
 * An article: its page in a WebView, the comment count (opens the comment list), the comment bar
 * (writes a comment) and the favourite toggle. Commenting and favouring need a login.
 */
@ViewMapping(id = R.layout.article_detail_activity)
public class ArticleDetailActivity extends BaseActivity {

    /** Told the article's new favourite state: ArticleDownloader.HAS_FAV or HAS_NO_FAV. */
    public interface OnDataChangedListener {
        void onDataChanged(int isFav);
    }

    /** What ArticleCommentPopWindow reports: the draft when it closes, and a successful post. */
    public interface OnDismissCallback {
        void onDismiss(String hint, String content);

        void sendButtonOnclick(Object... obj);
    }

    private static final String ARTICLE_KEY = "article_key";
    private static final String POSITION_KEY = "position_key";
    private static final String FROM_KEY = "from_key";
    /**
     * The request code that onActivityResult matches for the comment list.
     */
    private static final int REQUEST_COMMENT_LIST = 1;

    // A listener can't travel in an Intent: the one of the last getStartIntent is kept here.
    private static OnDataChangedListener sOnDataChangedListener;

    @ViewMapping(id = R.id.article_detail_top)
    private BaseTopView mTopView;
    @ViewMapping(id = R.id.article_detail_webview)
    private WebView mWebView;
    @ViewMapping(id = R.id.article_detail_comment_bar)
    private LinearLayout mCommentBar;
    @ViewMapping(id = R.id.article_detail_comment_text)
    private TextView mCommentText;
    @ViewMapping(id = R.id.article_detail_comment_count)
    private TextView mCommentCount;
    @ViewMapping(id = R.id.article_detail_favorite)
    private ImageView mFavorite;

    /**
     * Read from the Intent; its comment_count is changed in place as comments are added.
     */
    private ArticleModel mArticle;
    /**
     * Copied from the static field at creation, so a later getStartIntent for another screen
     * doesn't reach this one.
     */
    private OnDataChangedListener mOnDataChangedListener;
    private LoadingHelper mLoadingHelper;
    /**
     * Created on the first comment-bar click and kept for later ones.
     */
    private ArticleCommentPopWindow mCommentPop;

    public static Intent getStartIntent(Context context, ArticleModel article, int position, String from,
            OnDataChangedListener listener) {
        // Overwrites the previous listener. A null listener means nobody is told of favourite
        // changes.
        sOnDataChangedListener = listener;
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra(ARTICLE_KEY, article);
        intent.putExtra(POSITION_KEY, position);
        intent.putExtra(FROM_KEY, from);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This also sets the content view from the class's ViewMapping, so it must run before any
        // field below is used.
        ViewMappingUtil.mapView(this, this);
        // The Intent must carry an article, because every step below reads mArticle without a null
        // check.
        mArticle = (ArticleModel) getIntent().getSerializableExtra(ARTICLE_KEY);
        mOnDataChangedListener = sOnDataChangedListener;
        // Falls back to the generic title when the article's title is null or empty.
        mTopView.setTitleText(TextUtils.isEmpty(mArticle.title) ? getString(R.string.article_title) : mArticle.title);
        // Back only finishes; any favourite change has already been sent to the listener.
        mTopView.setBackImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initWebView();
        showCommentCount();
        mCommentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list gets the id, the current count and the url, and its answer comes back
                // through onActivityResult.
                startActivityForResult(ArticleCommentListActivity.getStartIntent(ArticleDetailActivity.this,
                        mArticle.articleId, mArticle.comment_count, mArticle.url), REQUEST_COMMENT_LIST);
            }
        });
        mCommentBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showPop is reached only through OnNeedLoginHelper's onHasLogined.
                new OnNeedLoginHelper(ArticleDetailActivity.this) {
                    @Override
                    public void onHasLogined() {
                        showPop();
                    }
                }.execute();
            }
        });
        mFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new OnNeedLoginHelper(ArticleDetailActivity.this) {
                    @Override
                    public void onHasLogined() {
                        toggleFavorite();
                    }
                }.execute();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also after coming back from the login page.
        if (!StringUtil.isNullOrEmpty(UserManager.getInstance(this).getUser().getToken())) {
            // A null result clears the star, and a failed request leaves it as it is.
            new ArticleAsyncTask<FavoriteStatus>() {
                @Override
                protected ArticleResult<FavoriteStatus> onSendRequest() {
                    return new ArticleDownloader(ArticleDetailActivity.this).articleFavoriteStatus(mArticle.articleId);
                }

                @Override
                public void onRequestForSuc(ArticleResult<FavoriteStatus> result) {
                    mFavorite.setSelected(result.getResult() != null && result.getResult().status);
                }

                @Override
                protected void onRequestForFail(ArticleResult<FavoriteStatus> result) {
                }
            }.execute();
        }
    }

    private void initWebView() {
        mLoadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading view again before reloading; onPageStarted clears the error
                // flag for the new attempt.
                mLoadingHelper.showLoadingView();
                mWebView.reload();
            }
        });
        // The WebView has a parent from the layout, so it is wrapped in a FrameLayout and hidden
        // while another state shows.
        mLoadingHelper.onCreateView(LayoutInflater.from(this), mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new BaseWebViewClient(this) {
            // onPageFinished also follows a failed load, so this flag keeps the blank page from
            // replacing the retry view.
            private boolean mFailed;

            @Override
            public boolean urlIntercept(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                mFailed = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error switches to the retry view with the network tip.
                mFailed = true;
                mLoadingHelper.showRetryView(getString(R.string.net_error_retry_tips));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!mFailed) {
                    mLoadingHelper.showContentView();
                }
            }
        });
        // The loading view stays until onPageFinished or onReceivedError picks the next state.
        mLoadingHelper.showLoadingView();
        mWebView.loadUrl(mArticle.url);
    }

    private void showCommentCount() {
        // article_comment_count is a format string that takes the count.
        mCommentCount.setText(getString(R.string.article_comment_count, mArticle.comment_count));
    }

    private void showPop() {
        if (mCommentPop == null) {
            // Built with the current user name, article id and url; later clicks reuse this
            // instance.
            mCommentPop = new ArticleCommentPopWindow(this, new OnDismissCallback() {
                @Override
                public void onDismiss(String hint, String content) {
                    // The bar mirrors the draft, or the hint when there is none.
                    mCommentText.setText(content);
                    mCommentText.setHint(hint);
                }

                @Override
                public void sendButtonOnclick(Object... obj) {
                    // Each post adds one to the local count; the arguments are not read.
                    mArticle.comment_count++;
                    showCommentCount();
                }
            }, null, UserManager.getInstance(this).getUser().getUserName(), mArticle.articleId, mArticle.url);
        }
        mCommentPop.showAtLocation(mCommentBar);
    }

    private void toggleFavorite() {
        // The request is the opposite of what the star shows: a selected star sends TO_CANCEL and
        // an unselected one sends TO_COLLECT.
        final int favorite = mFavorite.isSelected() ? ArticleDownloader.TO_CANCEL : ArticleDownloader.TO_COLLECT;
        new ArticleAsyncTask<Void>() {
            @Override
            protected ArticleResult<Void> onSendRequest() {
                return new ArticleDownloader(ArticleDetailActivity.this).articleFavorite(mArticle.articleId, favorite);
            }

            @Override
            public void onRequestForSuc(ArticleResult<Void> result) {
                // The new state comes from what was sent, not from the reply, whose result type is
                // Void.
                boolean collected = favorite == ArticleDownloader.TO_COLLECT;
                mFavorite.setSelected(collected);
                ToastManager.getInstance(ArticleDetailActivity.this).makeToast(
                        getString(collected ? R.string.article_favorite_done : R.string.article_favorite_cancelled), false);
                if (mOnDataChangedListener != null) {
                    mOnDataChangedListener.onDataChanged(collected ? ArticleDownloader.HAS_FAV : ArticleDownloader.HAS_NO_FAV);
                }
            }

            @Override
            protected void onRequestForFail(ArticleResult<Void> result) {
                // On failure the star is left untouched, and the toast text is built by
                // ArticleResult.getErrorTips from the error code and the reply's msg.
                ToastManager.getInstance(ArticleDetailActivity.this).makeToast(ArticleResult.getErrorTips(
                        ArticleDetailActivity.this, result.getErrorCode(), result.getMsg()), false);
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The comment list answers with code 100 and the comments added there.
        if (requestCode == REQUEST_COMMENT_LIST && resultCode == 100 && data != null) {
            // A missing extra counts as 0. For example, 3 comments at open plus a commentNum of 2
            // shows 5.
            mArticle.comment_count += data.getLongExtra("commentNum", 0);
            showCommentCount();
        }
    }

    @Override
    protected void onDestroy() {
        // Closed first so that its window does not outlive this Activity.
        if (mCommentPop != null) {
            mCommentPop.dismiss();
        }
        // Frees the page's resources; the WebView must not be used after this.
        mWebView.destroy();
        super.onDestroy();
    }
}
