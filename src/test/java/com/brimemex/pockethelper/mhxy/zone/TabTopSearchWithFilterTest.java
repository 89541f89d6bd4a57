package com.brimemex.pockethelper.mhxy.zone;

import static com.brimemex.pockethelper.mhxy.zone.ZoneScreens.names;
import static com.brimemex.pockethelper.mhxy.zone.ZoneScreens.waitFor;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.zone.network.CategoryListDownloader;
import com.brimemex.pockethelper.mhxy.zone.store.CategoryItemListDB;
import com.brimemex.pockethelper.mhxy.zone.store.bean.filterbox.FilterItemBean;
import com.brimemex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TabTopSearchWithFilterTest {

    @Test
    public void eachTabShowsItsOwnFiltersAndGoods() {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(TabTopSearchWithFilterActivity.class,
                TabTopSearchWithFilterActivity.getLaunchIntent(RuntimeEnvironment.getApplication())).setup().get();
        GridView tabs = (GridView) activity.findViewById(R.id.list_filter_tab);
        GridView grid = (GridView) activity.findViewById(R.id.hero_content_grid);
        ListView filters = (ListView) activity.findViewById(R.id.hero_filter_list);
        waitFor("the first tab", () -> tabs.getCount() == 3
                && names(grid.getAdapter()).equals(Arrays.asList("金创药", "佛光舍利子", "金香玉"))
                && filters.getAdapter().getCount() == 1);
        CategoryItemListDB db = new CategoryItemListDB(activity);
        waitFor("the cache", () -> {
            try {
                return db.getCategoryItemListByFilter(CategoryListDownloader.getEquipTabCatName(2), null, null, 1).size() == 2;
            } catch (Exception e) {
                return false;
            }
        });

        tabs.performItemClick(tabs.getChildAt(2), 2, 2);
        waitFor("the gems", () -> names(grid.getAdapter()).equals(Arrays.asList("红玛瑙", "黑宝石"))
                && filters.getAdapter().getCount() == 1
                && "种类".equals(((FilterItemBean) filters.getAdapter().getItem(0)).getName()));

        // a tab without filters: its own goods, no filter rows
        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        waitFor("the food", () -> names(grid.getAdapter()).equals(Arrays.asList("包子", "珍露酒"))
                && filters.getAdapter().getCount() == 0);
    }
}
