// Stand-in: the Dynatrace agent's activity lifecycle hooks; not the real agent (not served here).
// It times each activity's lifecycle steps from onCreate and writes them to the log.
package com.dynatrace.android.callback;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import java.util.Map;
import java.util.WeakHashMap;

public final class Callback {
    private static final Map<Activity, Long> CREATED = new WeakHashMap<>();

    private Callback() {
    }

    private static synchronized void step(Activity activity, String name) {
        Long created = CREATED.get(activity);
        long elapsed = created == null ? 0 : SystemClock.elapsedRealtime() - created;
        Log.d("Dynatrace", activity.getClass().getSimpleName() + "." + name + " +" + elapsed + "ms");
    }

    public static synchronized void onCreate(Activity activity) {
        CREATED.put(activity, SystemClock.elapsedRealtime());
        step(activity, "onCreate");
    }

    public static void onPostCreate(Activity activity) {
        step(activity, "onPostCreate");
    }

    public static void onStart(Activity activity) {
        step(activity, "onStart");
    }

    public static void onRestart(Activity activity) {
        step(activity, "onRestart");
    }

    public static void onResume(Activity activity) {
        step(activity, "onResume");
    }

    public static void onPostResume(Activity activity) {
        step(activity, "onPostResume");
    }

    public static void onPause(Activity activity) {
        step(activity, "onPause");
    }

    public static void onStop(Activity activity) {
        step(activity, "onStop");
    }

    public static synchronized void onDestroy(Activity activity) {
        step(activity, "onDestroy");
        CREATED.remove(activity);
    }
}
