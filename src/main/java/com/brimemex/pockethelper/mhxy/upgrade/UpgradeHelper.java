/*
 * Sends the check with mClient as the receiver, and every later answer from the service comes back
 * through mClient, which hands it to onChecked, onError, onDownloaded or the progress bar.
 * onChecked sets mForce, and both dialogs and refused read it later, so a forced update ends in
 * onForceClose whichever way the user backs out of it. download creates mProgressDialog before
 * asking for action 3, and dismissProgress clears it when the download ends or fails. Only the
 * check intent carries the receiver; the stop and download intents carry just the action and the
 * url.
 */
package com.brimemex.pockethelper.mhxy.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.androidplus.os.ResultClient;
import com.androidplus.ui.ToastManager;
import com.brimemex.base.util.SystemUtil;
import com.brimemex.pockethelper.mhxy.R;

import java.io.File;

/**
 * The upgrade check of a screen, run by UpgradeService (action 1 checks, 2 stops, 3 downloads;
 * it answers 1 with the upgrade, 2 with an error, 3 with the downloaded APK, 4 with progress). A
 * newer version than the package's is offered with its description; a version below
 * minVersionCode or listed in badVersion must update, and refusing closes the screen.
 */
public class UpgradeHelper {

    /**
     * Callbacks to the screen: onNewestVersion when a check finds nothing newer, and onForceClose
     * when a forced update is refused at either dialog or its download fails.
     */
    public interface OnApkUpgradeChecked {
        void onNewestVersion();

        void onForceClose();
    }

