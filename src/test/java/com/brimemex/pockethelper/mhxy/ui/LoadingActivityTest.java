/*
 * Checks the splash screen: it runs fullscreen and copies the display width into
 * CommonUrlParam.SCREEN_WIDTH. Only after 500 ms of main-looper time does it start MainTabActivity
 * and finish itself.
 */
package com.brimemex.pockethelper.mhxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManager;

import com.brimemex.base.network.httpurlconnection.CommonUrlParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Test
    public void theSplashHandsOverToTheMainScreenAfterHalfASecond() {
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(splash.getResources().getDisplayMetrics().widthPixels, CommonUrlParam.SCREEN_WIDTH);

        // At 400 ms the hand-over has not happened: no activity is started and the splash is not
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // The further 100 ms reaches the 500 ms mark, so the delayed start must fire now; any
        // delay longer than 500 ms fails here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainTabActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
