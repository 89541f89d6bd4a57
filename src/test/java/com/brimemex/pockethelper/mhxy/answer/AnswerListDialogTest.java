/*
 * Drives the answer-search dialog, built as an activity, by typing into its search field. A match
 * fills the list, and no match shows a message naming the quoted keyword. A refused connection
 * toasts the retry tip while the earlier results stay. Requests go to StubServer through the
 * http.proxyPort property.
 */
package com.brimemex.pockethelper.mhxy.answer;

import static com.brimemex.pockethelper.mhxy.answer.AnswerListFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.answer.bean.QuestionItemBean;
import com.brimemex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class AnswerListDialogTest {

    private StubServer mServer;
    private AnswerListDialog mDialog;
    private EditText mEdit;
    private ListView mList;

    @Before
    public void setUp() {
        mServer = StubServer.start();
        mDialog = Robolectric.buildActivity(AnswerListDialog.class).setup().get();
        mEdit = (EditText) mDialog.findViewById(R.id.answer_search_edit);
        mList = (ListView) mDialog.findViewById(R.id.answer_list);
    }

    @Test
    public void typingSearches() throws Exception {
        // Setting the text alone starts the search; no button is pressed.
        mEdit.setText("西游记");
        waitFor(() -> mList.getCount() == 2);
        // Item 1 is the second of the two results.
        assertEquals("15", ((QuestionItemBean) mList.getAdapter().getItem(1)).getId());
    }

    @Test
    public void emptyResultShowsDescWithKeyword() throws Exception {
        mEdit.setText("火星");
        waitFor(() -> mDialog.findViewById(R.id.answer_list_no_content_layout).getVisibility() == View.VISIBLE);
        TextView text = (TextView) mDialog.findViewById(R.id.answer_list_no_content_text);
        assertTrue(text.getText().toString().startsWith("抱歉，没有找到与\"火星\""));
        // coloured, from AnswerListFragmentTest, must give exactly the quoted keyword as the
        // highlighted part.
        assertEquals("\"火星\"", AnswerListFragmentTest.coloured(text));
    }

    @Test
    public void networkFailureShowsErrorAndKeepsList() throws Exception {
        mEdit.setText("西游记");
        // The first search must finish so the list holds two known results before the connection
        // is cut.
        waitFor(() -> mList.getCount() == 2);
        int closedPort;
        // A free port that is closed at once leaves nothing listening, so the proxied request is
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        try {
            mEdit.setText("长安");
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            // Restored in finally so later tests reach StubServer again.
            System.setProperty("http.proxyPort", String.valueOf(mServer.getPort()));
        }
        assertEquals(mDialog.getString(R.string.net_error_retry_tips), ShadowToast.getTextOfLatestToast());
        // The failed search leaves the two earlier results in the list.
        assertEquals(2, mList.getCount());
    }
}
