/*
 * Exercises the filtered search screen for several types against StubServer: filter options,
 * keyword search, pull-down reload, pull-up paging past a cache page, an answer with no list, the
 * highlight of a chosen option, the offline fallback to the cache, and an unknown type. launch
 * opens the screen for a type. waitForCache polls the first cache page of that type until it holds
 * the given count and treats read errors as not yet. withSkillsLoaded grows the pet skill list to
 * 406, so a first page of 400 shows and 6 remain. Loading runs off the main thread, so every step
 * waits for the grid or the cache before it acts.
 */
package com.brimemex.pockethelper.mhxy.zone;

import static com.brimemex.pockethelper.mhxy.zone.ZoneScreens.chosen;
import static com.brimemex.pockethelper.mhxy.zone.ZoneScreens.drag;
import static com.brimemex.pockethelper.mhxy.zone.ZoneScreens.names;
import static com.brimemex.pockethelper.mhxy.zone.ZoneScreens.pullUpAtTheEnd;
import static com.brimemex.pockethelper.mhxy.zone.ZoneScreens.redraw;
import static com.brimemex.pockethelper.mhxy.zone.ZoneScreens.setNetwork;
import static com.brimemex.pockethelper.mhxy.zone.ZoneScreens.tap;
import static com.brimemex.pockethelper.mhxy.zone.ZoneScreens.waitFor;
import static com.brimemex.pockethelper.mhxy.zone.ZoneScreens.withItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.zone.store.CategoryItemListDB;
import com.brimemex.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TopSearchWithFilterTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    private static Activity launch(String type) {
        return Robolectric.buildActivity(TopSearchWithFilterActivity.class,
                TopSearchWithFilterActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), type))
                .setup().get();
    }

    private static GridView grid(Activity activity) {
        return (GridView) activity.findViewById(R.id.hero_content_grid);
    }

    private static void waitForCache(String type, int items) {
        final CategoryItemListDB db = new CategoryItemListDB(RuntimeEnvironment.getApplication());
        waitFor("the cache", () -> {
            try {
                return db.getCategoryItemListByFilter(type, null, null, 1).size() == items;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void filtersKeywordsAndPullsNarrowAndReloadTheGrid() {
        Activity activity = launch("pet_filter");
        GridView grid = grid(activity);
        waitFor("the pets", () -> grid.getCount() == 5);
        // The pull-up below reads its next page from the cache, so the cache must hold all 5 pets
        // first.
        waitForCache("pet_filter", 5);
        View scroll = activity.findViewById(R.id.hero_list_scroll_view);

        // pull up: the next page of the cache is empty, nothing is added twice
        drag(scroll, 300, -250);
        // With nothing more to load, the retry layout becomes visible, and the grid must still
        // hold exactly 5.
        waitFor("the next page", () -> activity.findViewById(R.id.common_retry_layout).getVisibility() == View.VISIBLE);
        assertEquals(5, grid.getCount());

        // the option "0级" (key 1) keeps level#1 and not level#12
        ListView filterList = (ListView) activity.findViewById(R.id.hero_filter_list);
        GridView options = (GridView) filterList.getChildAt(0).findViewById(R.id.list_filter_grid);
        assertEquals("0级", ((TextView) options.getChildAt(1).findViewById(R.id.hero_list_filter_grid_item_name)).getText().toString());
        // tap sends real touch events at the option's centre instead of performItemClick, so the
        // grid's own touch handling picks the position.
        tap(options, options.getChildAt(1));
        waitFor("the filter", () -> names(grid.getAdapter()).equals(Arrays.asList("泡泡", "大海龟")));

        EditText edit = (EditText) activity.findViewById(R.id.hero_list_search_edit);
        // cjsl is expected to match 超级神龙 by the initials of its name, not by its characters.
        edit.setText("cjsl");
        waitFor("the initials", () -> names(grid.getAdapter()).equals(Arrays.asList("超级神龙")));
        edit.setText("巨蛙");
        waitFor("the name", () -> names(grid.getAdapter()).equals(Arrays.asList("巨蛙")));
        // The clear button empties the keyword, and the grid must go back to all 5 pets.
        activity.findViewById(R.id.edit_login_clear).performClick();
        waitFor("all again", () -> grid.getCount() == 5);

        edit.setText("护");
        waitFor("the name", () -> names(grid.getAdapter()).equals(Arrays.asList("护卫")));
        // A pull down from y 10 to 310 reloads. The reload must also empty the keyword and show
        // all 5 again.
        drag(scroll, 10, 300);
        waitFor("the reload", () -> grid.getCount() == 5 && edit.getText().length() == 0);
    }

    /** Opens the pet skills with 406 of them, waits for the first page and its cache, then runs then. */
    private void withSkillsLoaded(java.util.function.BiConsumer<Activity, GridView> then) {
        JsonArray skills = StubServer.data("zone.json").getAsJsonObject().getAsJsonObject("categories")
                .getAsJsonObject("get_pet_skill_list").getAsJsonArray("list");
        withItems(skills, 406, () -> {
            Activity activity = launch("pet_skill_filter");
            GridView grid = grid(activity);
            // The grid shows 400 at first, one full cache page, which leaves 6 for the pull-up.
            waitFor("the first page", () -> grid.getCount() == 400);
            waitForCache("pet_skill_filter", 400);
            then.accept(activity, grid);
        });
    }

    @Test
    public void aListLongerThanACachePageShowsEachItemOnce() {
        withSkillsLoaded((activity, grid) -> pullUpAtTheEnd(activity.findViewById(R.id.hero_list_scroll_view), grid, 406));
    }

    @Test
    public void quickTypingLeavesTheNextPullUpOnTheSecondPage() {
        withSkillsLoaded((activity, grid) -> {
            // The count is kept in an array so the anonymous observer can change it while the
            // lambda's captured variable stays effectively final.
            int[] changes = {0};
            grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    changes[0]++;
                }
            });
            // a space typed and taken back at once: two searches of the whole list at the same time
            EditText edit = (EditText) activity.findViewById(R.id.hero_list_search_edit);
            edit.setText(" ");
            edit.setText("");
            // Each search is expected to clear and then fill the grid, two changes each, so a
            // count of 4 means both searches have finished. The pull-up must then still bring the
            // 6 items of the second page, with no duplicates.
            waitFor("both searches (each clears and fills the grid)", () -> changes[0] == 4);
            pullUpAtTheEnd(activity.findViewById(R.id.hero_list_scroll_view), grid, 406);
        });
    }

    @Test
    public void aValidAnswerWithoutAResultLeavesTheGridEmpty() {
        JsonObject categories = StubServer.data("zone.json").getAsJsonObject().getAsJsonObject("categories");
        // Removing get_pets_list from the server data makes the pet answer carry no list. finally
        // puts it back so later tests see it again.
        JsonElement pets = categories.remove("get_pets_list");
        try {
            Activity activity = launch("pet_filter");
            // Once the grid is shown, it must be empty rather than replaced by a retry view.
            waitFor("the content", () -> grid(activity).isShown());
            assertEquals(0, grid(activity).getCount());
        } finally {
            categories.add("get_pets_list", pets);
        }
    }

    @Test
    public void keywordsWithLikeCharactersMatchThemLiterally() {
        Activity activity = launch("equipment_filter");
        GridView grid = grid(activity);
        waitFor("the equipment", () -> grid.getCount() == 5);
        EditText edit = (EditText) activity.findViewById(R.id.hero_list_search_edit);
        // Each keyword holds a character that SQL LIKE treats specially, or a bracket, and must
        // match literally. ( must keep only the two bracketed names, _ must not match every name,
        // and % must match only 护腰5%.
        edit.setText("(");
        waitFor("(", () -> names(grid.getAdapter()).equals(Arrays.asList("逍遥_剑(仙)", "腰带(精)")));
        edit.setText("_");
        waitFor("_", () -> names(grid.getAdapter()).equals(Arrays.asList("逍遥_剑(仙)")));
        edit.setText("%");
        waitFor("%", () -> names(grid.getAdapter()).equals(Arrays.asList("护腰5%")));
        edit.setText("剑(");
        waitFor("剑(", () -> names(grid.getAdapter()).equals(Arrays.asList("逍遥_剑(仙)")));
    }

    @Test
    public void aChosenOptionStaysHighlightedWhenTheRowsAreDrawnAgain() {
        Activity activity = launch("pet_filter");
        waitFor("the pets", () -> grid(activity).getCount() == 5);
        ListView filterList = (ListView) activity.findViewById(R.id.hero_filter_list);
        GridView options = (GridView) filterList.getChildAt(0).findViewById(R.id.list_filter_grid);
        tap(options, options.getChildAt(1));
        waitFor("the filter", () -> grid(activity).getCount() == 2);
        // redraw makes the filter rows bind again and gives options a new adapter. After that,
        // option 1 must still have the select colour and option 0 must not.
        redraw(filterList, options);
        assertTrue(chosen(options, 1));
        assertTrue(!chosen(options, 0));
    }

    @Test
    public void aRowOfShortOptionsDrawnAfterALongerRowShowsThemAll() {
        Activity activity = launch("company_filter");
        waitFor("the companions", () -> grid(activity).getCount() == 5);
        ListView filterList = (ListView) activity.findViewById(R.id.hero_filter_list);
        // Row 1 holds the sex options and is drawn after row 0. Once layout settles, all 3 options
        // must be children.
        GridView sexes = (GridView) filterList.getChildAt(1).findViewById(R.id.list_filter_grid);
        waitFor("the options", () -> !sexes.isLayoutRequested());
        assertEquals(3, sexes.getChildCount());
    }

    @Test
    public void withoutNetworkTheCacheShowsOrTheRetryView() {
        // Offline with no cache yet, the retry view must show the network error tips.
        setNetwork(false);
        Activity offline = launch("company_filter");
        waitFor("the retry view", () -> isRetryShown(offline, R.string.net_error_retry_tips));

        setNetwork(true);
        Activity online = launch("company_filter");
        waitFor("the companions", () -> grid(online).getCount() == 5);
        // An online launch fills the cache, so the next offline launch can show the companions
        // from it.
        waitForCache("company_filter", 5);

        setNetwork(false);
        Activity cached = launch("company_filter");
        waitFor("the cached companions", () -> grid(cached).getCount() == 5);
        assertTrue(names(grid(cached).getAdapter()).contains("剑侠客"));
    }

    static boolean isRetryShown(Activity activity, int tips) {
        TextView retry = (TextView) activity.findViewById(R.id.common_retry_tv);
        // The text must match as well, so a retry view showing other tips does not count.
        return retry != null && retry.isShown() && retry.getText().toString().equals(activity.getString(tips));
    }

    @Test
    public void anUnknownTypeSaysSoAndCloses() {
        Activity activity = launch("hero_filter");
        // hero_filter is a type the screen rejects. It is expected to toast 类型错误 and finish.
        assertEquals("类型错误", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
