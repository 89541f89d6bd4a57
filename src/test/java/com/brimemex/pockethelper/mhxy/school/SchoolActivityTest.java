/*
 * Runs SchoolActivity against the stub server, both as the grid of schools and as one school's
 * two-page detail view, online and offline. An online load of the school list leaves a copy in
 * SharedPreferences, and a later offline launch in the same test shows that copy. getChildCount
 * counts only laid-out children, so the tall screen qualifier is what lets the child counts match
 * item counts. waitFor, setNetwork and title are public and static so other tests can reuse them.
 */
package com.brimemex.pockethelper.mhxy.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brimemex.base.storage.SharedPreferencesUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class SchoolActivityTest {

    @Before
    public void setUp() {
        // Every launch may load from the server, so the server is started before each test.
        StubServer.start();
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            SystemClock.sleep(20);
            // the clock above is the sandbox's; the tasks and the server need real time
            LockSupport.parkNanos(20000000L);
        }
        // what names the awaited condition in the failure message.
        fail("timed out waiting for " + what);
    }

    @SuppressWarnings("deprecation")
    public static void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi NetworkInfo counts as online, and null as no active network. The
        // suppression covers the deprecated NetworkInfo API.
        shadowOf(cm).setActiveNetworkInfo(on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
    }

    public static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.text_top_title)).getText().toString();
    }

    private static Activity launch(Intent intent) {
        return Robolectric.buildActivity(SchoolActivity.class, intent).setup().get();
    }

    private static Activity launchHome() {
        return launch(SchoolActivity.getMainStartIntent(RuntimeEnvironment.getApplication()));
    }

    private static GridView grid(Activity activity) {
        return (GridView) activity.findViewById(R.id.school_gridview);
    }

    /**
     * getChildAt indexes laid-out children. These equal adapter positions only while the grid is
     * not scrolled.
     */
    private static String name(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.school_item_name)).getText().toString();
    }

    @Test
    public void theSchoolsShowAlsoOfflineAndOpenTheirTwoPages() {
        setNetwork(true);
        Activity home = launchHome();
        // Six schools come from the server.
        waitFor("the schools", () -> grid(home).getChildCount() == 6);
        assertEquals("门派", title(home));
        assertEquals("化生寺", name(grid(home), 1));

        setNetwork(false);
        // The offline launch shows the same six, read from what the online launch stored.
        Activity offline = launchHome();
        waitFor("the cached schools", () -> grid(offline).getChildCount() == 6);
        assertEquals("狮驼岭", name(grid(offline), 4));

        GridView grid = grid(offline);
        // The item at position 1 starts the detail with "2" in the ID extra, so the intent carries
        // the school's id rather than its position.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent next = shadowOf(offline).getNextStartedActivity();
        assertEquals("2", next.getStringExtra(SchoolActivity.ID));

        setNetwork(true);
        // The network is turned back on so the detail pages load from the server.
        Activity detail = launch(next);
        assertEquals("化生寺", title(detail));
        TextView intro = (TextView) detail.findViewById(R.id.intro_tab);
        TextView recommend = (TextView) detail.findViewById(R.id.recommend_tab);
        assertTrue(intro.isSelected());
        // boxes stays null until the page fragment has a view, so it is checked before its four
        // children are counted. The child at 1 holds the section title.
        waitFor("the introduction", () -> boxes(detail, 0) != null && boxes(detail, 0).getChildCount() == 4);
        TextView text = (TextView) boxes(detail, 0).getChildAt(1).findViewById(R.id.title);
        assertEquals("门派简介", text.getText().toString());

        recommend.performClick();
        assertTrue(recommend.isSelected());
        waitFor("the recommendations", () -> boxes(detail, 1) != null && boxes(detail, 1).getChildCount() == 2);
        // The second child of the recommendation page holds a list of two rows, and the first
        // row's grid holds two items.
        ListView rows = (ListView) boxes(detail, 1).getChildAt(1).findViewById(R.id.one_line_one_image_listview);
        assertEquals(2, rows.getChildCount());
        assertEquals(2, ((GridView) rows.getChildAt(0).findViewById(R.id.gridview)).getCount());
    }

    /** The view with that id in the pager's page at position, once that page is built. */
    private static android.view.View inPage(Activity activity, int position, int id) {
        // The pager fragment is found by TAG_VIEWPAGE. Its pages are found by the
        // "android:switcher:<pager id>:<position>" tag that FragmentPagerAdapter gives them. The
        // result is null until that page and its view exist, so callers check before using it.
        Fragment pager = ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(SchoolActivity.TAG_VIEWPAGE);
        Fragment page = pager.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.schoolViewPage + ":" + position);
        return page == null || page.getView() == null ? null : page.getView().findViewById(id);
    }

    private static ListView boxes(Activity activity, int position) {
        return (ListView) inPage(activity, position, R.id.schoolIntroListView);
    }

    @Test
    public void aSchoolWithoutContentSaysSoOnBothPages() {
        setNetwork(true);
        // School "7" has no content on the stub server. The intro page shows the retry view with
        // the empty-result text, and the recommendation page shows its no-data view.
        Activity detail = launch(SchoolActivity.getSchoolDetailIntent(RuntimeEnvironment.getApplication(), "7", "凌波城"));
        waitFor("the retry view", () -> inPage(detail, 0, R.id.common_retry_tv) != null
                && inPage(detail, 0, R.id.common_retry_tv).isShown());
        assertEquals(detail.getString(R.string.result_empty),
                ((TextView) inPage(detail, 0, R.id.common_retry_tv)).getText().toString());
        detail.findViewById(R.id.recommend_tab).performClick();
        waitFor("the empty view", () -> inPage(detail, 1, R.id.no_data_tv) != null
                && inPage(detail, 1, R.id.no_data_tv).isShown());
    }

    @Test
    public void anEntryWithoutAnIdOpensNothing() {
        setNetwork(false);
        // With no network, the cached list is what shows. Its first entry has no id: tapping it
        // starts nothing, while the second starts with id "3".
        SharedPreferencesUtil.putSchoolList(RuntimeEnvironment.getApplication(),
                "[{\"name\":\"无名\"},{\"id\":\"3\",\"name\":\"女儿村\"}]");
        Activity activity = launchHome();
        waitFor("the cached schools", () -> grid(activity).getChildCount() == 2);
        GridView grid = grid(activity);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("3", shadowOf(activity).getNextStartedActivity().getStringExtra(SchoolActivity.ID));
    }

    @Test
    public void offlineWithNothingCachedOffersRetry() {
        setNetwork(false);
        Activity activity = launchHome();
        TextView retry = (TextView) activity.findViewById(R.id.common_retry_tv);
        // retry is read once, before loading. The lambda checks it for null and then waits until
        // it is shown with the network tip.
        waitFor("the retry view", () -> retry != null && retry.isShown());
        assertEquals(activity.getString(R.string.net_error_retry_tips), retry.getText().toString());
    }
}
