/*
 * Calls UpgradeReceiver.onReceive directly and inspects two preference files: sessionPrefs for
 * user data and startup for the stored versionCode. The steps share one test because each relies
 * on the state the previous step left behind.
 */
package com.syrafen.privaria.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void firstUpgradeWithoutStoredVersionClearsOldDataThenRemembersTheVersion() {
        prefs("sessionPrefs").edit().putString("session", "stale").commit();

        // No versionCode is stored yet, so this upgrade wipes sessionPrefs and records the current
        // version, which the assertion expects to be 1.
        new UpgradeReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));

        assertFalse(prefs("sessionPrefs").contains("session"));
        assertEquals(1, prefs("startup").getInt("versionCode", -1));

        // Once a version is on record, a later upgrade keeps the data.
        prefs("sessionPrefs").edit().putString("session", "kept").commit();
        // A version is now on record, so the session written just before must survive this second
        // upgrade.
        new UpgradeReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertTrue(prefs("sessionPrefs").contains("session"));

        // Other broadcasts are ignored.
        prefs("startup").edit().putInt("versionCode", -1).commit();
        new UpgradeReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(prefs("sessionPrefs").contains("session"));
    }
}
