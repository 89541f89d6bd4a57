/*
 * A bottom popup that composes either a top-level comment or a reply to one comment, then posts it
 * with PostCommentTask. sendComment validates the text, the task sends it, and on success the
 * owner's OnDismissCallback.sendButtonOnclick is called. Every dismissal reports the current hint
 * and draft back through onDismiss, except the one right after a successful send. That dismissal
 * reports the default hint and no text, which is driven by the sendSuc and isSendOnClick flags.
 * The send button is disabled when a send starts and enabled again on each validation failure and
 * when the task finishes.
 */
package com.brimemex.pockethelper.mhxy.article;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidplus.net.NetworkUtil;
import com.androidplus.os.PriorityAsyncTask;
import com.androidplus.ui.ToastManager;
import com.brimemex.base.network.Result;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.base.widget.LoadingDialog;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.article.bean.ArticleComment;
import com.brimemex.pockethelper.mhxy.article.bean.ArticleCommentResult;
import com.brimemex.pockethelper.mhxy.article.net.ArticleDownloader;

/**
 * 评论弹出框
 */
public class ArticleCommentPopWindow {

    /**
     * Owner callbacks: onDismiss receives the hint and draft on each close, and sendButtonOnclick
     * fires after a successful post.
     */
    private ArticleDetailActivity.OnDismissCallback mOnDissmissCallback;
    public PopupWindow mPopupWindow;
    private Context mContext;
    /**
     * Reply target. Null means a top-level comment; otherwise its user id and nickname shape the
     * post.
     */
    private ArticleComment mArticleComment;
    @ViewMapping(id = R.id.commentContent)
    private EditText mComent;
    @ViewMapping(id = R.id.commentSend)
    private TextView mSendButton;
    @ViewMapping(id = R.id.pop_parent)
    public ScrollView mScrollView;
    private LoadingDialog mLoadingDialog; 

    private String articleId;
    private String articleUrl;
    private String nickname;
    /**
     * Together with sendSuc, this marks that the next dismissal follows a successful send.
     */
    private boolean isSendOnClick = false;
    private boolean sendSuc = false;
    
    /**
     * Views are built at once. mContext must be an Activity, because PostCommentTask casts it to
     * one for the loading dialog.
     */
    public ArticleCommentPopWindow(Context mContext, ArticleDetailActivity.OnDismissCallback mDissmissCallback,
            ArticleComment commentBean, String  nickname,String articleId,String articleUrl) {
        this.mContext = mContext;
        this.mOnDissmissCallback = mDissmissCallback;
        this.mArticleComment = commentBean;
        this.nickname = nickname;
        this.articleId=articleId;
        this.articleUrl=articleUrl;
        initViews();
    }



    public void initViews() {

        View view = View.inflate(mContext, R.layout.comment_pop_layout, null);
        ViewMappingUtil.mapView(this, view);

        // The window is focusable (last argument true) so the EditText can take keyboard input.
        // With outside touch enabled and a background set, touching outside closes it.
        mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

        mPopupWindow.setContentView(view);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        initViewActions();
    }

    /**
     * A new target (a comment, or null for a top-level comment) starts an empty input; the same
     * target keeps its draft.
     */
    public void updateViewAndDatas(ArticleComment commentBean) {
        // The comparison is by reference, so only the same object instance counts as the same
        // target and keeps the typed draft.
        if (commentBean != mArticleComment) {
            mArticleComment = commentBean;
            initCommentView();
        }

    }

