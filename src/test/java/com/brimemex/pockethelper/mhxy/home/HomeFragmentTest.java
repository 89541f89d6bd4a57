/*
 * Hosts HomeFragment in a bare FragmentActivity and checks its four zones from the stub server: a
 * carousel, a grid of function tiles, a recommendation list and a preview list. It also checks the
 * carousel's timed and swiped paging and the retry path when there is no network. setNetwork swaps
 * the ConnectivityManager's active network info, and tearDown always turns it back on so a test
 * that turned it off cannot affect the next. open must come after setNetwork, because the retry
 * notice is expected as soon as the fragment is created.
 */
package com.brimemex.pockethelper.mhxy.home;

import static com.brimemex.base.user.UserTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.article.ArticleDetailActivity;
import com.brimemex.pockethelper.mhxy.article.bean.ArticleModel;
import com.brimemex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private FragmentActivity mActivity;
    private ListView mList;

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        setNetwork(true);
    }

    private void open() {
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mActivity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HomeFragment()).commit();
        mActivity.getSupportFragmentManager().executePendingTransactions();
        // Unlike the pull-to-refresh lists elsewhere, this id is looked up as the ListView itself.
        mList = (ListView) mActivity.findViewById(R.id.home_listview);
    }

    /** The bound row of a zone (the list's row 0 is the pull header). */
    private View row(int zone) {
        // A null convertView makes every call bind a fresh row.
        return mList.getAdapter().getView(zone + 1, null, mList);
    }

    private Intent click(AdapterView<?> view, int position) {
        // Returns the next started intent, which is null if the click started nothing.
        view.performItemClick(null, position, 0);
        return shadowOf(mActivity).getNextStartedActivity();
    }

    @Test
    public void showsTheZonesAndOpensTheirEntries() throws Exception {
        open();
        // 5 rows are the four zones plus the header.
        waitFor(() -> mList.getCount() == 5);

        // The carousel: three articles and a picture without a page.
        HorViewGroup carousel = (HorViewGroup) row(0).findViewById(R.id.FocusGroup);
        assertEquals(4, carousel.getChildCount());
        carousel.getChildAt(0).findViewById(R.id.FocusIcon).performClick();
        ArticleModel article = (ArticleModel) shadowOf(mActivity).getNextStartedActivity()
                .getSerializableExtra("article_key");
        assertEquals("http://api.helper.example/mhxy/article/101.html", article.getUrl());
        carousel.getChildAt(3).findViewById(R.id.FocusIcon).performClick();
        // The fourth picture has no page, so nothing starts and a data-error toast appears.
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        assertEquals(mActivity.getString(R.string.dataError), ShadowToast.getTextOfLatestToast());

        // Each function tile opens its screen.
        GridView grid = (GridView) row(1).findViewById(R.id.home_function_gridview);
        // screens and types run in parallel: screens[i] is the class each tile opens, relative to
        // the app package, and types[i] is its expected IN_TYPE extra, with null meaning not
        // checked.
        String[] screens = {"answer.AnswerListActivity", "school.SchoolActivity",
                "zone.TopSearchWithFilterActivity", "zone.TabTopSearchWithFilterActivity",
                "zone.TopSearchWithFilterActivity", "zone.TopSearchWithFilterActivity",
                "zone.TopSearchWithFilterActivity", "tactical.TacticalActivity"};
        String[] types = {null, null, "company_filter", null, "equipment_filter", "pet_filter",
                "pet_skill_filter", null};
        assertEquals(8, grid.getCount());
        for (int i = 0; i < 8; i++) {
            Intent opened = click(grid, i);
            assertEquals("com.brimemex.pockethelper.mhxy." + screens[i], opened.getComponent().getClassName());
            if (types[i] != null) {
                assertEquals(types[i], opened.getStringExtra("IN_TYPE"));
            }
        }

        // The recommendation and preview lists open their articles.
        View recommend = row(2);
        assertEquals("编辑推荐", ((TextView) recommend.findViewById(R.id.common_title)).getText().toString());
        // Position 1 of the recommendation list opens article 105.
        Intent opened = click((ListView) recommend.findViewById(R.id.common_listview), 1);
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("105", ((ArticleModel) opened.getSerializableExtra("article_key")).getArticleId());
        ListView preview = (ListView) row(3).findViewById(R.id.common_listview);
        // The preview list holds three articles, and its first is 118.
        assertEquals(3, preview.getCount());
        opened = click(preview, 0);
        assertEquals("118", ((ArticleModel) opened.getSerializableExtra("article_key")).getArticleId());
    }

    @Test
    public void theCarouselPagesByItselfAndBySwipe() throws Exception {
        open();
        // Waits for the carousel to be inflated rather than for a row count.
        waitFor(() -> mActivity.findViewById(R.id.FocusGroup) != null);
        HorViewGroup carousel = (HorViewGroup) mActivity.findViewById(R.id.FocusGroup);
        GalleryFocusStateBar dots = (GalleryFocusStateBar) mActivity.findViewById(R.id.FocusGroupState);
        // One dot for each of the four carousel pages.
        assertEquals(4, dots.mCount);
        // After five seconds the carousel turns by itself from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, dots.mPos);

        // A swipe to the left turns to the next page and starts the 5 s again.
        float y = carousel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Four events with one time stamp move x from 600 to 200, a 400-pixel swipe to the left.
        for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, 600}, {MotionEvent.ACTION_MOVE, 500},
                {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 200}}) {
            carousel.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], e[1], y, 0));
        }
        assertEquals(2, dots.mPos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        // The swipe restarted the timer: four seconds later the page is still 2, and one more
        // second turns it to 3.
        assertEquals(2, dots.mPos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(3, dots.mPos);
    }

    @Test
    public void withoutTheNetworkShowsRetryWhichLoads() throws Exception {
        // Turned off before open so the fragment starts without a network.
        setNetwork(false);
        open();
        View retry = mActivity.findViewById(R.id.common_retry_tv);
        // The retry text's parent is the retry layout, and that layout is what shows.
        assertEquals(View.VISIBLE, ((View) retry.getParent()).getVisibility());
        assertEquals(mActivity.getString(R.string.net_error_retry_tips), ((TextView) retry).getText().toString());

        setNetwork(true);
        ((View) retry.getParent()).performClick();
        waitFor(() -> mList.getCount() == 5);
        // A successful load hides the retry layout again.
        assertEquals(View.GONE, ((View) retry.getParent()).getVisibility());
    }

    @SuppressWarnings("deprecation")
    private static void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
    }
}
