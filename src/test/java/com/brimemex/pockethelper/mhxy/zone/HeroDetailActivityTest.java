/*
 * Tests HeroDetailActivity, which lays out an item's data from the stub server as a list of boxes.
 * These are an info box, a foldable text box, an attribute grid, an image grid and two image
 * tables. The first test walks a pet's seven boxes and follows their taps to the item popup and to
 * another detail page. The fold tests check that long text cuts to four lines with an ellipsis and
 * folds back to exactly the same state. The last test checks that a failed load ends on the retry
 * view.
 */
package com.brimemex.pockethelper.mhxy.zone;

import static com.brimemex.pockethelper.mhxy.zone.ZoneScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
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
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class HeroDetailActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    private static Activity launch(String id, String type, String name) {
        return Robolectric.buildActivity(HeroDetailActivity.class,
                HeroDetailActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), id, type, name)).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theBoxesOfAnItemAreDrawnAndOpenThePopupOrAnotherPage() {
        Activity activity = launch("p4", "pet", "超级神龙");
        ListView list = (ListView) activity.findViewById(R.id.list_show_detail);
        // Seven children: 1 is the info box, 2 the text box, 3 the attribute grid with five cells,
        // 4 the image grid, and 5 and 6 the two tables.
        waitFor("the boxes", () -> list.getChildCount() == 7);
        assertEquals("超级神龙", text(activity.getWindow().getDecorView(), R.id.text_top_title));

        View info = list.getChildAt(1);
        assertEquals("超级神龙", text(info, R.id.tv_name));
        assertTrue(text(info, R.id.tv_detail).contains("类型:神兽"));
        assertEquals(5, ((GridView) list.getChildAt(3).findViewById(R.id.attribute_box_grid)).getCount());

        // the image box: a skill opens the popup with that skill
        GridView images = (GridView) list.getChildAt(4).findViewById(R.id.image_box_grid);
        assertEquals(3, images.getCount());
        // The first image opens the popup; its name fills only once the skill has loaded, so the
        // wait comes before the title is read.
        images.performItemClick(images.getChildAt(0), 0, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitFor("the popup", () -> text(popup.getContentView(), R.id.item_detail_name).equals("高级必杀"));
        assertEquals("召唤兽技能", text(popup.getContentView(), R.id.item_detail_title));
        popup.dismiss();

        // the left-image table: a row with a detail type opens its page
        ListView rows = (ListView) list.getChildAt(5).findViewById(R.id.one_line_one_image_listview);
        assertEquals(2, rows.getChildCount());
        // The first row has a detail type, so its click starts a new HeroDetailActivity for p2.
        rows.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HeroDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p2", next.getStringExtra(HeroDetailActivity.ID));

        // the right-image table: each row's cells
        ListView matrix = (ListView) list.getChildAt(6).findViewById(R.id.one_line_one_image_listview);
        assertEquals(2, matrix.getChildCount());
        assertEquals(2, ((GridView) matrix.getChildAt(0).findViewById(R.id.gridview)).getCount());
        assertEquals("同类神兽", text(matrix.getChildAt(1), R.id.describe));
    }

    /** The text box (the third) of a pet's detail page, once the page shows its boxes. */
    private static View textBox(String id, String name, int boxes) {
        // Launches a pet page, waits for the given number of boxes and returns the one at index 2.
        ListView list = (ListView) launch(id, "pet", name).findViewById(R.id.list_show_detail);
        waitFor("the boxes", () -> list.getChildCount() == boxes);
        return list.getChildAt(2);
    }

    @Test
    public void longTextFoldsAfterFourLinesTheSameWayEachTime() {
        View box = textBox("p4", "超级神龙", 7);
        TextView content = (TextView) box.findViewById(R.id.content);
        ImageView icon = (ImageView) box.findViewById(R.id.img_expand);
        View toggle = box.findViewById(R.id.layout_show_expand);
        // The folded text, icon drawable state and bottom padding are recorded once the toggle
        // shows, to be compared after expanding and folding again.
        waitFor("the fold", () -> toggle.getVisibility() == View.VISIBLE);
        String folded = content.getText().toString();
        Drawable.ConstantState foldedIcon = icon.getDrawable().getConstantState();
        int foldedPadding = content.getPaddingBottom();
        assertTrue(folded.endsWith("..."));
        assertEquals("展开全部", text(box, R.id.tv_expand));

        // Expanding flips the label and shows the whole text, including a later paragraph that the
        // folded form leaves out.
        toggle.performClick();
        assertEquals("收起", text(box, R.id.tv_expand));
        assertTrue(content.getText().toString().contains("第8段"));

        toggle.performClick();
        // Folding again must restore the same text, icon and padding, so nothing from the expanded
        // form is carried over.
        assertEquals(folded, content.getText().toString());
        assertEquals("展开全部", text(box, R.id.tv_expand));
        assertEquals(foldedIcon, icon.getDrawable().getConstantState());
        assertEquals(foldedPadding, content.getPaddingBottom());
    }

    /** Real text measuring at a phone's width: the cut text wraps at the width it is shown in. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h2400dp")
    public void foldedTextKeepsFourLinesAtItsPaddedWidth() {
        // NATIVE graphics mode measures text with real fonts at 360dp; the wait also needs no
        // pending layout, so getLineCount counts the lines as laid out.
        View box = textBox("p2", "大海龟", 3);
        TextView content = (TextView) box.findViewById(R.id.content);
        waitFor("the folded text", () -> box.findViewById(R.id.layout_show_expand).getVisibility() == View.VISIBLE
                && !content.isLayoutRequested());
        assertEquals(4, content.getLineCount());
    }

    @Test
    public void aFailedLoadEndsOnTheRetryView() {
        Activity activity = launch("p9", "pet", "无");
        // p9 fails to load on the stub server; the retry check is shared with
        // TopSearchWithFilterTest and looks for the default error tips text.
        waitFor("the retry view", () -> TopSearchWithFilterTest.isRetryShown(activity, R.string.result_error_default_retry_tips));
    }
}
