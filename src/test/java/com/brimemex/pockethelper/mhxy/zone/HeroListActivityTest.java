/*
 * Checks HeroListActivity in compare mode against hero c1. Picking a hero from the grid opens the
 * comparison panel with a title, a restraint line and eight figures, and back hides the panel
 * again. When offline, the hero list is read back from cache. Figure texts are read from the
 * adapter directly, because the grid only creates views for the cells that fit.
 */
package com.brimemex.pockethelper.mhxy.zone;

import static com.brimemex.pockethelper.mhxy.zone.ZoneScreens.setNetwork;
import static com.brimemex.pockethelper.mhxy.zone.ZoneScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class HeroListActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    private static Activity launch() {
        // MODE_COMPARE with c1 as the hero already given; the last argument is passed empty.
        return Robolectric.buildActivity(HeroListActivity.class, HeroListActivity.getLaunchIntent(
                RuntimeEnvironment.getApplication(), HeroListActivity.MODE_COMPARE, "c1", "")).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The value text the adapter gives a figure (the grid shows as many as fit). */
    private static String value(GridView figures, int position) {
        // getView with a null convertView builds a new cell for any position, including ones the
        // grid never laid out.
        return text(figures.getAdapter().getView(position, null, figures), R.id.hero_compare_value_text);
    }

    @Test
    public void pickingAHeroComparesItWithTheGivenOne() {
        Activity activity = launch();
        GridView heroes = (GridView) activity.findViewById(R.id.hero_list_grid);
        waitFor("the heroes", () -> heroes.getChildCount() == 5);
        assertEquals("飞燕女", text(heroes.getChildAt(1), R.id.hero_list_item_name));
        // Picking the second hero shows the comparison layout.
        heroes.performItemClick(heroes.getChildAt(1), 1, 1);

        View compare = activity.findViewById(R.id.hero_compare_layout);
        waitFor("the comparison", () -> compare.getVisibility() == View.VISIBLE);
        assertEquals("剑侠客 VS 飞燕女", text(activity.getWindow().getDecorView(), R.id.hero_compare_title));
        assertEquals("剑侠客与飞燕女互不克制", text(activity.getWindow().getDecorView(), R.id.hero_compare_restrain));
        GridView figures = (GridView) activity.findViewById(R.id.hero_compare_grid);
        waitFor("the figures", () -> figures.getCount() == 8);
        // the larger figure of a pair shows its lead; a decimal one is shown as it is
        assertEquals("1200/1500\n+200", value(figures, 0));
        assertEquals("1000/1300", value(figures, 1));
        assertEquals("95.5", value(figures, 6));
        assertEquals("120", value(figures, 7));

        // The top back button closes the comparison, not the screen, leaving the layout GONE.
        activity.findViewById(R.id.img_top_back).performClick();
        assertEquals(View.GONE, compare.getVisibility());
    }

    @Test
    public void anEmptyFigureIsShownAsItIs() {
        Activity activity = launch();
        GridView heroes = (GridView) activity.findViewById(R.id.hero_list_grid);
        waitFor("the heroes", () -> heroes.getChildCount() == 5);
        // The fifth hero's last figure is empty and shows as an empty string, and its restraint
        // line differs from the second hero's.
        heroes.performItemClick(heroes.getChildAt(4), 4, 4);
        GridView figures = (GridView) activity.findViewById(R.id.hero_compare_grid);
        waitFor("the figures", () -> figures.getCount() == 8);
        assertEquals("骨精灵克制剑侠客", text(activity.getWindow().getDecorView(), R.id.hero_compare_restrain));
        assertEquals("", value(figures, 7));
    }

    @Test
    public void offlineTheCachedHeroesAreShown() {
        // The online launch fills the cache that the offline launch later in this test reads.
        GridView online = (GridView) launch().findViewById(R.id.hero_list_grid);
        waitFor("the heroes", () -> online.getCount() == 5);
        setNetwork(false);
        GridView cached = (GridView) launch().findViewById(R.id.hero_list_grid);
        waitFor("the cached heroes", () -> cached.getCount() == 5);
    }
}
