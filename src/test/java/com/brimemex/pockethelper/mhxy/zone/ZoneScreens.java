/*
 * Shared helpers for the zone screen tests. waitFor advances the main looper and real time until a
 * condition holds. The other helpers read names and highlight state from the grids, send fake
 * touches and drags, grow the server's lists, and switch the shadow network on or off. Most of
 * them end in waitFor, so a caller can act right away on settled views. withItems puts its list
 * back in a finally block, while setNetwork stays as set until it is called again.
 */
package com.brimemex.pockethelper.mhxy.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brimemex.pockethelper.mhxy.R;

import com.brimemex.pockethelper.mhxy.zone.store.bean.CategoryItemBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test support for the zone screens: waiting on the background tasks, touches and drags. */
final class ZoneScreens {

    private ZoneScreens() {
    }

    /**
     * Idles the main looper until the condition holds, for at most 500 rounds of 20 ms on the
     * looper's clock and 20 ms of real time (the background tasks and the server need the latter;
     * the sandbox's System.currentTimeMillis follows the former).
     */
    static void waitFor(String what, BooleanSupplier condition) {
        // The wait is bounded at 500 rounds of 20 ms, which is about 10 s of looper time plus
        // about 10 s of real time.
        for (int i = 0; i < 500; i++) {
            // Idling runs first so that posted results are handled. A condition that is already
            // true after that returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            SystemClock.sleep(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored rather than dropped, and the loop keeps waiting.
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The names of the items an adapter of CategoryItemBean holds. */
    static List<String> names(Adapter adapter) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item must be a CategoryItemBean, or the cast throws ClassCastException.
            names.add(((CategoryItemBean) adapter.getItem(i)).getName());
        }
        return names;
    }

    /** Draws the rows of a list of filter rows again, as a data change does, until options shows its new adapter. */
    static void redraw(ListView rows, GridView options) {
        // The old adapter is kept so the rebinding can be detected. The wait ends only when
        // options has a different adapter, has finished layout and shows more than one option.
        Adapter before = options.getAdapter();
        ((BaseAdapter) rows.getAdapter()).notifyDataSetChanged();
        waitFor("the redrawn row", () -> options.getAdapter() != before && !options.isLayoutRequested()
                && options.getChildCount() > 1);
    }

    /** Whether the option at position of a filter row is drawn as the chosen one. */
    static boolean chosen(GridView options, int position) {
        TextView name = (TextView) options.getChildAt(position).findViewById(R.id.hero_list_filter_grid_item_name);
        // An option counts as chosen when its name has the select colour. position must be a
        // laid-out child, or getChildAt gives null and this line throws.
        return name.getCurrentTextColor() == options.getResources().getColor(R.color.hero_filter_item_select_color);
    }

    /**
     * Runs run while the server's list (of zone.json) holds size items, the first item copied
     * under new ids and names, and gives the list back as it was.
     */
    static void withItems(JsonArray list, int size, Runnable run) {
        // given is kept so that finally removes only the added copies. A size at or below given
        // adds nothing. For example, growing 3 goods to 403 adds ids x3 to x402.
        int given = list.size();
        for (int i = given; i < size; i++) {
            // The list must not be empty, since every copy is made from item 0. deepCopy keeps the
            // copies from sharing nested objects with that item.
            JsonObject item = list.get(0).getAsJsonObject().deepCopy();
            item.addProperty("id", "x" + i);
            item.addProperty("name", "物品" + i);
            list.add(item);
        }
        try {
            run.run();
        } finally {
            while (list.size() > given) {
                list.remove(list.size() - 1);
            }
        }
    }

    /** Pulls up at the end of a list longer than the screen; the grid then shows count items. */
    static void pullUpAtTheEnd(View pullToRefresh, GridView grid, int count) {
        // The grid is expected to sit two levels below a ScrollView. Scrolling that view to its
        // child's height brings the end of the list into view, so the drag starts a pull-up.
        ScrollView scroll = (ScrollView) grid.getParent().getParent();
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // The drag starts at y 300 and moves up by 250.
        drag(pullToRefresh, 300, -250);
        waitFor("the next page", () -> grid.getCount() == count);
        // The number of distinct names must equal count, so an item added twice fails the test
        // even when the total is right.
        assertEquals(count, new HashSet<String>(names(grid.getAdapter())).size());
    }

    /** A tap at the centre of child of view (both laid out), sent to view. */
    static void tap(View view, View child) {
        // getLeft and getTop are relative to the parent, so view must be child's parent for these
        // to be the child's centre in view's coordinates.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        send(view, MotionEvent.ACTION_DOWN, x, y);
        send(view, MotionEvent.ACTION_UP, x, y);
    }

    /** A vertical drag over view from y to y + dy. */
    static void drag(View view, float y, float dy) {
        send(view, MotionEvent.ACTION_DOWN, 10, y);
        // The move is sent in two steps, half the distance and then all of it, so the view sees a
        // move between the down and the up.
        send(view, MotionEvent.ACTION_MOVE, 10, y + dy / 2);
        send(view, MotionEvent.ACTION_MOVE, 10, y + dy);
        send(view, MotionEvent.ACTION_UP, 10, y + dy);
    }

    private static void send(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are both the current uptime. The event is recycled
        // after dispatch, so no view may keep it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @SuppressWarnings("deprecation")
    static void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // On sets a connected Wi-Fi network info. Off sets none, which NetworkUtil.isNetworkOK
        // reads as no network.
        shadowOf(cm).setActiveNetworkInfo(on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
    }
}
