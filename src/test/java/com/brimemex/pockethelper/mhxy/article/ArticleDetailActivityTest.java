/*
 * Checks the article detail screen. It covers loading the article page into the WebView, posting a
 * comment through the popup and counting it, opening the comment list and adding the count it
 * returns, toggling the favourite, and sending a guest to login. open builds an ArticleModel and
 * its start intent with a callback that appends every reported favourite state to mReported. setUp
 * resets users, so a test is signed in only if it calls newUser before open.
 */
package com.brimemex.pockethelper.mhxy.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.brimemex.base.user.QQLoginWebViewActivity;
import com.brimemex.base.user.UserTestHelper;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.article.bean.ArticleModel;
import com.brimemex.pockethelper.mhxy.article.net.ArticleDownloader;
import com.brimemex.stubserver.ArticleServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest {

    /**
     * Holds the values passed to the favourite callback, in the order they were reported.
     */
    private final List<Integer> mReported = new ArrayList<Integer>();
    private ArticleDetailActivity mActivity;
    private TextView mCount;
    private View mFavorite;

    @Before
    public void setUp() {
        UserTestHelper.reset(RuntimeEnvironment.getApplication());
    }

    /**
     * comments is the count the screen starts with.
     */
    private void open(String articleId, long comments) {
        ArticleModel model = new ArticleModel();
        model.setArticleId(articleId);
        model.setUrl("http://api.helper.example/mhxy/article/" + articleId + ".html");
        model.setComment_count(comments);
        Intent intent = ArticleDetailActivity.getStartIntent(RuntimeEnvironment.getApplication(), model, 0,
                "test", isFav -> mReported.add(isFav));
        mActivity = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        mCount = (TextView) mActivity.findViewById(R.id.article_detail_comment_count);
        mFavorite = mActivity.findViewById(R.id.article_detail_favorite);
    }

    @Test
    public void showsThePageCommentsAndFavours() throws Exception {
        UserTestHelper.newUser(RuntimeEnvironment.getApplication());
        open("104", 0);
        WebView webView = (WebView) mActivity.findViewById(R.id.article_detail_webview);
        // The WebView is given the model's URL.
        assertEquals("http://api.helper.example/mhxy/article/104.html", shadowOf(webView).getLastLoadedUrl());
        // Robolectric does not load pages, so the finish callback is called by hand; after it the
        // WebView is shown.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://api.helper.example/mhxy/article/104.html");
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals("0评论", mCount.getText().toString());

        // The comment bar posts a top-level comment and counts it.
        mActivity.findViewById(R.id.article_detail_comment_bar).performClick();
        ArticleCommentPopWindow pop = ReflectionHelpers.getField(mActivity, "mCommentPop");
        ((EditText) pop.mPopupWindow.getContentView().findViewById(R.id.commentContent)).setText("好文章");
        pop.mPopupWindow.getContentView().findViewById(R.id.commentSend).performClick();
        // The count goes from 0 to 1 once the posted comment is accepted.
        UserTestHelper.waitFor(() -> "1评论".equals(mCount.getText().toString()));
        assertEquals("好文章", ArticleServices.comments("104").get(0).get("content").getAsString());

        // The count opens the comment list, whose added comments it adds on return.
        mCount.performClick();
        // Tapping the count starts the comment list for a result, passing the article id and the
        // current count of 1.
        ShadowActivity.IntentForResult list = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(ArticleCommentListActivity.class.getName(), list.intent.getComponent().getClassName());
        assertEquals("104", list.intent.getStringExtra(ArticleCommentListActivity.ARTICLEID_KEY));
        assertEquals(1, list.intent.getLongExtra(ArticleCommentListActivity.COMMENT_NUM_KEY, -1));
        // The list reports 2 added comments, and 1 + 2 gives 3.
        shadowOf(mActivity).receiveResult(list.intent, 100, new Intent().putExtra("commentNum", 2L));
        assertEquals("3评论", mCount.getText().toString());

        // The favourite toggle, told to the opener each time.
        mFavorite.performClick();
        UserTestHelper.waitFor(() -> mFavorite.isSelected());
        mFavorite.performClick();
        UserTestHelper.waitFor(() -> !mFavorite.isSelected());
        // Each toggle is reported once, in order: on, then off.
        assertEquals(List.of(ArticleDownloader.HAS_FAV, ArticleDownloader.HAS_NO_FAV), mReported);

        // A favourite shows as such when the article is opened again.
        mFavorite.performClick();
        UserTestHelper.waitFor(() -> mFavorite.isSelected());
        // The same article is reopened after it was favoured; the state is fetched again and shows
        // as selected.
        open("104", 1);
        UserTestHelper.waitFor(() -> mFavorite.isSelected());
    }

    @Test
    public void commentAndFavouriteNeedALogin() {
        // No user was created, so the screen has no login.
        open("104", 0);
        mActivity.findViewById(R.id.article_detail_comment_bar).performClick();
        // The comment bar starts the login activity instead of opening the popup.
        assertEquals(QQLoginWebViewActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        mFavorite.performClick();
        assertEquals(QQLoginWebViewActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        // The favourite stays off, and the callback was never called.
        assertFalse(mFavorite.isSelected());
        assertTrue(mReported.isEmpty());
    }
}
