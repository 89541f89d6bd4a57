/*
 * Builds the splash, moves the sandbox clock past its hand-over, then builds the main tab activity
 * from the intent the splash starts and clicks through the article and person tabs. Before each
 * screenshot it waits for list content with waitFor and lets images load with settle. screenshot
 * draws the decor view into a bitmap and saves it as a PNG.
 */
package com.brimemex.pockethelper.mhxy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import com.brimemex.pockethelper.mhxy.ui.LoadingActivity;
import com.brimemex.pockethelper.mhxy.ui.MainTabActivity;
import com.brimemex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * The start (not a test: mvn test skips it; run it with mvn -q test -Dtest=StartApp): runs the app
 * from its splash against the stand-in server and writes screenshots of the splash, the home
 * tab, the article tab and the person tab to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * A relative path, so the files land under the working directory; mkdirs creates it on each
     * screenshot.
     */
    private static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws Exception {
        StubServer.start();
        // The screenshot is taken before the looper is idled, so the splash has not yet handed
        // over.
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        screenshot(splash, "1-splash");

        // The splash hands over after 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The intent the splash started; building from it gives the main screen the extras a real
        // launch would.
        Intent main = shadowOf(splash).getNextStartedActivity();
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
        ListView home = (ListView) activity.findViewById(R.id.home_listview);
        // More than one item in the home list is taken as the sign that the server's data has
        // arrived.
        waitFor(() -> home.getCount() > 1);
        settle();
        screenshot(activity, "2-home");

        activity.findViewById(R.id.article_btn).performClick();
        View articles = activity.findViewById(R.id.article_list);
        // The count is read from the ListView at child index 1 of article_list.
        waitFor(() -> articles != null && ((ListView) ((android.view.ViewGroup) articles).getChildAt(1)).getCount() > 1);
        settle();
        screenshot(activity, "3-articles");

        activity.findViewById(R.id.more_btn).performClick();
        settle();
        screenshot(activity, "4-person");
        // Switching to the person tab marks more_layout as selected; this is the only assertion.
        assertEquals(true, activity.findViewById(R.id.more_layout).isSelected());
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    private static void waitFor(BooleanSupplier condition) {
        // Returns without failing on timeout, so a screenshot is still taken.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Moves the sandbox clock forward 20 ms so that delayed main-thread posts come due.
            SystemClock.sleep(20);
            // the clock above is the sandbox's; the tasks and the server need real time
            LockSupport.parkNanos(20000000L);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the pictures of the screen arrive from the server. */
    private static void settle() {
        // 25 rounds of 20 ms, about half a second of both real and sandbox time.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
            LockSupport.parkNanos(20000000L);
        }
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The qualifier gives a 360 by 640 dp screen at xhdpi, two pixels per dp, so a full-screen
        // decor view is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels come from the NATIVE graphics mode set on the class.
        decor.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        File file = new File(SCREENS, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] " + file.getPath());
    }
}
