/*
 * Shows a search box over an answer list and fills the list from a background download for the
 * current search text. Each edit of the text sets keyword, marks the list for reset and starts a
 * GetAnswerListAsyncTask, which is stored in mLoadTask. When a task finishes, it updates the views
 * only if it is still the one in mLoadTask. A non-empty answer fills the adapter, and an empty one
 * shows the no-content panel with the keyword coloured. While it lives, the activity is registered
 * through PocketHelperApplication.setFloatActivity, and onDestroy clears that registration.
 */
package com.brimemex.pockethelper.mhxy.answer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidplus.os.PriorityAsyncTask;
import com.androidplus.ui.ToastManager;
import com.androidplus.util.StringUtil;
import com.brimemex.base.network.Result;
import com.brimemex.base.util.LogUtil;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.PocketHelperApplication;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.answer.adapter.AnswerListAdapterForGame;
import com.brimemex.pockethelper.mhxy.answer.network.AnswerDownloader;
import com.brimemex.pockethelper.mhxy.answer.network.AnswerListInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * onCreate never calls setContentView. It leaves this layout id and the field ids below to
 * ViewMappingUtil.mapView, so any field use must come after that call.
 */
@ViewMapping(id = R.layout.layout_search_bar)
public class AnswerListDialog extends Activity {

    @ViewMapping(id = R.id.colse_ball)
    private TextView colse_ball;
    @ViewMapping(id = R.id.edit_login_clear)
    private ImageView mClearImage;
    @ViewMapping(id = R.id.answer_list_content_layout)
    private FrameLayout mContentLayout;
    @ViewMapping(id = R.id.answer_list_no_content_layout)
    RelativeLayout mNoContentLayout;
    @ViewMapping(id = R.id.answer_list_no_content_text)
    private TextView mNoContentText;
    @ViewMapping(id = R.id.answer_search_edit)
    private EditText mSearchEdit;
    @ViewMapping(id = R.id.answer_list)
    private ListView mAnswerList;
    private Context mContext;
    private AnswerListAdapterForGame answerListAdapter;
    private String keyword = "";

    private boolean needReset = true;
    // The request whose answer the list takes; a later edit replaces it.
    private GetAnswerListAsyncTask mLoadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewMappingUtil.mapView(this, this);
        mContext = this;
        initViewContent();
        setViewAction();

        // The no-content panel starts hidden, so only the content area shows until a download
        // reports an empty result.
        mNoContentLayout.setVisibility(View.GONE);

