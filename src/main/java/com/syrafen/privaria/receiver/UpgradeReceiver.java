/*
 * Handles the broadcast sent after this app's own package is replaced. It injects dependencies,
 * logs the stored and new version codes, wipes local data when the stored code is -1, and then
 * records the new version code.
 */
package com.syrafen.privaria.receiver;

import version.VersionInfo;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrafen.privaria.app.App;

import auth.AuthManager;

import com.syrafen.privaria.util.Logger;

import javax.inject.Inject;

public class UpgradeReceiver extends BroadcastReceiver {
    private static final String TAG = "UpgradeReceiver";
    // Set by the app component in onReceive
    @Inject AuthManager appSettings;

    @Inject VersionInfo versionInfo;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action returns before injection, so the injected fields stay unset.
        if (!Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            return;
        }

        ((App)context.getApplicationContext()).getAppComponent().inject(this);

        int persisted = appSettings.getStoredVersionCode();

        Logger.debug(TAG, "App has been upgraded to : " + versionInfo.getVersionCode() + " from: " + persisted);

        // A stored code of -1 triggers the wipe: five preference files are cleared first, then
        // clearApplicationUserData erases the app's data.
        if (persisted == -1) {
            context.getSharedPreferences("startup", Context.MODE_PRIVATE).edit().clear().apply();
            context.getSharedPreferences("sessionPrefs", Context.MODE_PRIVATE).edit().clear().apply();
            context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit().clear().apply();
            context.getSharedPreferences("searchHistory", Context.MODE_PRIVATE).edit().clear().apply();
            context.getSharedPreferences("events", Context.MODE_PRIVATE).edit().clear().apply();

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            am.clearApplicationUserData();
        }

        // Replaces the stored code with the current one; the wipe above runs only while the stored
        // value is -1.
        appSettings.setStoredVersionCode(versionInfo.getVersionCode());
    }
}