    private Activity mActivity;
    private OnApkUpgradeChecked mOnApkUpgradeChecked;
    /**
     * Set again by each start; it decides whether the newest and check-failed outcomes are
     * toasted.
     */
    private boolean mShowTips;
    /**
     * Decided in onChecked and false until a check offers a newer version; the install dialog and
     * refused read it later.
     */
    private boolean mForce;
    /**
     * Non-null only while a download is on screen; progress results that arrive while it is null
     * are dropped.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Its Handler is bound to the main looper, the thread that the dialogs and toasts raised below
     * need.
     */
    private final ResultClient mClient = new ResultClient(new Handler(Looper.getMainLooper())) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle data) {
            // Results that arrive after the screen has started finishing are dropped, so no dialog
            // or toast is raised for a screen that is going away.
            if (mActivity.isFinishing()) {
                return;
            }
            switch (resultCode) {
                case 1:
                    onChecked((Upgrade) data.getParcelable("upgrade"));
                    break;
                case 2:
                    onError(data.getInt("error"));
                    break;
                case 3:
                    onDownloaded(data.getString("apkPath"));
                    break;
                case 4:
                    // Progress can arrive before the dialog exists or after it was dismissed, and
                    // is ignored then; for example, total 2000000 and read 500000 shows the bar a
                    // quarter full.
                    if (mProgressDialog != null) {
                        mProgressDialog.setMax(data.getInt("total"));
                        mProgressDialog.setProgress(data.getInt("read"));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public UpgradeHelper(Activity activity, OnApkUpgradeChecked onApkUpgradeChecked) {
        mActivity = activity;
        mOnApkUpgradeChecked = onApkUpgradeChecked;
    }

    /**
     * Starts the check; with showTips a toast also tells that there is no newer version or that
     * the check failed (the silent check shows only an update).
     */
    public void start(boolean showTips) {
        // Stored before the check is sent, so every result of this check sees the new value.
        mShowTips = showTips;
        Intent intent = new Intent(mActivity, UpgradeService.class);
        intent.putExtra("action", 1);
        intent.putExtra("receiver", mClient);
        mActivity.startService(intent);
    }

    /**
     * Action 2 with a null url stops the service, and action 3 passes the APK url to download.
     */
    private void sendAction(int action, String url) {
        Intent intent = new Intent(mActivity, UpgradeService.class);
        intent.putExtra("action", action);
        intent.putExtra("url", url);
        mActivity.startService(intent);
    }

    /**
     * An offered version equal to or below the installed versionCode counts as newest and stops
     * the service; a higher one decides mForce and shows the offer dialog.
     */
    private void onChecked(final Upgrade upgrade) {
        int versionCode = SystemUtil.getVersionCode(mActivity);
        // Example: installed 15 and offered 15 takes this branch; offered 16 goes on to the
        // dialog.
        if (upgrade.getNewVersionCode() <= versionCode) {
            sendAction(2, null);
            if (mShowTips) {
                toast(R.string.upgrade_newest);
            }
            mOnApkUpgradeChecked.onNewestVersion();
            return;
        }
        // Example: installed 12 with minVersionCode 14 is forced; installed 15 with minVersionCode
        // 14 is forced only when badVersion lists 15.
        mForce = versionCode < upgrade.getMinVersionCode()
                || isBadVersion(upgrade.getBadVersion(), versionCode);
        // A forced dialog can't be dismissed with back or an outside tap, so the user must pick
        // download or exit, and the negative button is labelled exit for it.
        new AlertDialog.Builder(mActivity)
                .setTitle(mActivity.getString(R.string.upgrade_title, upgrade.getNewVersionName()))
                .setMessage(upgrade.getDescription())
                .setCancelable(!mForce)
                .setPositiveButton(R.string.upgrade_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(upgrade.getApkUrl());
                    }
                })
                .setNegativeButton(mForce ? R.string.upgrade_exit : R.string.upgrade_later,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The service is stopped before refusing, whether or not the
                                // update was forced.
                                sendAction(2, null);
                                refused();
                            }
                        })
                .show();
    }

    /** badVersion lists version codes separated by commas. */
    private boolean isBadVersion(String badVersion, int versionCode) {
        // Null means no bad versions; entries are trimmed, so "14, 15" matches versionCode 15.
        if (badVersion != null) {
            for (String version : badVersion.split(",")) {
                if (version.trim().equals(String.valueOf(versionCode))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only a forced update closes the screen; refusing an optional one does nothing more.
     */
    private void refused() {
        if (mForce) {
            mOnApkUpgradeChecked.onForceClose();
        }
    }

    /**
     * The progress dialog is shown before action 3 is sent, so progress results have a bar to
     * fill; it can't be cancelled, so the user waits for the download to finish or fail.
     */
    private void download(String url) {
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMessage(mActivity.getString(R.string.upgrade_downloading));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        sendAction(3, url);
    }

    private void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * The install dialog keeps the same mForce rule as the offer dialog: not cancellable and
     * labelled exit when forced.
     */
    private void onDownloaded(final String apkPath) {
        dismissProgress();
        new AlertDialog.Builder(mActivity)
                .setMessage(R.string.upgrade_install)
                .setCancelable(!mForce)
                .setPositiveButton(R.string.upgrade_install_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands the downloaded file to whichever app views the APK type, normally
                        // the system package installer, through a file Uri.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                                "application/vnd.android.package-archive");
                        // The installer is started in a task of its own.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(intent);
                    }
                })
                .setNegativeButton(mForce ? R.string.upgrade_exit : R.string.upgrade_later,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                refused();
                            }
                        })
                .show();
    }

    /** error 1: the check failed; 2: the download failed, which ends a forced update as refusing. */
    private void onError(int error) {
        // Ends any download dialog still showing; after a check failure there is none and this
        // does nothing.
        dismissProgress();
        // A download failure is toasted even on a silent check, and then counts as refusing, so a
        // forced update closes the screen.
        if (error == 2) {
            toast(R.string.upgrade_download_fail);
            refused();
        } else if (mShowTips) {
            toast(R.string.upgrade_check_fail);
        }
    }

    private void toast(int resId) {
        ToastManager.getInstance(mActivity).makeToast(mActivity.getString(resId), false);
    }
}
