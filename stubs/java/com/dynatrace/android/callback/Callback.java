// Stand-in: the Dynatrace agent's activity lifecycle hooks (com.dynatrace.android.callback.Callback),
// not the real SDK; a minimal copy for the payment cards screens until the gift cards group's
// stand-in lands. Like the agent, it times each screen from onCreate to its first onPostResume and
// logs that display time; nothing is sent anywhere.
package com.dynatrace.android.callback;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import java.util.Map;
import java.util.WeakHashMap;

public final class Callback {
    private static final String TAG = "Dynatrace";
    private static final Map<Activity, Long> CREATED = new WeakHashMap<>();

    private Callback() {
    }

    public static synchronized void onCreate(Activity activity) {
        CREATED.put(activity, SystemClock.elapsedRealtime());
    }

    public static synchronized void onPostResume(Activity activity) {
        Long created = CREATED.remove(activity);
        if (created != null) {
            Log.i(TAG, activity.getClass().getSimpleName() + " displayed in "
                    + (SystemClock.elapsedRealtime() - created) + " ms");
        }
    }

    public static synchronized void onDestroy(Activity activity) {
        CREATED.remove(activity);
    }

    public static void onPostCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }
}