    public void showAtLocation(View parent) {
        if (mPopupWindow != null) {
            try {
                // Anchored at the bottom of the parent's window. After 100 ms the soft keyboard is
                // toggled and the scroll view jumps to its end so the input is visible. If showing
                // throws, the popup simply does not appear.
                mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager inputMgr = (InputMethodManager) mContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        mScrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }, 100);
            } catch (Exception e) {

            }

        }
    }

    public boolean isShowing() {
        return mPopupWindow == null ? false : mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {

            mPopupWindow.dismiss();
        }

    }

    public void sendComment() {
        // Checks run in order: blank after trimming, no network, then more than 200 characters
        // (untrimmed). Each failure re-enables the send button that the caller disabled.
        if (TextUtils.isEmpty(mComent.getText().toString().trim())) {

            ToastManager.getInstance(mContext).makeToast("请输入内容", false);
            mSendButton.setEnabled(true);
        } else if (!NetworkUtil.getInstance(mContext).isNetworkOK()) {
            ToastManager.getInstance(mContext).makeToast(mContext.getString(R.string.network_error), false);
            mSendButton.setEnabled(true);
        } else if (mComent.getText().length() > 200) {
            ToastManager.getInstance(mContext).makeToast("字数超200啦", false);
            mSendButton.setEnabled(true);
        } else {
            new PostCommentTask(mContext).execute();
        }

    }

    public void initCommentView() {

        mComent.setText(null);
        if (mArticleComment == null) {
            mComent.setHint(mContext.getString(R.string.comment_hint));
        } else {
            // A reply shows "@nickname:" only as a hint. The prefix is added to the posted text in
            // doInBackground, not typed into the box.
            mComent.setHint("@" + mArticleComment.user_nickname + ":");
        }
        mComent.requestFocus();
        // The box was just cleared, so the cursor goes to position 0.
        mComent.setSelection(mComent.getText().length());
    }

    public void initViewActions() {

        initCommentView();

        mComent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The send button is disabled for every editor action, just as for a click.
                // Returning false leaves the editor's default action handling in place.
                mSendButton.setEnabled(false);
                sendComment();
                return false;
            }
        });

        mSendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSendButton.setEnabled(false);
                sendComment();

            }
        });

        mComent.addTextChangedListener(new TextWatcher() {
            private CharSequence text;
            private int selectionStart;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cursor position is read here but the cut below does not use it.
                selectionStart = mComent.getSelectionStart();
                text = s.toString();
                // Text past position 200 is cut, wherever the cursor is. For example, pasting 10
                // characters into 195 gives 205 and deletes 200 to 205. The setText below runs this
                // watcher again, but by then the length is 200 and nothing more happens.
                if (text.length() > 200) {
                    Toast.makeText(mContext, "字数超200啦", Toast.LENGTH_SHORT).show();
                    s.delete(200, s.length());
                    mComent.setText(s);
                    mComent.setSelection(200);
                }
            }
        });

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (mOnDissmissCallback != null) {
                    // Right after a successful send, the reset hint and no text are reported once
                    // so the caller shows no draft. Otherwise the current hint and text are passed
                    // back so the bottom bar mirrors the draft.
                    if(sendSuc&&isSendOnClick){
                        isSendOnClick = false;
                        mOnDissmissCallback.onDismiss(mContext.getString(R.string.comment_hint),null);
                    }else{
                        mOnDissmissCallback.onDismiss(mComent.getHint().toString(), mComent.getText().toString());
                    }
                }

            }
        });

    }

    /**
     * 发送评论任务
     */
    public class PostCommentTask extends PriorityAsyncTask<Object, Void, Result<ArticleCommentResult>> {
        /**
         * Shadows the outer mContext; both are the same object passed in by sendComment.
         */
        private Context mContext;

        public PostCommentTask(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        protected void onPreExecute(Object... params) {

            if(mLoadingDialog==null){
                // The dialog is created on the first send and reused on later ones.
                mLoadingDialog = new LoadingDialog((Activity)mContext);
            }
            
            mLoadingDialog.show();
            super.onPreExecute(params);
        }

        @Override
        protected Result<ArticleCommentResult> doInBackground(Object... objects) {
            // A reply posts the target's user id and "@nickname:" plus the typed text. A top-level
            // comment posts an empty id and the plain text. A null nickname is sent as an empty
            // string.
            return new ArticleDownloader(mContext).postComment(articleId, mArticleComment == null ? "" : mArticleComment.user_id, 
                    mArticleComment == null ? mComent.getText().toString() : "@" + mArticleComment.user_nickname + ":"
                            + mComent.getText().toString(),nickname==null?"":nickname,articleUrl);
        }

        @Override
        protected void onPostExecute(Result<ArticleCommentResult> result) {
            super.onPostExecute(result);

            if(mLoadingDialog!=null){
                mLoadingDialog.close();
            }
            mSendButton.setEnabled(true);
            // Cleared first so that a failed send lets the dismissal report the draft back.
            sendSuc = false;
            if (result.isHasReturnValidCode()) {

                // A non-null ticket count other than "0" is put into the ticket_count string
                // resource; otherwise a plain success toast is shown.
                if (result.getResult().getTicket_count() != null && !result.getResult().getTicket_count().equals("0")) {
                    ToastManager.getInstance(mContext).makeToast(
                            String.format(mContext.getString(R.string.ticket_count), result.getResult().getTicket_count()),
                            false);
                } else {
                    ToastManager.getInstance(mContext).makeToast("评论成功.", false);
                }
                if (mOnDissmissCallback != null) {
                    // The input is cleared before sendButtonOnclick, so the owner's refresh starts
                    // with an empty box.
                    mComent.setText(null);
                    mComent.setHint(mContext.getString(R.string.comment_hint));
                    mOnDissmissCallback.sendButtonOnclick();
                }
                // After a reply, the next opening with a null target counts as the same target and
                // keeps the cleared box.
                mArticleComment = null;
                isSendOnClick = true;
                sendSuc = true;
            } else {
                if (result.getErrorCode() == Result.ERROR_NET) {
                    ToastManager.getInstance(mContext).makeToast(mContext.getString(R.string.net_error_retry_tips),
                            false);
                } else {
                    ToastManager.getInstance(mContext).makeToast("" + result.getMsg(),
                            false);
                }
            }
            // Dismisses on success and on failure alike. This triggers the dismiss listener, which
            // sees the flags set just above.
            dismiss();
        }
    }

}
