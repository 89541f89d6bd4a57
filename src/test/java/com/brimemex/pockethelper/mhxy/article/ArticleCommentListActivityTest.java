/*
 * Exercises the comment list screen against the stub's article services. It covers paging by
 * scroll, replying to a tapped comment, posting top-level comments, refusing blank text, the cap
 * on input length, empty pages and empty articles, and the result handed back on Back. setUp
 * resets user state and signs in a fresh user whose id posted comments must carry. open launches
 * the screen with an article id, a claimed comment count and a page URL, then waits for the
 * expected rows plus the pull header. The private fields mCommentPop, mOnScrollListener and
 * mIsLoadingFootData are read through ReflectionHelpers, so renaming them breaks these tests.
 */
package com.brimemex.pockethelper.mhxy.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brimemex.base.user.UserTestHelper;
import com.brimemex.base.user.info.UserInfo;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.article.bean.ArticleComment;
import com.brimemex.stubserver.ArticleServices;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ArticleCommentListActivityTest {

    private ArticleCommentListActivity mActivity;
    private ListView mList;
    private UserInfo mUser;

    @Before
    public void setUp() {
        // The reset comes before newUser so no login from an earlier test carries over.
        UserTestHelper.reset(RuntimeEnvironment.getApplication());
        mUser = UserTestHelper.newUser(RuntimeEnvironment.getApplication());
    }

    /**
     * count is what the screen is told the article has, and shown is how many comments should
     * appear; they differ when a test needs a later page to be requested.
     */
    private void open(String articleId, long count, int shown) throws Exception {
        mActivity = Robolectric.buildActivity(ArticleCommentListActivity.class, ArticleCommentListActivity
                .getStartIntent(RuntimeEnvironment.getApplication(), articleId, count, "http://x/" + articleId))
                .setup().get();
        mList = (ListView) mActivity.findViewById(R.id.comment_list_refreshview);
        // The pull header is a row of the list.
        UserTestHelper.waitFor(() -> mList.getCount() == shown + 1);
    }

    private ArticleComment comment(int index) {
        // index + 1 skips the pull header row.
        return (ArticleComment) mList.getAdapter().getItem(index + 1);
    }

    private void scrollToEnd() {
        // Calls the list's scroll listener directly: the first visible row is 3 and the visible
        // count is total minus 3, so the last visible row reaches the total (with 11 rows, 3 + 8 =
        // 11); the idle state that follows is what triggers the next page.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(mList, "mOnScrollListener");
        listener.onScroll(mList, 3, mList.getCount() - 3, mList.getCount());
        listener.onScrollStateChanged(mList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private EditText input() {
        // The input field lives inside the popup's content view, not in the activity layout.
        ArticleCommentPopWindow pop = ReflectionHelpers.getField(mActivity, "mCommentPop");
        return (EditText) pop.mPopupWindow.getContentView().findViewById(R.id.commentContent);
    }

    private void send(String text) {
        // Fills the popup's field, then presses its send button.
        input().setText(text);
        ArticleCommentPopWindow pop = ReflectionHelpers.getField(mActivity, "mCommentPop");
        pop.mPopupWindow.getContentView().findViewById(R.id.commentSend).performClick();
    }

    @Test
    public void pagesRepliesAndPostsTopLevelComments() throws Exception {
        // Article 101 claims 13 comments, and the first page shows 10 of them.
        open("101", 13, 10);
        scrollToEnd();
        // 14 rows are all 13 comments plus the header.
        UserTestHelper.waitFor(() -> mList.getCount() == 14);

        // A tapped comment is replied to.
        ArticleComment target = comment(2);
        // List position 3 is comment(2) once the header is counted.
        mList.performItemClick(null, 3, 0);
        assertEquals("@" + target.user_nickname + ":", input().getHint().toString());
        send("同意");
        // After the post, the list reloads to a first page of 10 plus the header, with the new
        // comment on top, its content prefixed by "@nickname:".
        UserTestHelper.waitFor(() -> mList.getCount() == 11 && comment(0).content.endsWith("同意"));
        assertEquals("@" + target.user_nickname + ":同意", comment(0).content);
        // The stub lists the newest comment first; the reply records the tapped comment's user as
        // reply_user_id and the signed-in user as user_id.
        JsonObject reply = ArticleServices.comments("101").get(0);
        assertEquals(target.user_id, reply.get("reply_user_id").getAsString());
        assertEquals(mUser.getUserId(), reply.get("user_id").getAsString());

        // After a reply was opened and left, the bottom bar writes a top-level comment.
        mList.performItemClick(null, 2, 0);
        // A draft typed into a reply and then dismissed must not carry the reply target over to
        // the bottom bar.
        input().setText("草稿");
        ArticleCommentPopWindow pop = ReflectionHelpers.getField(mActivity, "mCommentPop");
        pop.dismiss();
        // Opening from the bottom bar brings back the generic comment hint.
        mActivity.findViewById(R.id.bottom_comment_layout).performClick();
        assertEquals(mActivity.getString(R.string.comment_hint), input().getHint().toString());
        send("顶");
        UserTestHelper.waitFor(() -> "顶".equals(comment(0).content));
        // A top-level comment goes out with an empty reply_user_id.
        assertEquals("", ArticleServices.comments("101").get(0).get("reply_user_id").getAsString());
        TextView bar = (TextView) mActivity.findViewById(R.id.comment_text);
        assertEquals(mActivity.getString(R.string.comment_hint), bar.getHint().toString());

        // Back hands over the two comments added here.
        mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // Back sets result code 100, and commentNum is 2: the reply plus the top-level comment.
        assertEquals(100, shadowOf(mActivity).getResultCode());
        Intent data = shadowOf(mActivity).getResultIntent();
        assertEquals(2, data.getLongExtra("commentNum", 0));
    }

    @Test
    public void emptyTextIsRefusedAndLongTextCut() throws Exception {
        // Article 102 has two comments, and both fit on the first page.
        open("102", 2, 2);
        mActivity.findViewById(R.id.bottom_comment_layout).performClick();
        // Whitespace-only text counts as empty: a toast appears, and the server still holds just 2
        // comments.
        send("   ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ArticleServices.comments("102").size());

        StringBuilder text = new StringBuilder();
        // Builds 195 characters, five short of the 200 limit.
        for (int i = 0; i < 195; i++) {
            text.append('字');
        }
        EditText input = input();
        input.setText(text);
        // Pasted in the middle, before position 200.
        input.getText().insert(50, "0123456789");
        assertEquals(200, input.getText().length());
        assertEquals("0123456789", input.getText().subSequence(50, 60).toString());
    }

    @Test
    public void emptyLaterPageKeepsTheComments() throws Exception {
        // The count says more than the server has, so the list asks for a page that is empty.
        open("102", 20, 2);
        scrollToEnd();
        // Waits until the footer load has finished rather than for a row count, since an empty
        // page adds no rows.
        UserTestHelper.waitFor(() -> !(Boolean) ReflectionHelpers.getField(mActivity, "mIsLoadingFootData"));
        // Three rows are still the two comments plus the header.
        assertEquals(3, mList.getCount());
        assertEquals(View.VISIBLE, mList.getVisibility());
    }

    @Test
    public void emptyArticleAsksForTheFirstComment() throws Exception {
        // Article 103 has no comments, so nothing is waited for beyond the header.
        open("103", 0, 0);
        // The retry text sits beside the list in its parent, not inside the list.
        TextView tips = (TextView) ((View) mList.getParent()).findViewById(com.brimemex.base.R.id.common_retry_tv);
        UserTestHelper.waitFor(() -> "赶快来抢沙发吧！".equals(tips.getText().toString()));
        // The empty list is hidden while the prompt shows.
        assertEquals(View.GONE, mList.getVisibility());
    }

    @Test
    public void reusedRowShowsTheTimeAgain() {
        // A plain Activity is enough to host the adapter outside the comment screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleCommentAdapter adapter = new ArticleCommentAdapter(activity);
        ArticleComment noTime = new ArticleComment();
        ArticleComment withTime = new ArticleComment();
        // post_time is in seconds, so the current time in milliseconds is divided by 1000.
        withTime.post_time = System.currentTimeMillis() / 1000;
        adapter.setDatas(new java.util.ArrayList<ArticleComment>(java.util.Arrays.asList(noTime, withTime)));
        // The first binding is for a comment without a time, so the time view is hidden.
        View row = adapter.getView(0, null, null);
        assertFalse(row.findViewById(R.id.comment_post_time).getVisibility() == View.VISIBLE);
        // Reusing that row for a comment with a time must show the view again, so every bind has
        // to set its visibility and not only hide it.
        row = adapter.getView(1, row, null);
        assertTrue(row.findViewById(R.id.comment_post_time).getVisibility() == View.VISIBLE);
    }
}
