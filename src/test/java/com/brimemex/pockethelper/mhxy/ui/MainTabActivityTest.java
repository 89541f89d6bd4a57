/*
 * Exercises MainTabActivity's three tabs, the services it starts on creation and its two-press
 * exit. setUp builds a fresh activity with the stub server running before each test, so every test
 * begins on the home tab. assertTab checks that exactly the expected tab layout is selected and
 * that the matching fragment is the current, visible one.
 */
package com.brimemex.pockethelper.mhxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.article.ArticleFragment;
import com.brimemex.pockethelper.mhxy.home.HomeFragment;
import com.brimemex.pockethelper.mhxy.person.PersonCenterFragment;
import com.brimemex.pockethelper.mhxy.service.FloatingService;
import com.brimemex.pockethelper.mhxy.service.GuardService;
import com.brimemex.pockethelper.mhxy.upgrade.UpgradeService;
import com.brimemex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    private MainTabActivity mActivity;

    @Before
    public void setUp() {
        StubServer.start();
        mActivity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }

    /**
     * All three layouts are checked each time, so a tab left selected after switching away also
     * fails.
     */
    private void assertTab(int layoutId, Class<?> fragment) {
        for (int id : new int[] {R.id.home_layout, R.id.article_layout, R.id.more_layout}) {
            assertEquals(id == layoutId, mActivity.findViewById(id).isSelected());
        }
        assertEquals(fragment, mActivity.getCurrentFragment().getClass());
        assertTrue(mActivity.getCurrentFragment().isVisible());
    }

    /**
     * Sends a full press, down then up, so the activity sees the same pair of events a real key
     * press gives.
     */
    private void back() {
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void startsOnHomeWithTheServicesAndTheUpgradeCheck() {
        assertTab(R.id.home_layout, HomeFragment.class);
        List<String> started = new ArrayList<String>();
        Intent intent;
        // Drains the started services in start order; the list must be exactly upgrade, guard,
        // floating, and the upgrade intent must carry action 1.
        while ((intent = shadowOf(mActivity).getNextStartedService()) != null) {
            started.add(intent.getComponent().getClassName());
            if (intent.getComponent().getClassName().equals(UpgradeService.class.getName())) {
                assertEquals(1, intent.getIntExtra("action", 0));
            }
        }
        assertEquals(List.of(UpgradeService.class.getName(), GuardService.class.getName(),
                FloatingService.class.getName()), started);
    }

    @Test
    public void aTapOnATabButtonShowsItsFragment() {
        mActivity.findViewById(R.id.article_btn).performClick();
        assertTab(R.id.article_layout, ArticleFragment.class);
        mActivity.findViewById(R.id.more_btn).performClick();
        assertTab(R.id.more_layout, PersonCenterFragment.class);
        // The article fragment can still be found through TAB_ARTICLE after switching away, but it
        // must no longer be visible.
        assertFalse(mActivity.findTabById(MainTabActivity.TAB_ARTICLE).isVisible());
        // Here the home layout itself takes the click, not a button inside it, so the whole tab
        // area has to answer taps.
        mActivity.findViewById(R.id.home_layout).performClick();
        assertTab(R.id.home_layout, HomeFragment.class);
    }

    @Test
    public void backAtATabsRootWarnsThenLeaves() {
        // The first back press only shows the exit toast and leaves the activity running.
        back();
        assertEquals(mActivity.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(mActivity.isFinishing());

        // A touch in between asks again.
        long now = SystemClock.uptimeMillis();
        // The touch is a single ACTION_DOWN at (1, 1); the toast shadow is reset afterwards, so
        // the next assertion can only see a toast raised by the following back press.
        mActivity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowToast.reset();
        back();
        assertEquals(mActivity.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(mActivity.isFinishing());

        // Two back presses with nothing in between finish the activity.
        back();
        assertTrue(mActivity.isFinishing());
    }
}
