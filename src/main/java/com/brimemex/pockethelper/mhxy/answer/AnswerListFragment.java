/*
 * Shows a pageable, searchable answer list with pull-to-refresh. It also has a floating panel and
 * buttons built from QQ_NUM and QQ_KEY, which come back with each answer. Every load runs a
 * GetAnswerListAsyncTask that reads down_offset and keyword, and only the task held in mLoadTask
 * applies its answer. Pull-up appends the next page from the saved down_offset. Search, typing,
 * pull-down and onFailRequest clear down_offset and replace the list. The first load and
 * onFailRequest pass true to show the loading view, and a failure then brings up the retry view.
 * Other loads report failure with a toast. isSearch blocks pull-down from the start of a search or
 * edit until the latest task finishes.
 */
package com.brimemex.pockethelper.mhxy.answer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidplus.os.PriorityAsyncTask;
import com.androidplus.ui.ToastManager;
import com.androidplus.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brimemex.base.network.Result;
import com.brimemex.base.ui.BaseFragment;
import com.brimemex.base.util.LogUtil;
import com.brimemex.base.util.UmengUtil;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.answer.adapter.AnswerListAdapter;
import com.brimemex.pockethelper.mhxy.answer.network.AnswerDownloader;
import com.brimemex.pockethelper.mhxy.answer.network.AnswerListInfo;
import com.umeng.analytics.MobclickAgent;

public class AnswerListFragment extends BaseFragment {

    @ViewMapping(id = R.id.answer_back_image)
    private ImageView mBackImage;
    @ViewMapping(id = R.id.edit_login_clear)
    private ImageView mClearImage;
    @ViewMapping(id = R.id.answer_list_content_layout)
    private FrameLayout mContentLayout;
    @ViewMapping(id = R.id.answer_list_no_content_layout)
    private RelativeLayout mNoContentLayout;
    @ViewMapping(id = R.id.answer_list_no_content_text)
    private TextView mNoContentText;
    @ViewMapping(id = R.id.answer_list_no_content_info)
    private TextView mNoContentInfo;
    @ViewMapping(id = R.id.answer_list_no_content_join)
    private Button mNoContentBtn;
    @ViewMapping(id = R.id.answer_search_edit)
    private EditText mSearchEdit;
    @ViewMapping(id = R.id.answer_list)
    private PullToRefreshListView mAnswerList;

    @ViewMapping(id = R.id.answer_list_float_btn)
    private ImageView mFloatImage;
    @ViewMapping(id = R.id.answer_list_float_layout)
    private LinearLayout mFloatLayout;
    @ViewMapping(id = R.id.answer_list_float_join)
    private TextView mJoinText;
    @ViewMapping(id = R.id.answer_list_float_text)
    private TextView mFloatText;

    private Context mContext;
    private AnswerListAdapter answerListAdapter;
    /**
     * The paging cursor sent with each request. Empty means the first page. It changes only when
     * an answer brings at least one item, and it is cleared whenever the list is reset.
     */
    private String down_offset = "";
    private String keyword = "";
    /**
     * True means the next answer replaces the list, and false means it is appended. Only pull-up
     * sets it false.
     */
    private boolean needReset = true;
    /**
     * Set by typing or an IME search and cleared when the latest task finishes. While it is true,
     * pull-down does nothing.
     */
    private boolean isSearch = false;

    /**
     * Empty until a successful answer arrives. Until then joinQQGroup returns false without
     * launching anything.
     */
    private String QQ_NUM = "";
    private String QQ_KEY = "";

    private InputMethodManager mInputMethodManager;
    // The request whose answer the list takes; a later request replaces it.
    private GetAnswerListAsyncTask mLoadTask;

    @Override
    protected int getLayoutId() {
        return R.layout.answer_list_fragment;
    }

    @Override
    protected void init() {
        mContext = getActivity();
        ViewMappingUtil.mapView(this, getView());
        // The content view is shown first. initViewContent's loadNetData(true) then switches to
        // the loading view before the first request runs.
        getmLoadingHelper().showContentView();
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        hideTitleBar();

        initViewContent();
        setViewAction();
    }

    private void initViewContent() {
        answerListAdapter = new AnswerListAdapter(getActivity());
        mAnswerList.setAdapter(answerListAdapter);

        mFloatLayout.setVisibility(View.GONE);

        // This runs before setViewAction attaches the watcher, so only the explicit
        // loadNetData(true) below starts a request.
        mSearchEdit.setText("");
        keyword = mSearchEdit.getText().toString();
        needReset = true;
        loadNetData(true);
    }

