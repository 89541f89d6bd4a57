/*
 * Drives TacticalActivity under Robolectric against the stub server, covering these behaviours:
 * the home grid of tactics loaded online, and the same five read back with the network off. It
 * also covers a grid tap building the detail intent, the detail page's boxes, and new intents
 * delivered to a running instance. The last cases are a cached entry with an empty id, and the
 * empty view when offline with nothing cached. In the first test the online launch has to come
 * before the offline one, because the offline launch expects the five tactics the online launch
 * left in the cache.
 */
package com.brimemex.pockethelper.mhxy.tactical;

import static com.brimemex.pockethelper.mhxy.school.SchoolActivityTest.setNetwork;
import static com.brimemex.pockethelper.mhxy.school.SchoolActivityTest.title;
import static com.brimemex.pockethelper.mhxy.school.SchoolActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The tall screen lets the grids and lists lay out all their children at once, which the
 * getChildCount and getChildAt checks below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class TacticalActivityTest {

    @Before
    public void setUp() {
        // Started before every test because each launch here loads its tactics and boxes from it.
        StubServer.start();
    }

    /**
     * setup() runs the activity through create, start and resume before returning it, but data
     * still arrives later, so callers wait with waitFor before reading views.
     */
    private static Activity launch(Intent intent) {
        return Robolectric.buildActivity(TacticalActivity.class, intent).setup().get();
    }

    private static Activity launchHome() {
        return launch(TacticalActivity.getMainStartIntent(RuntimeEnvironment.getApplication()));
    }

    private static GridView grid(Activity activity) {
        return (GridView) activity.findViewById(R.id.tactic_gridview);
    }

    /**
     * Reads the text of the TextView with the given id inside a cell or row; a missing id gives a
     * NullPointerException and a view that is not a TextView gives a ClassCastException.
     */
    private static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theTacticsShowAlsoOfflineAndOpenTheirPage() {
        setNetwork(true);
        Activity home = launchHome();
        // Five cells means the online list has arrived; index 2 is the third cell.
        waitFor("the tactics", () -> grid(home).getChildCount() == 5);
        assertEquals("风扬阵", text(grid(home).getChildAt(2), R.id.tacticalName));

        // Turned off before the second launch, so the five tactics this launch shows can only come
        // from what the online launch stored.
        setNetwork(false);
        Activity offline = launchHome();
        waitFor("the cached tactics", () -> grid(offline).getChildCount() == 5);
        GridView grid = grid(offline);
        assertEquals("地载阵", text(grid.getChildAt(1), R.id.tacticalName));
        // Position 1 and id 1 pick the second cell, the one whose name was just read; the tap
        // starts a new activity, so its intent is taken from the shadow and not from the screen.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent next = shadowOf(offline).getNextStartedActivity();
        assertEquals("matrix", next.getStringExtra(TacticalActivity.TYPE));

        // Back online for the detail launch, since the detail boxes load from the server even
        // though the grid came from cache.
        setNetwork(true);
        Activity detail = launch(next);
        assertEquals("地载阵", title(detail));
        ListView boxes = (ListView) detail.findViewById(R.id.schoolIntroListView);
        // Three rows: the second carries the heading checked next, and the third holds a nested
        // list whose first row has one image in its grid.
        waitFor("the boxes", () -> boxes.getChildCount() == 3);
        assertEquals("阵法效果", text(boxes.getChildAt(1), R.id.title));
        ListView rows = (ListView) boxes.getChildAt(2).findViewById(R.id.one_line_one_image_listview);
        assertEquals("1号位", text(rows.getChildAt(0), R.id.describe));
        assertEquals(1, ((GridView) rows.getChildAt(0).findViewById(R.id.gridview)).getCount());
    }

    @Test
    public void aNewRequestShowsItsPageOrTactic() {
        setNetwork(true);
        // Kept as a controller so newIntent can hand further requests to the same running
        // instance.
        ActivityController<TacticalActivity> running = Robolectric.buildActivity(TacticalActivity.class,
                TacticalActivity.getMainStartIntent(RuntimeEnvironment.getApplication())).setup();
        // A detail intent delivered to the running home screen must switch its title to that
        // tactic; the second call checks that a later request replaces the earlier one.
        running.newIntent(TacticalActivity.getTacticalDetailIntent(running.get(), "2", "地载阵", "matrix"));
        waitFor("the tactic", () -> "地载阵".equals(title(running.get())));
        running.newIntent(TacticalActivity.getTacticalDetailIntent(running.get(), "4", "云垂阵", "matrix"));
        waitFor("the other tactic", () -> "云垂阵".equals(title(running.get())));
    }

    @Test
    public void anEntryWithoutAnIdOpensNothing() {
        setNetwork(false);
        // Seeds the cache directly with one entry that has an empty id and no detail_type and one
        // complete entry; offline, this cache is all the screen has.
        SharedPreferencesUtil.putTacticalList(RuntimeEnvironment.getApplication(),
                "[{\"id\":\"\",\"name\":\"无名阵\"},{\"id\":\"4\",\"name\":\"云垂阵\",\"detail_type\":\"matrix\"}]");
        Activity activity = launchHome();
        waitFor("the cached tactics", () -> grid(activity).getChildCount() == 2);
        GridView grid = grid(activity);
        // The entry with the empty id starts nothing, while the complete entry starts a page
        // carrying its id "4".
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("4", shadowOf(activity).getNextStartedActivity().getStringExtra(TacticalActivity.ID));
    }

    @Test
    public void offlineWithNothingCachedShowsTheEmptyView() {
        // Nothing is written to the cache in this test, so the offline launch has no tactics and
        // falls back to no_data_tv; the null check covers the time before that view exists.
        setNetwork(false);
        Activity activity = launchHome();
        waitFor("the empty view", () -> activity.findViewById(R.id.no_data_tv) != null
                && activity.findViewById(R.id.no_data_tv).isShown());
    }
}
