/*
 * Runs upgrade work off the main thread for intents carrying an int "action" extra: 1 registers
 * the ResultClient from the "receiver" extra and checks for a newer version, 3 downloads the APK
 * at the "url" extra, and 2 stops the service. onPreHandleIntent sees each intent first and
 * captures the client, then onHandleIntent does the work and reports through send. Result codes
 * are 1 (upgrade found), 2 (error, with "error" 1 for checking or 2 for downloading), 3 (download
 * finished) and 4 (progress). The byte counter and the Timer are shared between the download loop
 * and the progress task.
 */
package com.brimemex.pockethelper.mhxy.upgrade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.androidplus.net.NetworkUtil;
import com.androidplus.os.ConcurrentIntentService;
import com.androidplus.os.ResultClient;
import com.androidplus.util.LogUtils;
import com.brimemex.base.util.FileManager;
import com.brimemex.pockethelper.mhxy.article.net.Downloader;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class UpgradeService extends ConcurrentIntentService {
    /**
     * Set only by an action-1 intent, so download results reach a client only if such an intent
     * came earlier in this service instance.
     */
    private ResultClient mClient;

    /**
     * Bytes written so far; the download loop adds to it while the progress task reads it on the
     * Timer thread.
     */
    private int mHasRead = 0;
    /**
     * Drives the once-a-second progress reports; both stop and the download's finally cancel it
     * and set it to null.
     */
    private Timer mTimer = new Timer();

    public UpgradeService() {
        super("UpgradeManager", false);
    }

    @Override
    protected boolean onPreHandleIntent(Intent intent) {
        boolean success = true;
        // A missing action reads as 0, which returns true here and is then logged as unsupported
        // in onHandleIntent.
        final int action = intent.getIntExtra("action", 0);
        switch (action) {
            case 1:
                mClient = intent.getParcelableExtra("receiver");
                break;
            case 2:
                stop();
                // Only action 2 returns false, after stopping; every other action returns true.
                success = false;
                break;
            default:
                break;
        }

        return success;
    }

    private boolean checkVersion(Bundle data) {
        // 检查更新
        Downloader downloader = new Downloader(getApplicationContext());
        // A fresh network result replaces the stored copy, and a null one falls back to the last
        // stored copy, so an offline check can still report an older upgrade; false only when
        // neither exists.
        Upgrade upgrade = downloader.checkSoftUpdate();
        if (upgrade != null) {
            UpgradeUtil.updateUpgradeInfo(this, upgrade);
        } else {
            upgrade = UpgradeUtil.getUpgradeInfo(this);
        }
        if (upgrade == null) {
            return false;
        }
        data.putParcelable("upgrade", upgrade);

        return true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final int action = intent.getIntExtra("action", 0);
        switch (action) {
            case 1:
                Bundle data = new Bundle();
                try {
                    if (checkVersion(data)) {
                        send(1, data);
                    } else {
                        // Finding no upgrade is reported exactly like an exception, as error 1.
                        data.putInt("error", 1);
                        send(2, data);
                    }
                } catch (Exception e) {
                    data.putInt("error", 1);
                    send(2, data);

                    LogUtils.e("ConcurrentIntentService", e.getMessage() + "");
                    // Only this path stops the service; the found and not-found paths leave it
                    // running.
                    stop();
                }
                break;
            case 3:
                Bundle downloadData = new Bundle();
                try {
                    // The wake lock is held for the whole download and released in finally even
                    // when the download throws.
                    NetworkUtil.getInstance(this).acquireWakeLock(false);
                    if (downloadFile(intent.getStringExtra("url"), downloadData)) {
                        send(3, downloadData);
                    } else {
                        downloadData.putInt("error", 2);
                        send(2, downloadData);
                    }
                } catch (Exception e) {
                    downloadData.putInt("error", 2);
                    send(2, downloadData);
                    LogUtils.e("ConcurrentIntentService", e.getMessage() + "");
                } finally {
                    NetworkUtil.getInstance(this).releaseWakeLock();
                    // Every download ends by stopping the service, whether it succeeded or not.
                    stop();
                }
                break;
            default:
                LogUtils.e("ConcurrentIntentService", "Unsupported action");
                stop();
                break;
        }
    }

    /**
     * Stop the service.
     */
    private void stop() {
        // The Timer is cancelled before stopSelf so no progress task fires afterwards.
        cancel();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        stopSelf();
    }

    private void send(int resultCode, Bundle data) {
        Log.e("gq", resultCode + "");
        // Results are dropped silently when no client has been registered.
        if (mClient != null) {
            mClient.send(resultCode, data);
        }
    }

    private boolean downloadFile(String url, final Bundle data) throws IOException {
        Log.e("gq", url);

        final int bufferSize = 8192;
        HttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        // Reads time out after 20 s and connecting after 10 s; either throws, which onHandleIntent
        // reports as error 2.
        params.setParameter("http.socket.timeout", 20000);
        params.setParameter("http.connection.timeout", 10000);
        HttpGet httpRequest = new HttpGet(url);
        Boolean result;
        try {
            result = client.execute(httpRequest, new ResponseHandler<Boolean>() {

                @Override
                public Boolean handleResponse(HttpResponse response) throws IOException {
                    // Any status other than 200 writes no file and yields false, i.e. error 2.
                    if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                        return false;
                    }
                    InputStream is = null;
                    BufferedOutputStream bos = null;
                    String path = null;
                    final long total = response.getEntity().getContentLength();
                    try {
                        is = response.getEntity().getContent();
                        // Uses external storage when mounted, else the app's private files
                        // directory; either way the same file name is overwritten.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            path = FileManager.APK_PATH + "pockethelper.apk";
                            FileManager.makeDirs(FileManager.APK_PATH);
                            bos = new BufferedOutputStream(new FileOutputStream(path));
                        } else {
                            path = getFilesDir() + "/" + "pockethelper.apk";
                            bos = new BufferedOutputStream(openFileOutput("pockethelper.apk", Context.MODE_PRIVATE));
                        }
                        data.putString("apkPath", path);
                        byte[] buffer = new byte[bufferSize];
                        int len = 0;
                        // Content length is -1 when the server does not send it.
                        data.putInt("total", (int) total);
                        // report progress once a second
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // The same Bundle is changed and resent each tick, so every report
                                // carries the latest "read" together with "total" and "apkPath".
                                data.putInt("read", mHasRead);
                                UpgradeService.this.send(4, data);
                            }
                        }, 0, 1000);
                        // An interrupt ends the loop with len still positive, so an unknown-length
                        // download then counts as failed.
                        while (!Thread.interrupted()) {
                            if ((len = is.read(buffer)) == -1) {
                                break;
                            }
                            bos.write(buffer, 0, len);
                            mHasRead += len;

                        }
                        // A length of -1 (chunked) is complete when the stream has ended.
                        if (mHasRead == total || (total < 0 && len == -1)) {
                            // Example: a total of 20000 is reached by reads of 8192, 8192 and
                            // 3616; a stream that ends early leaves the count short and returns
                            // false.
                            return true;
                        }
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                        if (bos != null) {
                            bos.close();

                        }
                        // Cancelling here stops progress reports before onHandleIntent sends code
                        // 3 or 2.
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }

                    }
                    return false;

                }
            });
        } finally {
            // Releases the client's connections whether execute returned or threw.
            client.getConnectionManager().shutdown();
        }

        return result;
    }

}
