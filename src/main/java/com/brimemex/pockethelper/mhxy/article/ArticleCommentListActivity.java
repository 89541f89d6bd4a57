/*
 * Shows the paged comment list for one article and returns how many comments were posted from it.
 * GetCommentListTask fetches each page, and down_offset is the paging cursor: an empty cursor
 * loads the first page and replaces the list, any other cursor appends. Pull-to-refresh clears the
 * cursor, and stopping the scroll at the foot loads the next page. Tapping a comment or the bottom
 * bar first passes a login check, then opens a shared ArticleCommentPopWindow. That window calls
 * back here after a successful send, and this screen then reloads from the first page.
 */
package com.brimemex.pockethelper.mhxy.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidplus.os.PriorityAsyncTask;
import com.androidplus.ui.ToastManager;
import com.androidplus.util.StringUtil;
import com.brimemex.base.user.UserManager;
import com.brimemex.base.util.LoadingHelper;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.base.widget.RefreshListHelp;
import com.brimemex.base.widget.RefreshListView;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.article.bean.ArticleComment;
import com.brimemex.pockethelper.mhxy.article.net.ArticleDownloader;
import com.brimemex.pockethelper.mhxy.article.net.ArticleResult;
import com.brimemex.pockethelper.mhxy.person.OnNeedLoginHelper;

import java.util.ArrayList;

/**
 * 文章的评论列表
 */
public class ArticleCommentListActivity extends Activity {

    /**
     * Intent extra keys written by getStartIntent and read back by initIntentData.
     */
    public static final String ARTICLEID_KEY = "article_id_key";
    public static final String ARTICLE_URL_KEY = "article_url_key";
    public static final String COMMENT_NUM_KEY = "comment_num_key";

    private ArrayList<ArticleComment> mCommentDatas = new ArrayList<ArticleComment>();
    private String articleId;
    /**
     * Total comment count taken from the intent and raised by one on each successful send. The
     * scroll listener compares it with the number of loaded comments to decide whether another
     * page exists.
     */
    private long CommentNum;
    private String articleUrl;
    private String nickName;

    /**
     * Paging cursor: empty means the next load is the first page. upDataView replaces it with the
     * offset each successful page returns, and doRefresh clears it.
     */
    private String down_offset = "";
    private boolean mIsScrollFoot;
    /**
     * Guards against starting a second footer load while one is running. onPostExecute clears it.
     */
    private boolean mIsLoadingFootData = false;
    /**
     * Set while a pull-to-refresh load runs. It stops footer loads and the full-screen loading
     * view for that time.
     */
    private boolean mIsPullToRefresh = false;

    /**
     * Counts the comments successfully sent from this screen. It is returned to the caller as
     * "commentNum".
     */
    private long increaseCommentNum;

    @ViewMapping(id = R.id.top_return)
    private TextView mTopReturn;
    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitle;
    private LoadingHelper loadingHelper;
    @ViewMapping(id = R.id.comment_list_refreshview)
    private RefreshListView mRefreshView;
    private ArticleCommentAdapter mAdapter;

    @ViewMapping(id = R.id.bottom_comment_layout)
    private LinearLayout bottomCommontLayout;
    @ViewMapping(id = R.id.comment_text)
    private TextView commentTextView;
    private ArticleCommentPopWindow mCommentPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View baseView = View.inflate(this, R.layout.article_comment_list, null);

        setContentView(baseView);
        // Fills the @ViewMapping fields from the inflated layout. It must run before setLoading,
        // which wraps mRefreshView.
        ViewMappingUtil.mapView(this, baseView);

        setLoading();

