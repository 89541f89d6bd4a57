/*
 * Covers HeroContentActivity's three pager pages for a hero. The first page has the indicator tabs
 * and detail list, the second the fly-material list with its item popup, retry and empty result,
 * and the third the paged, filterable match list. launch builds the activity from getStartIntent
 * and keeps the pager. Each test picks a page with setCurrentItem and waits for that page's data
 * from the stub server. The helpers reach into the indicator's tab strip and into the
 * pull-to-refresh view's inner list. That list's adapter is wrapped for a header, so box counts
 * are taken from the wrapped adapter.
 */
package com.brimemex.pockethelper.mhxy.zone;

import static com.brimemex.pockethelper.mhxy.zone.ZoneScreens.chosen;
import static com.brimemex.pockethelper.mhxy.zone.ZoneScreens.drag;
import static com.brimemex.pockethelper.mhxy.zone.ZoneScreens.redraw;
import static com.brimemex.pockethelper.mhxy.zone.ZoneScreens.setNetwork;
import static com.brimemex.pockethelper.mhxy.zone.ZoneScreens.tap;
import static com.brimemex.pockethelper.mhxy.zone.ZoneScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The very tall screen lets the match list lay out all its rows, including after the second page
 * loads and after filtering.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class HeroContentActivityTest {

    private Activity mActivity;
    private ViewPager mPager;

    @Before
    public void setUp() {
        StubServer.start();
    }

    private void launch(String id, String name) {
        mActivity = Robolectric.buildActivity(HeroContentActivity.class,
                HeroContentActivity.getStartIntent(RuntimeEnvironment.getApplication(), id, name)).setup().get();
        mPager = (ViewPager) mActivity.findViewById(R.id.hero_content_pager);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The title of the selected tab of the indicator. */
    private static String currentTab(View indicator) {
        // Treats the indicator's first child as the tab strip with one TextView per tab; returns
        // the first selected tab's text, or null while none is selected.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) indicator).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i).isSelected()) {
                return ((TextView) tabs.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    /** The list inside a pull-to-refresh list, without its header. */
    static ListView innerList(View pullList) {
        // Only direct children are scanned and the first ListView wins; a list nested deeper fails
        // with AssertionError.
        for (int i = 0; i < ((ViewGroup) pullList).getChildCount(); i++) {
            if (((ViewGroup) pullList).getChildAt(i) instanceof ListView) {
                return (ListView) ((ViewGroup) pullList).getChildAt(i);
            }
        }
        throw new AssertionError("no list");
    }

    static int boxes(ListView list) {
        // Counts the wrapped adapter's items, so the header the pull list adds is left out; the
        // cast fails if the list's adapter is not a HeaderViewListAdapter.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void theHeroPageShowsItsNameTabsAndDetails() {
        launch("c1", "剑侠客");
        assertEquals("剑侠客", text(mActivity.findViewById(R.id.hero_content_title), R.id.text_top_title));
        View strip = mActivity.findViewById(R.id.hero_content_indicator);
        // Three pages; clicking the strip's tab at index 2 must move the pager to item 2 and
        // select that tab.
        assertEquals(3, mPager.getAdapter().getCount());
        waitFor("the first tab", () -> currentTab(strip).equals("资料"));
        ListView details = (ListView) mActivity.findViewById(R.id.list_show_detail);
        // The first page's detail list shows three rows once loaded.
        waitFor("the details", () -> details.getChildCount() == 3);

        ViewGroup tabs = (ViewGroup) ((ViewGroup) strip).getChildAt(0);
        tabs.getChildAt(2).performClick();
        assertEquals(2, mPager.getCurrentItem());
        assertEquals("搭配", currentTab(strip));
    }

    @Test
    public void aFlyMaterialOpensTheItemPopupWhichLoadsTheItem() {
        launch("c1", "剑侠客");
        // Page 1 holds the fly materials; once loaded, the list has two rows, a titled box and an
        // image grid.
        mPager.setCurrentItem(1);
        ListView list = (ListView) mActivity.findViewById(R.id.fly_material_list);
        waitFor("the materials", () -> list.getChildCount() == 2);
        assertEquals("一次飞升", text(list.getChildAt(0), R.id.image_box_title));
        GridView images = (GridView) list.getChildAt(1).findViewById(R.id.image_box_grid);
        // Clicking the second image opens a popup that shows the name at once and fills the title
        // and snippet after the item loads.
        images.performItemClick(images.getChildAt(1), 1, 1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View root = popup.getContentView();
        assertEquals("红玛瑙", text(root, R.id.item_detail_name));
        waitFor("the item", () -> text(root, R.id.item_detail_title).equals("宝石"));
        assertEquals("使用后恢复气血。", text(root, R.id.item_detail_snippet));
    }

    @Test
    public void retryReloadsTheFlyMaterials() {
        // Offline from the start, so the material load fails and the retry view, found through the
        // list's parent, is shown.
        setNetwork(false);
        launch("c1", "剑侠客");
        mPager.setCurrentItem(1);
        ListView list = (ListView) mActivity.findViewById(R.id.fly_material_list);
        View retryView = ((ViewGroup) list.getParent()).findViewById(R.id.common_retry_tv);
        waitFor("the retry view", () -> retryView.isShown());
        setNetwork(true);
        ((View) retryView.getParent()).performClick();
        waitFor("the materials", () -> list.getChildCount() == 2);
    }

    @Test
    public void aHeroWithoutFlyMaterialsShowsTheEmptyResult() {
        // c4 has no fly materials on the stub server, so the retry view shows the result_empty
        // text instead of an error.
        launch("c4", "舞天姬");
        mPager.setCurrentItem(1);
        ListView list = (ListView) mActivity.findViewById(R.id.fly_material_list);
        TextView retry = (TextView) ((ViewGroup) list.getParent()).findViewById(R.id.common_retry_tv);
        String empty = mActivity.getString(R.string.result_empty);
        waitFor("the empty result", () -> retry.isShown() && empty.equals(retry.getText().toString()));
    }

    @Test
    public void matchesFilterAndPage() {
        launch("c1", "剑侠客");
        mPager.setCurrentItem(2);
        View pull = mActivity.findViewById(R.id.hero_match_list);
        ListView list = innerList(pull);
        // The first page holds 10 boxes; drag(pull, 600, -400) pages the list on to 12.
        waitFor("the first page", () -> boxes(list) == 10);
        drag(pull, 600, -400);
        waitFor("the second page", () -> boxes(list) == 12);

        ListView filters = (ListView) mActivity.findViewById(R.id.hero_match_filter_list);
        GridView options = (GridView) filters.getChildAt(0).findViewById(R.id.list_filter_grid);
        // The option must have a laid-out width before it is tapped; choosing option 1 replaces
        // the list with 7 filtered matches.
        assertTrue("the options show", options.getChildAt(1).getWidth() > 0);
        options.performItemClick(options.getChildAt(1), 1, 1);
        waitFor("the filtered matches", () -> boxes(list) == 7);

        // a hero of a match opens that hero's page
        waitFor("the rows", () -> list.getChildCount() > 1);
        // Row 1's image grid holds the heroes of a match; its second cell starts another
        // HeroContentActivity for id c5.
        GridView heroes = (GridView) list.getChildAt(1).findViewById(R.id.image_box_grid);
        heroes.performItemClick(heroes.getChildAt(1), 1, 1);
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(HeroContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c5", next.getStringExtra(HeroContentActivity.ID));
    }

    @Test
    public void aChosenMatchFilterStaysHighlightedWhenTheRowsAreDrawnAgain() {
        launch("c1", "剑侠客");
        mPager.setCurrentItem(2);
        ListView list = innerList(mActivity.findViewById(R.id.hero_match_list));
        waitFor("the first page", () -> boxes(list) == 10);
        ListView filters = (ListView) mActivity.findViewById(R.id.hero_match_filter_list);
        GridView options = (GridView) filters.getChildAt(0).findViewById(R.id.list_filter_grid);
        options.performItemClick(options.getChildAt(1), 1, 1);
        waitFor("the filtered matches", () -> boxes(list) == 7);
        // After the filter rows are drawn again with ZoneScreens.redraw, option 1 must still show
        // as chosen.
        redraw(filters, options);
        assertTrue(chosen(options, 1));
    }
}
