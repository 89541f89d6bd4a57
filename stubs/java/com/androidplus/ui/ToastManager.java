// A small stand-in for the outside library androidplus (ToastManager), written from its callers.
package com.androidplus.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts through one shared manager. By default a new toast replaces the one still on
 * screen, so repeated messages don't queue up.
 */
public class ToastManager {

    private static ToastManager sInstance;

    private final Context mContext;
    private Toast mToast;

    private ToastManager(Context appContext) {
        mContext = appContext;
    }

    public static synchronized ToastManager getInstance(Context context) {
        // One instance per application (a new application, as in a new test, gets a new one).
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new ToastManager(appContext);
        }
        return sInstance;
    }

    public void makeToast(String text, boolean isLong) {
        makeToast(text, isLong, true);
    }

    /**
     * @param isLong          shows the toast for the long duration instead of the short one
     * @param replaceShowing  cancels the toast still shown by this manager first
     */
    public void makeToast(String text, boolean isLong, boolean replaceShowing) {
        if (replaceShowing && mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(mContext, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        mToast.show();
    }
}
