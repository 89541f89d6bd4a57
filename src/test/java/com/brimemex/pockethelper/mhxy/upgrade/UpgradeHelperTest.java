/*
 * Runs UpgradeHelper against the stub server's version data, steering the installed version
 * through the package manager shadow. check starts the helper and hands the service intent it sent
 * to a directly built UpgradeService. It then waits until either a callback lands in mCalls or a
 * new dialog appears. Tests then press dialog buttons and feed follow-up download intents to the
 * service the same way. They read the outcome from dialogs, toasts, started intents and mCalls.
 */
package com.brimemex.pockethelper.mhxy.upgrade;

import static com.brimemex.base.user.UserTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpgradeHelperTest {

    private StubServer mServer;
    private Activity mActivity;
    private UpgradeService mService;
    /**
     * Records callback names in call order; its toString gives strings such as "[forceClose]" for
     * the assertions.
     */
    private final List<String> mCalls = new ArrayList<String>();

    @Before
    public void setUp() {
        mServer = StubServer.start();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mService = Robolectric.buildService(UpgradeService.class).create().get();
    }

    /** Runs the check at the given version of the package (the server's newest is 11). */
    private void check(int versionCode) throws Exception {
        // Overwrites versionCode in Robolectric's package info, so the helper reads this value as
        // the installed version.
        shadowOf(mActivity.getPackageManager())
                .getInternalMutablePackageInfo(mActivity.getPackageName()).versionCode = versionCode;
        new UpgradeHelper(mActivity, new UpgradeHelper.OnApkUpgradeChecked() {
            @Override
            public void onNewestVersion() {
                mCalls.add("newest");
            }

            @Override
            public void onForceClose() {
                mCalls.add("forceClose");
            }
        }).start(false);
        // Taken before the service runs, so the wait can tell a newly shown dialog from one left
        // over from an earlier loop iteration.
        Dialog before = ShadowDialog.getLatestDialog();
        runService();
        waitFor(() -> !mCalls.isEmpty() || ShadowDialog.getLatestDialog() != before);
    }

    /** Hands the next intent the screen sent to the service. */
    private Intent runService() {
        Intent intent = shadowOf(mActivity).getNextStartedService();
        // Robolectric does not run the service on its own; the intent the activity recorded is
        // passed to onStartCommand by hand with start id 1.
        mService.onStartCommand(intent, 0, 1);
        return intent;
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idles the main looper so whatever the click posts, such as the next dialog, has run
        // before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // Version 10 is one below the newest, 11, so an offer dialog shows the server's version
        // name and notes.
        check(10);
        assertEquals("发现新版本 1.1.0", shadowOf(dialog()).getTitle().toString());
        assertEquals("1. 新增文章收藏\n2. 修复评论列表的问题", shadowOf(dialog()).getMessage().toString());
        AlertDialog offer = dialog();
        // Accepting shows a progress dialog and sends a second service intent whose url extra
        // points at the stub's apk.
        press(offer, DialogInterface.BUTTON_POSITIVE);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals(mServer.getBaseUrl() + "/mhxy/download/pockethelper.apk", runService().getStringExtra("url"));

        // The progress dialog is replaced by the install prompt once the download has finished.
        waitFor(() -> dialog() != progress);
        assertFalse(progress.isShowing());
        assertEquals(mActivity.getString(R.string.upgrade_install), shadowOf(dialog()).getMessage().toString());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // The install intent carries the apk MIME type and a file URI whose file is not empty, so
        // the download was written to disk.
        Intent install = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
        // Neither callback fires on the optional download path.
        assertTrue(mCalls.isEmpty());
    }

    @Test
    public void aVersionBelowTheMinimumOrListedBadMustUpdate() throws Exception {
        // Both versions must update: the dialog cannot be cancelled, and declining calls
        // onForceClose and sends a service intent with action 2.
        for (int version : new int[] {4, 8}) {
            mCalls.clear();
            check(version);
            assertFalse(shadowOf(dialog()).isCancelable());
            press(dialog(), DialogInterface.BUTTON_NEGATIVE);
            assertEquals("[forceClose]", mCalls.toString());
            // The refusal stops the service.
            assertEquals(2, shadowOf(mActivity).getNextStartedService().getIntExtra("action", 0));
        }
    }

    @Test
    public void theNewestVersionIsToldWithoutADialog() throws Exception {
        // 11 equals the server's newest, so check returns through onNewestVersion and
        // getShownDialogs stays empty.
        check(11);
        assertEquals("[newest]", mCalls.toString());
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aFailedDownloadIsReportedAndAForcedUpdateStaysInForce() throws Exception {
        for (int version : new int[] {10, 4}) {
            mCalls.clear();
            check(version);
            press(dialog(), DialogInterface.BUTTON_POSITIVE);
            Dialog progress = ShadowDialog.getLatestDialog();
            // The download intent is pointed at a missing file before the service gets it, and it
            // runs under start id 2.
            Intent download = shadowOf(mActivity).getNextStartedService();
            download.putExtra("url", mServer.getBaseUrl() + "/mhxy/download/missing.apk");
            mService.onStartCommand(download, 0, 2);
            // A failed download closes the progress dialog and shows the download-failed toast.
            waitFor(() -> !progress.isShowing());
            assertEquals(mActivity.getString(R.string.upgrade_download_fail), ShadowToast.getTextOfLatestToast());
            // Only the forced case, version 4, calls onForceClose after the failure; the optional
            // case, version 10, calls nothing.
            assertEquals(version == 4 ? "[forceClose]" : "[]", mCalls.toString());
        }
    }
}