        Log.e("gq", "onCreate");
    }

    private void initViewContent() {
        answerListAdapter = new AnswerListAdapterForGame(mContext);
        mAnswerList.setAdapter(answerListAdapter);

        // The text watcher is not attached yet, so this setText("") starts no request. No download
        // runs until the user first edits the text.
        mSearchEdit.setText("");
        keyword = mSearchEdit.getText().toString();
        needReset = true;
    }

    private void setViewAction() {

        colse_ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnswerListDialog.this.finish();
            }
        });

        mClearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text counts as an edit, so the watcher starts a new request with an
                // empty keyword.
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

                // The clicked position is passed unchanged as the adapter index. A plain ListView
                // reports row 0 as position 0.
                answerListAdapter.showDetailQuestion(position);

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

                // Every edit, including the clear button's setText(""), starts its own request
                // with the current text and a reset list. Earlier requests are not cancelled, but
                // their answers are dropped.
                keyword = mSearchEdit.getText().toString();
                needReset = true;
                loadNetData();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * The task is stored before execute(), so its onPostExecute finds itself in mLoadTask unless a
     * later edit has replaced it.
     */
    private void loadNetData() {
        mLoadTask = new GetAnswerListAsyncTask();
        mLoadTask.execute();
    }

    private void showContent() {
        mNoContentLayout.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.VISIBLE);
    }

    protected void showToast(String msg) {
        ToastManager.getInstance(this).makeToast(msg, false);
    }

    /**
     * This and showContent toggle the two areas opposite ways, so exactly one of them is visible
     * after either call.
     */
    private void showSearchNull() {
        mNoContentLayout.setVisibility(View.VISIBLE);
        mContentLayout.setVisibility(View.GONE);
    }

    /**
     * Swaps the placeholder "搜索词" for value and colours value with its two quote marks where
     * they stand in the text. For example, value "abc" in "没有找到与\"abc\"..." gives quotedValue
     * "\"abc\"" of length 5, so the span is 5 to 10; a text without it gets no colour.
     */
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
            int start = noContentDesc.indexOf(quotedValue);
            int end = start + quotedValue.length();
            if (start >= 0) {
                builder.setSpan(keywordSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            mNoContentText.setText(builder);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PocketHelperApplication.setFloatActivity(this);

        Log.e("gq", "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.e("gq", "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        PocketHelperApplication.setFloatActivity(null);

        Log.e("gq", "onDestroy");
    }


    /**
     * The task has no input parameters. It reads keyword when doInBackground runs, not when the
     * task is created. Its result is null if the download throws.
     */
    private class GetAnswerListAsyncTask extends PriorityAsyncTask<Void, Void, Result<AnswerListInfo>> {

        public GetAnswerListAsyncTask() {

        }

        @Override
        protected void onPreExecute(Void... params) {
            super.onPreExecute();
        }

        @Override
        protected Result<AnswerListInfo> doInBackground(Void... params) {

            Result<AnswerListInfo> answerListInfoResult = null;

            try {

                AnswerDownloader downloader = new AnswerDownloader(mContext);
                // Passes an empty offset, the fixed string "10" and the keyword in lower case. The
                // first page is always requested, so the dialog never pages.
                answerListInfoResult = downloader.getAnswerListInfo("", "10", keyword.toLowerCase());

            } catch (Exception e) {
                // A thrown exception leaves the result null. onPostExecute then skips all list and
                // toast handling and only sets focus.
                e.printStackTrace();
            }

            return answerListInfoResult;
        }

        @Override
        protected void onPostExecute(Result<AnswerListInfo> answerListInfoResult) {
            super.onPostExecute(answerListInfoResult);

            // A replaced task returns here, before it touches the list, the panels or the focus.
            if (this != mLoadTask) {
                return;
            }

            if (answerListInfoResult != null) {

                // Success needs both a delivered answer and code 0. A failure on the way (no network)
                // or any other code shows a toast and leaves the list as it was.
                if (answerListInfoResult.isHasReturnValidCode()) {

                    // The content area is shown before the item check. If an empty answer carries
                    // no desc, setNoContentSearchString does nothing, and the content area stays
                    // visible with the cleared list.
                    showContent();

                    AnswerListInfo infoList = answerListInfoResult.getResult();

                    if (needReset) {
                        // Clears the list before it is refilled, so results for an older keyword
                        // never stay above new ones. For example, typing "a" then "ab" shows only
                        // the "ab" items.
                        answerListAdapter.clear();
                        if ((infoList.getQuestionItemBeanArrayList() != null) && (infoList.getQuestionItemBeanArrayList().size() > 0)) {
                            answerListAdapter.addAll(infoList.getQuestionItemBeanArrayList());
                        } else {
                            // A reset with no items hands the keyword and the server's desc to the
                            // no-content panel. desc is shown only when it is not empty.
                            setNoContentSearchString(keyword, infoList.getDesc());
                        }

                    } else {
                        if ((infoList.getQuestionItemBeanArrayList() != null) && (infoList.getQuestionItemBeanArrayList().size() > 0)) {
                            answerListAdapter.addAll(infoList.getQuestionItemBeanArrayList());
                        } else {
                            // This branch appends rather than replaces. With no new items, only a
                            // toast appears and the list is left unchanged.
                            showToast(getString(R.string.no_more_data));
                        }
                    }

                } else {
                    showToast(Result.getErrorTips(mContext, answerListInfoResult.getErrorCode(), answerListInfoResult.getMsg()));
                }
            }

            // Focus goes back to the search box only when a keyword is set, so typing can go on
            // after the list updates.
            if (!StringUtil.isNullOrEmpty(keyword)) {
                mSearchEdit.requestFocus();
            }
        }
    }


}
