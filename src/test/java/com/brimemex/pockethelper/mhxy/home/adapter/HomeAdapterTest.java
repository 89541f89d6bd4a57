/*
 * Checks that HomeAdapter hides a zone row whose datas array is empty, and shows that same
 * recycled row again once it is bound to a zone that has items. Zone lists are parsed from JSON
 * with Gson into HomeDataResult and handed to setData through getZone_list.
 */
package com.brimemex.pockethelper.mhxy.home.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.home.bean.HomeDataResult;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeAdapterTest {

    /**
     * Builds a result that holds exactly one zone of the given type. The datas text is spliced in
     * raw, so it must be a valid JSON array; for example "[]" gives a zone with no items.
     */
    private static HomeDataResult zones(String type, String datas) {
        return new Gson().fromJson("{\"zone_list\":[{\"type\":\"" + type + "\",\"detail\":\"推荐\",\"datas\":"
                + datas + "}]}", HomeDataResult.class);
    }

    @Test
    public void aRowHiddenForAnEmptyZoneShowsAgainWithData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // Both zone types go through the same hide-then-show sequence, so the path of each row
        // kind is checked.
        for (String type : new String[] {"recommend_box", "preview_box"}) {
            HomeAdapter adapter = new HomeAdapter(activity);
            adapter.setData(zones(type, "[]").getZone_list());
            // Passing a null convertView makes the adapter build a fresh row.
            View row = adapter.getView(0, null, parent);
            View box = row.findViewById(R.id.comment_parent_layout);
            assertEquals(View.GONE, box.getVisibility());
            assertEquals(View.GONE, row.getVisibility());

            adapter.setData(zones(type, "[{\"article_id\":101,\"title\":\"新手入门\"}]").getZone_list());
            // The earlier row is passed back as convertView and must be returned as is. Its hidden
            // state therefore has to be undone on that same view.
            assertEquals(row, adapter.getView(0, row, parent));
            assertEquals(View.VISIBLE, box.getVisibility());
            assertEquals(View.VISIBLE, row.getVisibility());
        }
    }
}
