/*
 * Creates FloatingService under Robolectric and drives the floating ball it adds to the window
 * manager. The ball shows only while the game package is in front, taps open and close the answer
 * dialog, a drag past the left edge snaps back, and GuardService restarts the service only when it
 * is not running. The ball is looked up among the window manager's views right after create. The
 * game's presence in front is faked through the ActivityManager shadow's tasks and processes.
 * tearDown destroys the service and turns the ball switch back on, because preferences outlast a
 * test.
 */
package com.brimemex.pockethelper.mhxy.service;

import static com.brimemex.pockethelper.mhxy.answer.AnswerListFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.brimemex.base.storage.SharedPreferencesUtil;
import com.brimemex.pockethelper.mhxy.PocketHelperApplication;
import com.brimemex.pockethelper.mhxy.answer.AnswerListDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FloatingServiceTest {

    /**
     * The game's package, used both as the top activity's package and as the process name.
     */
    private static final String GAME = FloatServiceConstant.XIAOMI;

    private Application mApp;
    private ShadowActivityManager mActivityManager;
    private ServiceController<FloatingService> mService;
    /**
     * Stays null if create added no MyFloatImageView. The first wait in the dialog test checks for
     * that.
     */
    private MyFloatImageView mBall;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mActivityManager = shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE));
        mService = Robolectric.buildService(FloatingService.class).create();
        ShadowWindowManagerImpl windows = Shadow.extract(mApp.getSystemService(Context.WINDOW_SERVICE));
        // If several matching views exist, the last one wins.
        for (View view : windows.getViews()) {
            if (view instanceof MyFloatImageView) {
                mBall = (MyFloatImageView) view;
            }
        }
    }

    @After
    public void tearDown() {
        mService.destroy();
        SharedPreferencesUtil.getInstance(mApp).setBallSwitch(true);
    }

    /**
     * Makes the game the top activity of the only task, and also the only process, marked
     * foreground.
     */
    private void gameInFront() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(GAME, GAME + ".GameActivity");
        mActivityManager.setTasks(Collections.singletonList(task));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                GAME, 1, new String[] {GAME});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        process.processState = 2;
        mActivityManager.setProcesses(Collections.singletonList(process));
    }

    private void touch(int action, float rawX, float rawY, float x, float y) {
        // obtain sets raw and local coordinates to rawX and rawY. offsetLocation then moves only
        // the local ones to x and y. For example, a down at raw 30,30 ends up at local 20,20.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, rawX, rawY, 0);
        event.offsetLocation(x - rawX, y - rawY);
        mBall.onTouchEvent(event);
    }

    private void tap() {
        touch(MotionEvent.ACTION_DOWN, 20, 20, 20, 20);
        touch(MotionEvent.ACTION_UP, 20, 20, 20, 20);
        // Runs the handling that the tap posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ballShowsOverGameAndTapsOpenAndCloseTheDialog() throws Exception {
        // The ball starts hidden while no game is in front.
        waitFor(() -> mBall != null && mBall.getVisibility() == View.GONE);
        gameInFront();
        waitFor(() -> mBall.getVisibility() == View.VISIBLE);

        tap();
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(AnswerListDialog.class.getName(), intent.getComponent().getClassName());
        // The dialog is started from the application context, so it needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActivityController<AnswerListDialog> dialog = Robolectric.buildActivity(AnswerListDialog.class, intent).setup();

        // A second tap while the dialog is open finishes it.
        tap();
        assertTrue(dialog.get().isFinishing());
        dialog.destroy();
        // After the dialog is destroyed, the application no longer holds it as the float activity.
        assertNull(PocketHelperApplication.getFloatActivity());

        // Turning the switch off hides the ball even with the game still in front.
        SharedPreferencesUtil.getInstance(mApp).setBallSwitch(false);
        waitFor(() -> mBall.getVisibility() == View.GONE);
    }

    @Test
    public void ballDraggedPastLeftEdgeSnapsBack() throws Exception {
        WindowManager.LayoutParams params = ((PocketHelperApplication) mApp).getImageParams();
        touch(MotionEvent.ACTION_DOWN, 30, 30, 20, 20);
        touch(MotionEvent.ACTION_MOVE, 5, 300, 20, 20);
        touch(MotionEvent.ACTION_UP, 5, 300, 20, 20);
        // The -15 equals the move's raw x of 5 less the in-view x of 20. The ball then moves back
        // to the edge over time, so x reaching 0 is awaited.
        assertEquals(-15, params.x);
        waitFor(() -> params.x == 0);
    }

    @Test
    public void guardStartsFloatingServiceOnlyWhenNotRunning() {
        // No FloatingService is listed as running, so the first command starts it.
        ServiceController<GuardService> guard = Robolectric.buildService(GuardService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FloatingService.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(mApp, FloatingService.class);
        // Lists FloatingService among the running services, so the second command must start
        // nothing.
        mActivityManager.setServices(Collections.singletonList(running));
        // Clears the earlier starts, so the null check below concerns only the second command.
        shadowOf(mApp).clearStartedServices();
        guard.startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(mApp).getNextStartedService());
        guard.destroy();
    }
}