    private void setViewAction() {

        mBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        mClearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchEdit != null) {
                    mSearchEdit.setText("");
                }
            }
        });

        mAnswerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                MobclickAgent.onEvent(mContext, "answer_item_click");
                LogUtil.d("onItemClick: " + position);

                // The adapter index is one less than the list position, for example a tap at
                // position 1 opens item 0.
                answerListAdapter.showDetailQuestion(position-1);

            }
        });

        mFloatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(mContext, "answer_list_float_btn");

                if (mFloatLayout.getVisibility() == View.VISIBLE) {
                    mFloatLayout.setVisibility(View.GONE);
                } else {
                    mFloatLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        mJoinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(mContext, "answer_join_qq_click");

                // The button is disabled to block repeat taps. onResume turns it back on, and so
                // does joinQQGroup when launching fails.
                mJoinText.setClickable(false);

                joinQQGroup(QQ_NUM, QQ_KEY);
            }
        });

        mNoContentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(mContext, "answer_join_qq_click");

                mNoContentBtn.setClickable(false);

                joinQQGroup(QQ_NUM, QQ_KEY);
            }
        });

        // BOTH enables the pull-down and pull-up gestures, which call the two methods of the
        // listener below.
        mAnswerList.setMode(PullToRefreshBase.Mode.BOTH);

        mAnswerList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // 刷新逻辑：非搜索状态时清空搜索词并重新加载
                if (isSearch == false) {

                    keyword = "";
                    // setText notifies the text watcher, which sets isSearch and starts its own
                    // request with the empty keyword. The loadNetData call below then replaces it
                    // in mLoadTask, so only the second answer is applied.
                    mSearchEdit.setText(keyword);
                    down_offset = "";
                    needReset = true;

                    loadNetData(false);

                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Keeps keyword and down_offset, so the request asks for the page after the last
                // non-empty answer under the same search.
                needReset = false;
                loadNetData(false);
            }
        });

        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // Whitespace-only input is rejected, but the keyword sent is the untrimmed
                    // text.
                    if (StringUtil.isNullOrEmpty(mSearchEdit.getText().toString().trim())) {
                        Toast.makeText(mContext, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                    } else {

                        isSearch = true;

                        if (mInputMethodManager.isActive()) {
                            mInputMethodManager.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0); //强制隐藏键盘
                        }

                        keyword = mSearchEdit.getText().toString();
                        down_offset = "";
                        needReset = true;
                        loadNetData(false);
                    }

                    // Returning true consumes the search action even when the input was rejected.
                    return true;
                }

                return false;
            }
        });

        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every change, including a clear or the pull-down's setText, starts a first-page
                // request for the new text. That request replaces any earlier one.
                isSearch = true;

                keyword = mSearchEdit.getText().toString();
                down_offset = "";
                needReset = true;
                loadNetData(false);
            }
        });
    }


    /**
     * isRefresh only picks how the task shows progress and failure. It does not change what is
     * requested.
     */
    private void loadNetData(boolean isRefresh) {
        GetAnswerListAsyncTask getAnswerListAsyncTask = new GetAnswerListAsyncTask(isRefresh);
        mLoadTask = getAnswerListAsyncTask;
        getAnswerListAsyncTask.execute();
    }

    private void setNoContentSearchString(String value, String desc) {
        if (!TextUtils.isEmpty(desc)) {

            showSearchNull();

            String noContentDesc = desc;

            if (!StringUtil.isNullOrEmpty(value)) {
                noContentDesc = noContentDesc.replace("搜索词", value);
            }

            SpannableStringBuilder builder = new SpannableStringBuilder(noContentDesc);
            ForegroundColorSpan keywordSpan = new ForegroundColorSpan(Color.parseColor("#E7A74C"));
            String quotedValue = "\"" + value + "\"";
            // The span starts where the quoted value stands in the text. The end adds the quoted
            // value's length, for example value "ab" at 5 gives 5 + 4 = 9.
            int start = noContentDesc.indexOf(quotedValue);
            int end = start + quotedValue.length();
            if (start >= 0) {
                builder.setSpan(keywordSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            mNoContentText.setText(builder);
        }
    }

    private void showSearchNull() {
        mNoContentLayout.setVisibility(View.VISIBLE);
        mContentLayout.setVisibility(View.GONE);
    }

    private void showContent() {
        mNoContentLayout.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 跳转到群
     */
    public boolean joinQQGroup(String qq_num, String key) {

        // Without both values, no intent is sent, the method returns false and the clicked button
        // stays disabled.
        if (TextUtils.isEmpty(qq_num) || TextUtils.isEmpty(key)) {
            return false;
        }

        Intent intent = new Intent();
        // Only key goes into the URI, appended at its end. qq_num is used only in the failure
        // toast.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {

            // 未安装手Q或安装的版本不支持
            mJoinText.setClickable(true);
            mNoContentBtn.setClickable(true);
            MobclickAgent.onEvent(mContext, "answer_join_qq_failed");

            String text = getResources().getString(R.string.answer_bottom_qq_not_installed);
            // The quoted group number fills the resource string's format placeholder.
            text = String.format(text, "\"" + qq_num + "\"");

            ToastManager.getInstance(mContext).makeToast(text, false);

            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (answerListAdapter != null) {
            // Clearing the adapter on destroy drops the items it holds.
            answerListAdapter.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 返回重置点击事件
        mJoinText.setClickable(true);
        mNoContentBtn.setClickable(true);

        UmengUtil.onResumeFragment("AnswerListFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengUtil.onPauseFragment("AnswerListFragment");
    }

    @Override
    public void onFailRequest() {
        // Resets keyword, cursor and list mode, then reloads the first page with the loading view.
        // The text in the search box is left as it was.
        super.onFailRequest();
        keyword = "";
        down_offset = "";
        needReset = true;
        loadNetData(true);
    }

    private class GetAnswerListAsyncTask extends PriorityAsyncTask<Void, Void, Result<AnswerListInfo>> {

        /**
         * True only for loads started with isRefresh. It decides between the loading and retry
         * views and a toast.
         */
        private boolean showLoading;

        public GetAnswerListAsyncTask(boolean isRefresh) {
            showLoading = isRefresh;
        }

        @Override
        protected void onPreExecute(Void... params) {
            if (showLoading) {
                // The loading view is shown before super.onPreExecute, while still on the main
                // thread.
                getmLoadingHelper().showLoadingView();
            }
            super.onPreExecute();
        }

        @Override
        protected Result<AnswerListInfo> doInBackground(Void... params) {

            AnswerDownloader downloader = new AnswerDownloader(mContext);
            // keyword and down_offset are read when this runs in the background. Edits made after
            // the task was queued are already included.
            return downloader.getAnswerListInfo(down_offset, "10", keyword.toLowerCase());
        }

        @Override
        protected void onPostExecute(Result<AnswerListInfo> answerListInfoResult) {
            super.onPostExecute(answerListInfoResult);

            // An answer to a replaced request (say, a pull-up before a typed character) is dropped,
            // as is any answer once the fragment has left its activity.
            if (this != mLoadTask || !isAdded()) {
                return;
            }

            // Cleared when the latest request completes, successful or not, so pull-down works
            // again.
            isSearch = false;

            // Stops the pull-to-refresh indicator, whichever gesture or edit started the request.
            if (mAnswerList.isRefreshing()) {
                mAnswerList.onRefreshComplete();
            }

            // A failed first load or retry replaces the page with the retry view for its error
            // code. A failed paging or search load keeps the list and only shows a toast.
            if (!answerListInfoResult.isHasReturnValidCode()) {
                if (showLoading) {
                    getmLoadingHelper().showRetryView(getActivity(), answerListInfoResult.getErrorCode());
                } else {
                    showErrorToast(answerListInfoResult.getErrorCode());
                }

            } else {

                getmLoadingHelper().showContentView();

                showContent();

                AnswerListInfo info = answerListInfoResult.getResult();

                // Overwritten on every successful answer, even one with no items, so the join
                // buttons use the latest group.
                QQ_NUM = info.getQq_num();
                QQ_KEY = info.getQq_key();


                if (needReset) {
                    answerListAdapter.clear();
                    if ((info.getQuestionItemBeanArrayList() != null) && (info.getQuestionItemBeanArrayList().size() > 0)) {
                        answerListAdapter.addAll(info.getQuestionItemBeanArrayList());

                        // The cursor advances only when a page has items. An empty page keeps the
                        // old offset, so the next pull-up asks for the same position again.
                        down_offset = info.getDown_offset();

                        // The floating panel's text follows the desc of the last answer that had
                        // items.
                        mFloatText.setText(info.getDesc());
                    } else {
                        // An empty reset hides the list area and shows desc with the keyword
                        // coloured, as long as desc is not empty.
                        setNoContentSearchString(keyword, info.getDesc());
                    }
                } else {
                    if ((info.getQuestionItemBeanArrayList() != null) && (info.getQuestionItemBeanArrayList().size() > 0)) {
                        answerListAdapter.addAll(info.getQuestionItemBeanArrayList());

                        down_offset = info.getDown_offset();

                        mFloatText.setText(info.getDesc());
                    } else {
                        // This branch appends rather than replaces. A pull-up with no further
                        // items only shows a toast and leaves the list as it was.
                        showToast(getString(R.string.no_more_data));
                    }
                }
            }
            // Focus returns to the search box only when a keyword is set.
            if (!StringUtil.isNullOrEmpty(keyword)) {
                mSearchEdit.requestFocus();
            }
        }
    }

}
