// A plain stand-in for the outside analytics library (umeng MobclickAgent), written from its
// callers. Nothing is counted or sent: every member does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void openActivityDurationTrack(boolean enable) {
    }

    public static void setSessionContinueMillis(long millis) {
    }
}
