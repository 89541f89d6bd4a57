/*
 * Tests the tabbed goods search screen against StubServer: its tabs, each tab's filter rows and
 * goods grid, and the category cache the screen writes. launch resets the user data and builds the
 * screen. waitForCache polls the first cache page of a tab until it holds the given number of
 * items. The tests wait for both the shown grid and the cache before they tap, pull or type.
 */
package com.brimemex.pockethelper.mhxy.zone;

import static com.brimemex.pockethelper.mhxy.zone.ZoneScreens.names;
import static com.brimemex.pockethelper.mhxy.zone.ZoneScreens.pullUpAtTheEnd;
import static com.brimemex.pockethelper.mhxy.zone.ZoneScreens.waitFor;
import static com.brimemex.pockethelper.mhxy.zone.ZoneScreens.withItems;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.brimemex.base.user.UserTestHelper;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.zone.network.CategoryListDownloader;
import com.brimemex.pockethelper.mhxy.zone.store.CategoryItemListDB;
import com.brimemex.pockethelper.mhxy.zone.store.bean.filterbox.FilterItemBean;
import com.brimemex.stubserver.StubServer;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TabTopSearchWithFilterTest {

    /** Starts the server and, with the stored tab list of an earlier test gone, the screen. */
    private static Activity launch() {
        UserTestHelper.reset(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(TabTopSearchWithFilterActivity.class,
                TabTopSearchWithFilterActivity.getLaunchIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    private static void waitForCache(int tab, int items) {
        CategoryItemListDB db = new CategoryItemListDB(RuntimeEnvironment.getApplication());
        waitFor("the cache", () -> {
            try {
                // The cache category of a tab is named by
                // CategoryListDownloader.getEquipTabCatName. The null filters and page 1 read the
                // first cache page. A read that throws counts as not yet, so the wait simply goes
                // on.
                return db.getCategoryItemListByFilter(CategoryListDownloader.getEquipTabCatName(tab), null, null, 1).size() == items;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void eachTabShowsItsOwnFiltersAndGoods() {
        Activity activity = launch();
        GridView tabs = (GridView) activity.findViewById(R.id.list_filter_tab);
        GridView grid = (GridView) activity.findViewById(R.id.hero_content_grid);
        ListView filters = (ListView) activity.findViewById(R.id.hero_filter_list);
        // The first tab is expected to show three medicines and one filter row, with three tabs in
        // all.
        waitFor("the first tab", () -> tabs.getCount() == 3
                && names(grid.getAdapter()).equals(Arrays.asList("金创药", "佛光舍利子", "金香玉"))
                && filters.getAdapter().getCount() == 1);
        // Waits until the cache of tab 2 holds its two goods, so the tap below does not run while
        // that tab is still being stored.
        waitForCache(2, 2);

        tabs.performItemClick(tabs.getChildAt(2), 2, 2);
        // Tab 2 is expected to have a single filter row, named 种类.
        waitFor("the gems", () -> names(grid.getAdapter()).equals(Arrays.asList("红玛瑙", "黑宝石"))
                && filters.getAdapter().getCount() == 1
                && "种类".equals(((FilterItemBean) filters.getAdapter().getItem(0)).getName()));

        // a tab without filters: its own goods, no filter rows
        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        waitFor("the food", () -> names(grid.getAdapter()).equals(Arrays.asList("包子", "珍露酒"))
                && filters.getAdapter().getCount() == 0);
    }

    @Test
    public void aFirstTabLongerThanACachePageShowsEachItemOnce() {
        // This is the list of tab 0 in the server's zone.json. withItems grows it to 403 only
        // while the test runs.
        JsonArray drugs = StubServer.data("zone.json").getAsJsonObject().getAsJsonObject("goods")
                .getAsJsonArray("tab_box").get(0).getAsJsonObject().getAsJsonArray("list");
        withItems(drugs, 403, () -> {
            Activity activity = launch();
            GridView grid = (GridView) activity.findViewById(R.id.hero_content_grid);
            // 403 items are more than the 400 the first page shows, so 3 are left for the pull-up.
            // pullUpAtTheEnd checks that those 3 arrive and that each item appears once.
            waitFor("the first page", () -> grid.getCount() == 400);
            waitForCache(0, 400);
            pullUpAtTheEnd(activity.findViewById(R.id.hero_list_scroll_view), grid, 403);
        });
    }

    @Test
    public void typingBeforeTheStoredTabsAreShownSearchesTheFirstTab() {
        // The first launch stores the tab list and fills the cache of tab 0 with its 3 goods.
        Activity first = launch();
        waitFor("the tabs", () -> ((GridView) first.findViewById(R.id.list_filter_tab)).getCount() == 3);
        waitForCache(0, 3);
        // the screen again, with the tab list stored, typed in before its first looper round
        Activity activity = Robolectric.buildActivity(TabTopSearchWithFilterActivity.class,
                TabTopSearchWithFilterActivity.getLaunchIntent(RuntimeEnvironment.getApplication()))
                .create().start().postCreate(null).resume().get();
        ((EditText) activity.findViewById(R.id.hero_list_search_edit)).setText("金");
        GridView grid = (GridView) activity.findViewById(R.id.hero_content_grid);
        // The keyword typed early must still apply once the stored tabs show: 金 must keep 金香玉 from
        // tab 0 in the grid.
        waitFor("the first tab", () -> ((GridView) activity.findViewById(R.id.list_filter_tab)).getCount() == 3
                && names(grid.getAdapter()).contains("金香玉"));
    }
}
