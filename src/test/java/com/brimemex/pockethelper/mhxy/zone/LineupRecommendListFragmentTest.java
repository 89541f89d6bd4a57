/*
 * Checks the recommended line-up list fragment against StubServer. show hosts the fragment in a
 * bare activity, passes the hero ids as its argument, runs the commit at once and returns the list
 * inside the pull-to-refresh view. The first test expects one line-up box for heroes c1,c2 and
 * follows a tap on a hero to the hero page intent. It then pulls down and waits until refreshing
 * ends. The second test starts offline and expects the retry view to load two boxes once the
 * network is back. The tall screen qualifier gives the list room to lay out its rows, which
 * getChildAt relies on.
 */
package com.brimemex.pockethelper.mhxy.zone;

import static com.brimemex.pockethelper.mhxy.zone.HeroContentActivityTest.boxes;
import static com.brimemex.pockethelper.mhxy.zone.HeroContentActivityTest.innerList;
import static com.brimemex.pockethelper.mhxy.zone.ZoneScreens.drag;
import static com.brimemex.pockethelper.mhxy.zone.ZoneScreens.setNetwork;
import static com.brimemex.pockethelper.mhxy.zone.ZoneScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class LineupRecommendListFragmentTest {

    private FragmentActivity mActivity;

    @Before
    public void setUp() {
        StubServer.start();
    }

    private ListView show(String heroIds) {
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LineupRecommendListFragment fragment = new LineupRecommendListFragment();
        Bundle args = new Bundle();
        args.putString("hero_intelligence_hero_ids", heroIds);
        fragment.setArguments(args);
        mActivity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // executePendingTransactions runs the commit now, so the fragment's views exist when
        // findViewById looks for the list.
        mActivity.getSupportFragmentManager().executePendingTransactions();
        return innerList(mActivity.findViewById(R.id.lineup_recommend_list));
    }

    @Test
    public void theLineUpsOfTheHeroesOpenAHerosPageAndReloadOnAPull() {
        ListView list = show("c1,c2");
        // The box is read below as child 1, so the wait needs both one box and two children in the
        // list.
        waitFor("the line-ups", () -> boxes(list) == 1 && list.getChildCount() == 2);
        View box = list.getChildAt(1);
        assertEquals("新手速推", ((TextView) box.findViewById(R.id.image_box_title)).getText().toString());
        GridView heroes = (GridView) box.findViewById(R.id.image_box_grid);
        // Position 2 of the box's hero grid is expected to be hero c3, 龙太子, and the tap must start
        // HeroContentActivity with that id and name.
        heroes.performItemClick(heroes.getChildAt(2), 2, 2);
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(HeroContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c3", next.getStringExtra(HeroContentActivity.ID));
        assertEquals("龙太子", next.getStringExtra(HeroContentActivity.NAME));

        // A drag from y 10 down to 410 pulls the list to reload. After refreshing ends, the box
        // count must still be 1, so a reload must not add the line-ups a second time.
        drag(mActivity.findViewById(R.id.lineup_recommend_list), 10, 400);
        waitFor("the reload", () -> !((com.handmark.pulltorefresh.library.PullToRefreshListView)
                mActivity.findViewById(R.id.lineup_recommend_list)).isRefreshing());
        assertEquals(1, boxes(list));
    }

    @Test
    public void retryReloadsTheLineUps() {
        // The network is off before the fragment is shown, so its first load fails and the retry
        // view appears.
        setNetwork(false);
        ListView list = show("c1");
        View retry = mActivity.findViewById(R.id.common_retry_tv);
        waitFor("the retry view", () -> retry.isShown());
        // The click goes to the parent of the retry text, not to the text itself. After it, the
        // single hero c1 is expected to give two boxes.
        setNetwork(true);
        ((View) retry.getParent()).performClick();
        waitFor("the line-ups", () -> boxes(list) == 2);
    }
}
