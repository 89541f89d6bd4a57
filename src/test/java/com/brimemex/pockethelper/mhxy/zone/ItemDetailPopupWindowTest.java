/*
 * Tests the item detail popup opened from the equipment grid of the search screen, against
 * StubServer. setUp starts the server, opens the screen on the equipment type and waits until the
 * grid holds its five items, so each test starts from a filled grid. One test taps an item, checks
 * the popup's loaded text, then closes it with its dismiss button. The other shows a popup for the
 * id e404, whose load is expected to fail, and waits for the retry view.
 */
package com.brimemex.pockethelper.mhxy.zone;

import static com.brimemex.pockethelper.mhxy.zone.ZoneScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.zone.widget.ItemDetailPopupWindow;
import com.brimemex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemDetailPopupWindowTest {

    private Activity mActivity;
    private GridView mGrid;

    @Before
    public void setUp() {
        StubServer.start();
        mActivity = Robolectric.buildActivity(TopSearchWithFilterActivity.class,
                TopSearchWithFilterActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "equipment_filter"))
                .setup().get();
        mGrid = (GridView) mActivity.findViewById(R.id.hero_content_grid);
        // The grid fills from a background load, so the looper is idled until the count reaches 5.
        // A click made before then would find no child at position 1.
        waitFor("the equipment", () -> mGrid.getCount() == 5);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingAnItemShowsItsDetail() {
        mGrid.performItemClick(mGrid.getChildAt(1), 1, 1);
        // The click does not return the popup, so the test takes the latest popup the
        // application's shadow recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View root = popup.getContentView();
        // The detail text arrives after the popup is shown, so the test waits for the name before
        // it reads the other fields.
        waitFor("the detail", () -> text(root, R.id.item_detail_name).equals("逍遥_剑(仙)"));
        assertEquals("装备", text(root, R.id.item_detail_title));
        assertEquals("等级：20", text(root, R.id.item_right_detail_name));
        assertEquals("说明：逍遥_剑(仙)，可在商会购买。", text(root, R.id.item_detail_snippet));
        // The dismiss button must close this same popup instance.
        root.findViewById(R.id.item_detail_dismiss).performClick();
        assertTrue(!popup.isShowing());
    }

    @Test
    public void aFailedLoadShowsRetry() {
        ItemDetailPopupWindow window = new ItemDetailPopupWindow(mActivity, "equip", "e404");
        window.showAtLocation(mGrid, 0, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitFor("the retry view", () -> {
            // getRootView climbs up from the content view, so the retry view is found anywhere in
            // the popup's tree. It may not exist until the load fails, hence the null check.
            View retry = popup.getContentView().getRootView().findViewById(R.id.common_retry_tv);
            return retry != null && retry.isShown();
        });
    }
}
