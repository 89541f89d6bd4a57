// A small stand-in for the outside library androidplus (NetworkUtil), written from its callers.
package com.androidplus.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

public class NetworkUtil {

    private static NetworkUtil sInstance;

    private final Context mContext;
    private PowerManager.WakeLock mWakeLock;

    private NetworkUtil(Context appContext) {
        mContext = appContext;
    }

    public static synchronized NetworkUtil getInstance(Context context) {
        // One instance per application (a new application, as in a new test, gets a new one).
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new NetworkUtil(appContext);
        }
        return sInstance;
    }

    /** True when the active network is connected. */
    public boolean isNetworkOK() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Keeps the CPU (and with screenOn also the screen) awake until releaseWakeLock. */
    public synchronized void acquireWakeLock(boolean screenOn) {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            return;
        }
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        int level = screenOn ? PowerManager.SCREEN_DIM_WAKE_LOCK : PowerManager.PARTIAL_WAKE_LOCK;
        mWakeLock = pm.newWakeLock(level, "NetworkUtil");
        mWakeLock.acquire();
    }

    public synchronized void releaseWakeLock() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        mWakeLock = null;
    }
}
