/*
 * Drives the personal-centre tab inside a bare FragmentActivity against the stub server: login and
 * profile, logout, paged message and favourite lists, sending feedback, and the floating-ball
 * switch. openTab builds a new host and fragment every time. A test that changes the user or the
 * network therefore reopens the tab to see how the tab reads that state when it is created. The
 * user and the preferences live in storage that outlasts a test, so setUp resets the user and
 * tearDown clears all stored data. Loads finish off the main thread, so their results are awaited
 * with waitFor rather than asserted at once.
 */
package com.brimemex.pockethelper.mhxy.person;

import static com.brimemex.base.user.UserTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimemex.base.storage.SharedPreferencesUtil;
import com.brimemex.base.user.QQLoginWebViewActivity;
import com.brimemex.base.user.UserManager;
import com.brimemex.base.user.UserTestHelper;
import com.brimemex.base.user.info.UserInfo;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.article.ArticleDetailActivity;
import com.brimemex.pockethelper.mhxy.article.bean.ArticleModel;
import com.brimemex.pockethelper.mhxy.article.net.ArticleDownloader;
import com.brimemex.stubserver.PersonServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterFragmentTest {

    /** Stands in for the main screen that hosts the tab. */
    public static class HostActivity extends FragmentActivity {
    }

    /**
     * mHost and mRoot are replaced on every openTab call. text, nextStarted and the clicks always
     * act on the most recently opened tab.
     */
    private Application mApp;
    private FragmentActivity mHost;
    private View mRoot;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        UserTestHelper.reset(mApp);
    }

    @After
    public void tearDown() {
        // The preferences outlive the test: leave no user and the ball switch at its default.
        SharedPreferencesUtil.getInstance(mApp).clearAllData();
    }

    /** The tab as the main screen makes it, by class name. */
    private void openTab() {
        mHost = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Builds the fragment through Fragment.instantiate by class name, which needs a public
        // no-argument constructor on PersonCenterFragment.
        Fragment tab = Fragment.instantiate(mHost, PersonCenterFragment.class.getName());
        mHost.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        // Runs the commit now, so the fragment's view exists before getView is read below.
        mHost.getSupportFragmentManager().executePendingTransactions();
        // Runs work the fragment posted while starting, before any assertion reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        mRoot = tab.getView();
    }

    private TextView text(int id) {
        return (TextView) mRoot.findViewById(id);
    }

    private String nextStarted() {
        Intent intent = shadowOf(mHost).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started activity, or null once none is left.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void userTapsLoginThenShowsTheUserAndOpensTheProfile() {
        openTab();
        assertEquals(mApp.getString(R.string.person_click_login), text(R.id.person_name).getText().toString());
        // With no user, tapping the header opens the login page.
        mRoot.findViewById(R.id.person_user_layout).performClick();
        assertEquals(QQLoginWebViewActivity.class.getName(), nextStarted());

        // The stored user only shows after the tab is reopened, because the tab reads the user
        // when it is created.
        UserInfo user = UserTestHelper.newUser(mApp);
        openTab();
        assertEquals(user.getUserName(), text(R.id.person_name).getText().toString());
        mRoot.findViewById(R.id.person_user_layout).performClick();
        Intent intent = shadowOf(mHost).getNextStartedActivity();
        assertEquals(PersonSettingActivity.class.getName(), intent.getComponent().getClassName());
        // The profile page receives the user's id, name and icon in the extras "userid",
        // "username" and "userimage".
        assertEquals(user.getUserId(), intent.getStringExtra("userid"));
        assertEquals(user.getUserName(), intent.getStringExtra("username"));
        assertEquals(user.getIcon(), intent.getStringExtra("userimage"));
    }

    @Test
    public void logoutClearsTheUser() {
        UserTestHelper.newUser(mApp);
        openTab();
        mRoot.findViewById(R.id.person_logout).performClick();
        // getUser still returns an object after logout, so the check is on its token being null.
        assertNull(UserManager.getInstance(mApp).getUser().getToken());
        assertEquals(mApp.getString(R.string.person_click_login), text(R.id.person_name).getText().toString());
        assertEquals(View.GONE, mRoot.findViewById(R.id.person_logout).getVisibility());
    }

    /**
     * Taps the messages entry and returns its list container. The list fills asynchronously, so
     * callers wait for children.
     */
    private LinearLayout openMessages() {
        text(R.id.person_message).performClick();
        return (LinearLayout) mRoot.findViewById(R.id.person_message_list);
    }

    @Test
    public void messagesOfTheLoggedInUserShowNewestFirstTenAtATime() throws Exception {
        UserTestHelper.newUser(mApp);
        openTab();
        LinearLayout list = openMessages();
        waitFor(() -> list.getChildCount() > 0);
        // The first page holds ten entries, the newest first.
        assertEquals(10, list.getChildCount());
        assertEquals("2015-06-14 10:05",
                ((TextView) list.getChildAt(0).findViewById(R.id.person_message_time)).getText().toString());
        // The messages to all users; a new user has none of its own.
        text(R.id.person_message_hint).performClick();
        // This is asserted without waitFor, because the next page is already in the list right
        // after the click. Eleven in all means the second page held one entry, and the hint is
        // then hidden.
        assertEquals(11, list.getChildCount());
        assertEquals(View.GONE, text(R.id.person_message_hint).getVisibility());
    }

    @Test
    public void storedMessagesShowWithoutTheNetworkUntilLogout() throws Exception {
        UserTestHelper.newUser(mApp);
        openTab();
        LinearLayout loaded = openMessages();
        waitFor(() -> loaded.getChildCount() > 0);

        // Removing the active network makes every later load fail. The reopened tab must then list
        // the messages stored by the first load.
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openTab();
        LinearLayout list = openMessages();
        String tips = mApp.getString(R.string.net_error_retry_tips);
        // The retry toast shows that the network load failed, yet the ten stored messages are
        // still listed.
        waitFor(() -> tips.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, list.getChildCount());

        // Logout empties the open list at once. A new user who logs in afterwards sees no messages
        // and the no-data hint, so the earlier user's stored messages never reach the next user.
        mRoot.findViewById(R.id.person_logout).performClick();
        assertEquals(0, list.getChildCount());
        UserTestHelper.newUser(mApp);
        openTab();
        assertEquals(0, openMessages().getChildCount());
        assertEquals(mApp.getString(R.string.str_no_data), text(R.id.person_message_hint).getText().toString());
    }

    @Test
    public void favouritesShowTenAtATimeAndOpenTheArticle() throws Exception {
        UserTestHelper.newUser(mApp);
        ArticleDownloader downloader = new ArticleDownloader(mApp);
        // Adds eleven favourites, ids 101 to 111, through the real downloader, which is one more
        // than a page.
        for (int id = 101; id <= 111; id++) {
            assertTrue(downloader.articleFavorite(String.valueOf(id), ArticleDownloader.TO_COLLECT).isHasReturnValidCode());
        }
        openTab();
        text(R.id.person_collect).performClick();
        LinearLayout list = (LinearLayout) mRoot.findViewById(R.id.person_collect_list);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(10, list.getChildCount());
        text(R.id.person_collect_hint).performClick();
        // Unlike the message list, the eleventh favourite arrives asynchronously, so the count is
        // awaited.
        waitFor(() -> list.getChildCount() == 11);
        assertEquals(View.GONE, text(R.id.person_collect_hint).getVisibility());

        // The newest favourite first; cancelled on its page, it leaves the list.
        TextView first = (TextView) list.getChildAt(0);
        first.performClick();
        Intent intent = shadowOf(mHost).getNextStartedActivity();
        // The detail activity is built from the exact intent the list item started, so it opens
        // that article.
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        assertEquals(first.getText().toString(), ((ArticleModel) intent.getSerializableExtra("article_key")).getTitle());
        View favorite = detail.findViewById(R.id.article_detail_favorite);
        // The favourite button must first show as selected, meaning the article's collected state
        // has loaded, before the click that cancels it.
        waitFor(favorite::isSelected);
        favorite.performClick();
        // Cancelling on the detail page updates the tab that is already open: its list drops back
        // to ten and loses that entry, without the tab being reopened.
        waitFor(() -> list.getChildCount() == 10);
        assertEquals(-1, list.indexOfChild(first));
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsTheRest() throws Exception {
        openTab();
        // The stub server keeps the feedback of earlier tests, so the count is taken first and the
        // new entry is read at index before.
        int before = PersonServices.feedbacks().size();
        EditText content = (EditText) mRoot.findViewById(R.id.person_feedback_content);
        // Text made only of spaces counts as empty and is refused with a toast.
        content.setText("   ");
        mRoot.findViewById(R.id.person_feedback_send).performClick();
        assertEquals(mApp.getString(R.string.person_feedback_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) mRoot.findViewById(R.id.person_feedback_address)).setText("qq 12345");
        content.setText("答题搜索希望支持语音");
        mRoot.findViewById(R.id.person_feedback_send).performClick();
        String succeed = mApp.getString(R.string.person_feedback_succeed);
        waitFor(() -> succeed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, PersonServices.feedbacks().size());
        assertEquals("答题搜索希望支持语音", PersonServices.feedbacks().get(before).get("reportfeedback"));
        assertEquals("qq 12345", PersonServices.feedbacks().get(before).get("address"));
        // A successful send clears the content field.
        assertEquals("", content.getText().toString());
    }

    @Test
    public void feedbackWithoutNetworkShowsTheFailure() throws Exception {
        openTab();
        // The network is removed only after the tab has opened, so only the send fails.
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((EditText) mRoot.findViewById(R.id.person_feedback_content)).setText("闪退了");
        mRoot.findViewById(R.id.person_feedback_send).performClick();
        String tips = mApp.getString(R.string.net_error_retry_tips);
        waitFor(() -> tips.equals(ShadowToast.getTextOfLatestToast()));
        // After a failed send, the typed text stays in the field.
        assertEquals("闪退了", text(R.id.person_feedback_content).getText().toString());
    }

    @Test
    public void ballSwitchIsStoredForTheBallService() {
        // The switch is stored before the tab opens, so the checkbox shows the stored value.
        // Clicking it writes the new value straight back to the preferences.
        SharedPreferencesUtil.getInstance(mApp).setBallSwitch(true);
        openTab();
        CheckBox ball = (CheckBox) mRoot.findViewById(R.id.person_ball_switch);
        assertTrue(ball.isChecked());
        ball.performClick();
        assertFalse(SharedPreferencesUtil.getInstance(mApp).getBallSwitch());
    }
}
