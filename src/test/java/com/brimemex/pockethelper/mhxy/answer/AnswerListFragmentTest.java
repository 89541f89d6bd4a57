/*
 * Drives the answer list screen under Robolectric against the stub server. It checks paging by
 * pull-up, typed search, unfolding a row, the empty-result notice, refusal of a blank key, and
 * what happens to network answers that arrive late. setUp launches the activity and waits for the
 * first page before any test runs. Two tests point the http.proxyPort system property at a local
 * ServerSocket so they can hold a request open and release it when they choose. Both always
 * restore the property to the stub server's port in a finally block. Background loads complete
 * only while the main looper is idled, so both polling helpers idle it on every pass.
 */
package com.brimemex.pockethelper.mhxy.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.answer.bean.QuestionItemBean;
import com.brimemex.stubserver.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AnswerListFragmentTest {

    private ActivityController<AnswerListActivity> mController;
    private AnswerListActivity mActivity;
    private ListView mList;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        mController = Robolectric.buildActivity(AnswerListActivity.class,
                AnswerListActivity.getLaunchIntent(RuntimeEnvironment.getApplication())).setup();
        mActivity = mController.get();
        // The pull-to-refresh view wraps the real ListView, and getChildAt(1) picks that inner
        // list out of it.
        mList = (ListView) ((PullToRefreshListView) mActivity.findViewById(R.id.answer_list)).getChildAt(1);
        // The list has one header row of its own.
        waitFor(() -> mList.getCount() == 11);
    }

    /**
     * Polls up to 200 times with a 50 ms sleep, about ten seconds in all, idling the main looper
     * each pass so posted callbacks run; the closing assertTrue fails the test if the condition
     * never came true.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The part of the text that a colour span covers. */
    static String coloured(TextView text) {
        // Only the first ForegroundColorSpan is read; text with no such span would make the [0]
        // index throw, and plain non-Spanned text would fail the cast.
        Spanned shown = (Spanned) text.getText();
        ForegroundColorSpan span = shown.getSpans(0, shown.length(), ForegroundColorSpan.class)[0];
        return shown.subSequence(shown.getSpanStart(span), shown.getSpanEnd(span)).toString();
    }

    /** Runs the main looper for up to two seconds, or until the condition holds. */
    private static void idleWhile(BooleanSupplier condition) throws InterruptedException {
        // Unlike waitFor this asserts nothing and stops as soon as the condition turns false; with
        // a condition that is always true it just runs the full 40 passes.
        for (int i = 0; i < 40 && condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Copies one direction of a connection on a daemon thread so a blocked read cannot keep the
     * JVM alive; two calls, one per direction, make a two-way relay.
     */
    private static void pipe(InputStream in, OutputStream out) {
        Thread thread = new Thread(() -> {
            try {
                in.transferTo(out);
            } catch (IOException e) {
                // the test closed the sockets
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private QuestionItemBean item(int position) {
        // Adds one to skip the list's own header row, so item(0) is the first data item.
        return (QuestionItemBean) mList.getAdapter().getItem(position + 1);
    }

    private void pullUp() {
        // A synthetic drag from y 400 up to y 100 sharing one down time; with the list scrolled to
        // its end this loads the next page (11 rows become 21 in the test below).
        View pull = mActivity.findViewById(R.id.answer_list);
        long t = SystemClock.uptimeMillis();
        pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        pull.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        pull.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void pagesSearchesAndUnfolds() throws Exception {
        // The first page starts with id 1.
        assertEquals("1", item(0).getId());
        TextView join = (TextView) mActivity.findViewById(R.id.answer_list_float_text);
        assertTrue(join.getText().toString().contains("答题群"));

        // Selecting row 10, the last data row behind the header, puts the list at its end so the
        // drag counts as a pull-up.
        mList.setSelection(10);
        shadowOf(Looper.getMainLooper()).idle();
        pullUp();
        waitFor(() -> mList.getCount() == 21);
        // item(10) is the eleventh item, the first of the second page.
        assertEquals("11", item(10).getId());

        // Typing searches; the keyword goes out lower-cased.
        ((EditText) mActivity.findViewById(R.id.answer_search_edit)).setText("Boss");
        // Two rows are the header plus the single match, whose id is 16.
        waitFor(() -> mList.getCount() == 2);
        assertEquals("16", item(0).getId());

        // Position 1 is the first data row; after the click, a freshly bound row reports unlimited
        // max lines, which means the question text is unfolded.
        mList.performItemClick(mList.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        TextView question = (TextView) mList.getAdapter().getView(1, null, mList).findViewById(R.id.answer_item_question);
        assertEquals(Integer.MAX_VALUE, question.getMaxLines());
    }

    @Test
    public void emptyResultShowsDescWithKeywordAndJoinWithoutQq() throws Exception {
        // With activity checking on, an intent no activity resolves fails as it would on a device,
        // which lets the test see the toast the join button shows instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ((EditText) mActivity.findViewById(R.id.answer_search_edit)).setText("火星");
        View noContent = mActivity.findViewById(R.id.answer_list_no_content_layout);
        waitFor(() -> noContent.getVisibility() == View.VISIBLE);
        TextView text = (TextView) mActivity.findViewById(R.id.answer_list_no_content_text);
        assertTrue(text.getText().toString().startsWith("抱歉，没有找到与\"火星\""));
        // The colour span covers exactly the quoted keyword.
        assertEquals("\"火星\"", coloured(text));

        mActivity.findViewById(R.id.answer_list_no_content_join).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("\"310584721\""));
    }

    @Test
    public void blankSearchKeyIsRefused() {
        EditText edit = (EditText) mActivity.findViewById(R.id.answer_search_edit);
        // The search action fires while the field is still empty.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullUpAnsweredAfterATypedSearchLeavesTheSearch() throws Exception {
        // Provides the stub server whose port the relay connects to and the finally block
        // restores.
        StubServer server = StubServer.start();
        mList.setSelection(10);
        shadowOf(Looper.getMainLooper()).idle();
        // Port 0 picks a free port, and the ten-second timeout makes accept fail instead of
        // hanging if no request comes.
        try (ServerSocket hold = new ServerSocket(0)) {
            hold.setSoTimeout(10000);
            // Requests now reach the holding socket, so the pull-up's request is caught and left
            // unanswered.
            System.setProperty("http.proxyPort", String.valueOf(hold.getLocalPort()));
            pullUp();
            // Accepting waits for the pull-up's request; the second socket opens a real connection
            // to the stub for relaying it later.
            try (Socket pullUpRequest = hold.accept(); Socket toServer = new Socket("127.0.0.1", server.getPort())) {
                // The typed search that follows goes straight to the stub and is answered before
                // the held pull-up.
                System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
                ((EditText) mActivity.findViewById(R.id.answer_search_edit)).setText("Boss");
                waitFor(() -> mList.getCount() == 2);
                // The pull-up's answer comes last.
                pipe(pullUpRequest.getInputStream(), toServer.getOutputStream());
                // With both pipes running, the held request reaches the stub and its page flows
                // back to the app.
                pipe(toServer.getInputStream(), pullUpRequest.getOutputStream());
                // Runs up to two seconds or until the count moves; if it stays at 2, the late page
                // was thrown away.
                idleWhile(() -> mList.getCount() == 2);
            }
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
        assertEquals(2, mList.getCount());
        // The search result is still the one shown.
        assertEquals("16", item(0).getId());
    }

    @Test
    public void answerAfterLeavingTheScreenIsDropped() throws Exception {
        StubServer server = StubServer.start();
        try (ServerSocket hold = new ServerSocket(0)) {
            hold.setSoTimeout(10000);
            System.setProperty("http.proxyPort", String.valueOf(hold.getLocalPort()));
            ((EditText) mActivity.findViewById(R.id.answer_search_edit)).setText("长安");
            try (Socket request = hold.accept()) {
                // The screen is torn down while the request is held; leaving the try closes the
                // socket, so the request fails afterwards.
                mController.pause().stop().destroy();
            }
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
        // The request fails once the screen is gone; its answer must not reach the fragment.
        idleWhile(() -> true);
        // No toast means the failure of the late request reached no part of the destroyed screen.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