        initIntentData(getIntent());
        initViewActions();
        loadingDatas();

    }

    public void onFinishActivity() {
        // The popup is dismissed before finish so it does not stay attached to a finishing
        // activity.
        if (mCommentPop != null)
            mCommentPop.dismiss();
        Intent intent = new Intent();
        intent.putExtra("commentNum", increaseCommentNum);
        // Result code 100 carries the number of comments posted here, whichever way the screen is
        // closed: title, return button or back key.
        setResult(100, intent);
        finish();
    }

    private void initViewActions() {
        mTopTitle.setText("全部评论");
        mTopTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onFinishActivity();
            }
        });

        mRefreshView.setRefreshPull(RefreshListHelp.getRefreshHeader(), new RefreshListView.OnPullRefreshListener() {

            @Override
            public void onPullRefresh() {
                doRefresh();
            }
        });

        mRefreshView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mIsScrollFoot) {
                    // 加载
                    if (mCommentDatas == null || mCommentDatas.size() == 0 || mIsPullToRefresh)
                        return;
                    // 加载更多 当前显示的个数 小于评论总数 即还有
                    if (mCommentDatas.size() < CommentNum && !mIsLoadingFootData) {
                        mIsLoadingFootData = true;
                        loadingDatas();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 监听listview是否滑动到最后
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && firstVisibleItem != 0) {
                    mIsScrollFoot = true;
                } else {
                    mIsScrollFoot = false;
                }
            }
        });

        mAdapter = new ArticleCommentAdapter(ArticleCommentListActivity.this);
        mRefreshView.setAdapter(mAdapter);
        // The adapter holds the same list instance that upDataView changes in place, so
        // notifyDataSetChanged is enough to redraw it.
        mAdapter.setDatas(mCommentDatas);

        mRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the list's own adapter, so the position is resolved
                // against whatever the list view wraps.
                final ArticleComment articleComment = (ArticleComment) parent.getAdapter().getItem(position);

                new OnNeedLoginHelper(ArticleCommentListActivity.this) {

                    @Override
                    public void onHasLogined() {
                        showPop(articleComment);
                    }
                }.execute();



            }
        });

        bottomCommontLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                new OnNeedLoginHelper(ArticleCommentListActivity.this) {

                    @Override
                    public void onHasLogined() {
                        // Null makes the popup write a top-level comment rather than a reply.
                        showPop(null);
                    }
                }.execute();
            }
        });
        mTopReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onFinishActivity();
            }
        });
    }

    public void updateComment(String hint, String Content) {
        if (commentTextView != null) {
            // Only the hint is set when there is no draft text; otherwise the draft text is shown.
            if (TextUtils.isEmpty(Content)) {
                commentTextView.setHint(hint);
            } else {
                commentTextView.setText(Content);
            }

        }

    }

    /**
     * Shows the bottom bar and resets it to the default hint with no text.
     */
    public void initCommentLayout() {
        if (bottomCommontLayout != null) {
            bottomCommontLayout.setVisibility(View.VISIBLE);
        }
        if (commentTextView != null) {

            commentTextView.setText(null);
            commentTextView.setHint(getActivity().getString(R.string.comment_hint));

        }
    }

    public void doRefresh() {
        mIsPullToRefresh = true;
        // 下拉刷新
        down_offset = "";
        loadingDatas();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the fields are updated; no reload is started here.
        initIntentData(intent);
    }

    private void setLoading() {
        loadingHelper = new LoadingHelper(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry loads again with the current cursor, which is empty after a first-page
                // failure.
                loadingDatas();
            }
        });
        loadingHelper.onCreateView(LayoutInflater.from(this), mRefreshView);
    }

    private void initIntentData(Intent intent) {
        // Each field is overwritten only when its extra is present, so a new intent without some
        // keys keeps the earlier values.
        if (intent.hasExtra(ARTICLEID_KEY)) {
            articleId = intent.getStringExtra(ARTICLEID_KEY);
        }
        if (intent.hasExtra(COMMENT_NUM_KEY)) {
            CommentNum = intent.getLongExtra(COMMENT_NUM_KEY, 0);
        }
        if (intent.hasExtra(ARTICLE_URL_KEY)) {
            articleUrl = intent.getStringExtra(ARTICLE_URL_KEY);
        }

    }

    private void loadingDatas() {
        new GetCommentListTask().execute();
    }

    public Activity getActivity() {
        return ArticleCommentListActivity.this;
    }

    /**
     * 加载数据任务
     * 
     */
    public class GetCommentListTask extends
            PriorityAsyncTask<Object, Void, ArticleResult<ArrayList<ArticleComment>>> {

        @Override
        protected void onPreExecute(Object... params) {

            // The full-screen loading view covers only the initial load and retries. Footer loads
            // and pull refreshes keep the list visible.
            if (!mIsLoadingFootData && !mIsPullToRefresh) {
                loadingHelper.showLoadingView();
            }
            super.onPreExecute(params);
        }

        @Override
        protected ArticleResult<ArrayList<ArticleComment>> doInBackground(Object... params) {
            // Runs off the UI thread and fetches the page of this article that starts at the
            // current cursor.
            return new ArticleDownloader(ArticleCommentListActivity.this).getCommentList(articleId, down_offset);
        }

        @Override
        protected void onPostExecute(ArticleResult<ArrayList<ArticleComment>> result) {
            super.onPostExecute(result);
            // Both flags are cleared before the result is checked, so a failed load does not block
            // later loads.
            mIsPullToRefresh = false;
            mIsLoadingFootData = false;
            if (!result.isHasReturnValidCode() || result.getResult() == null) {
                // A failed first page shows the retry view with the error code. A failed later
                // page only shows a toast, and the loaded comments stay.
                if (StringUtil.isNullOrEmpty(down_offset)) {
                    loadingHelper.showRetryView(ArticleCommentListActivity.this, result.getErrorCode());
                } else {
                    String tipString;
                    if (result.getErrorCode() == ArticleResult.ERROR_NET) {
                        tipString = getString(R.string.net_error_retry_tips);
                    } else {
                        tipString = getString(R.string.result_error_default_retry_tips);
                    }
                    ToastManager.getInstance(ArticleCommentListActivity.this).makeToast(tipString, false);
                }
            } else {
                loadingHelper.showContentView();
                // An empty first page shows the empty-list message in place of the list; an empty
                // later page leaves the loaded comments.
                if (result.getResult().size() == 0 && StringUtil.isNullOrEmpty(down_offset)) {
                    loadingHelper.showRetryView("赶快来抢沙发吧！");
                } else {
                    upDataView(result);
                }

            }

            // Called on every outcome so the pull-to-refresh header always closes.
            mRefreshView.refreshComplete();
        }

    }

    private void upDataView(ArticleResult<ArrayList<ArticleComment>> result) {
        // Append or replace is decided by the cursor the request was made with, since the cursor
        // is only updated at the end.
        boolean isLoadingFootData = !StringUtil.isNullOrEmpty(down_offset);
        // Null only if the field was reassigned; the list created at construction is otherwise
        // reused.
        if (mCommentDatas == null) {
            mCommentDatas = new ArrayList<ArticleComment>();
        }
        ArrayList<ArticleComment> data = result.getResult();
        if (isLoadingFootData) {
            mCommentDatas.addAll(data);
        } else {
            mCommentDatas.clear();
            mCommentDatas.addAll(data);
        }
        if (mAdapter == null) {
            mAdapter = new ArticleCommentAdapter(ArticleCommentListActivity.this);
            mAdapter.setDatas(mCommentDatas);
            mRefreshView.setAdapter(mAdapter);
        }

        mAdapter.notifyDataSetChanged();
        // An empty returned offset keeps the old cursor. The next footer load then requests the
        // same cursor again.
        if (!StringUtil.isNullOrEmpty(result.getDownOffset()))
            down_offset = result.getDownOffset();
    }

    public static Intent getStartIntent(Context mContext, String articleId, long comment_Num, String article_url) {
        // Only nulls are rejected; an empty article id passes.
        if (mContext == null || articleId == null) {
            throw new IllegalArgumentException("传入参数为null 或者 空字符串！");
        }
        Intent intent = new Intent();
        intent.setClass(mContext, ArticleCommentListActivity.class);
        intent.putExtra(ARTICLEID_KEY, articleId);
        intent.putExtra(COMMENT_NUM_KEY, comment_Num);
        intent.putExtra(ARTICLE_URL_KEY, article_url);
        return intent;

    }

    public void showPop(ArticleComment articleComment) {
        // The user name is read on every call, but the popup is only given it when it is first
        // built.
        nickName = UserManager.getInstance(this).getUser().getUserName();

        // One popup is built lazily and reused. Later calls only retarget it, and
        // updateViewAndDatas keeps a draft when the target is the same.
        if (mCommentPop == null) {
            mCommentPop = new ArticleCommentPopWindow(this, new ArticleDetailActivity.OnDismissCallback() {

                // 回调点击确定后显示在view上的data

                @Override
                public void onDismiss(String hint, String Content) {
                    updateComment(hint, Content);
                }

                @Override
                public void sendButtonOnclick(Object... obj) {
                    // Both counts rise before the reload, so the result returned to the caller and
                    // the page check in the scroll listener include the new comment.
                    increaseCommentNum++;
                    CommentNum++;
                    commentTextView.setText(null);
                    commentTextView.setHint(getActivity().getString(R.string.comment_hint));
                    doRefresh();
                }
            }, articleComment, nickName, articleId, articleUrl);
            mCommentPop.showAtLocation(bottomCommontLayout);

        } else {
            mCommentPop.updateViewAndDatas(articleComment);
            mCommentPop.showAtLocation(bottomCommontLayout);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through onFinishActivity so the result is set and the popup dismissed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onFinishActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
