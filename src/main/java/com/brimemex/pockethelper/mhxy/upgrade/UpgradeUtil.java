/*
 * Keeps the latest Upgrade in the private "upgrade" SharedPreferences, so UpgradeService can fall
 * back to it when a network check returns nothing, and records when it was saved.
 */
package com.brimemex.pockethelper.mhxy.upgrade;

import android.content.Context;
import android.content.SharedPreferences;

import com.brimemex.base.util.SystemUtil;

public class UpgradeUtil {
    public static void updateUpgradeInfo(Context context, Upgrade upgrade) {
        SharedPreferences preference = context.getSharedPreferences("upgrade", Context.MODE_PRIVATE);
        // commit writes synchronously; "upgradeTime" stamps the save with the current clock.
        preference.edit().putInt("minVersionCode", upgrade.getMinVersionCode())
                .putInt("newVersionCode", upgrade.getNewVersionCode())
                .putString("description", upgrade.getDescription())
                .putString("badVersion", upgrade.getBadVersion())
                .putString("newVersionName", upgrade.getNewVersionName())
                .putLong("time", upgrade.getReleaseTime()).putString("apkUrl", upgrade.getApkUrl())
                .putLong("upgradeTime", System.currentTimeMillis()).commit();
    }

    public static Upgrade getUpgradeInfo(Context context) {
        SharedPreferences preference = context.getSharedPreferences("upgrade", Context.MODE_PRIVATE);
        // ignore time ,return upgrade directly
        if (preference.contains("newVersionCode")) {
            Upgrade upgrade = new Upgrade();
            upgrade.setApkUrl(preference.getString("apkUrl", ""));
            upgrade.setBadVersion(preference.getString("badVersion", ""));
            upgrade.setDescription(preference.getString("description", ""));
            upgrade.setMinVersionCode(preference.getInt("minVersionCode", 0));
            upgrade.setNewVersionCode(preference.getInt("newVersionCode", SystemUtil.getVersionCode(context)));
            upgrade.setNewVersionName(preference.getString("newVersionName", SystemUtil.getVersionName(context)));
            upgrade.setReleaseTime(preference.getLong("time", 0));
            return upgrade;
        }
        return null;
    }

    public static long getUpgradeTime(Context context) {
        SharedPreferences preference = context.getSharedPreferences("upgrade", Context.MODE_PRIVATE);

        // Returns 0 when no upgrade was ever saved.
        return preference.getLong("upgradeTime", 0);
    }
}
