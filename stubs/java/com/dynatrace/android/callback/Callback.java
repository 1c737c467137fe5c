// Stand-in: the Dynatrace agent's activity lifecycle callbacks, not the real SDK (Dynatrace is not
// served). Only the members the app calls; each notes the lifecycle step in the log and passes
// through, so the screen's own lifecycle runs unchanged.
package com.dynatrace.android.callback;

import android.app.Activity;
import android.util.Log;

public final class Callback {
    private static final String TAG = "Dynatrace";

    private Callback() {
    }

    private static void note(Activity activity, String step) {
        Log.v(TAG, activity.getClass().getSimpleName() + "." + step);
    }

    public static void onCreate(Activity activity) {
        note(activity, "onCreate");
    }

    public static void onPostCreate(Activity activity) {
        note(activity, "onPostCreate");
    }

    public static void onStart(Activity activity) {
        note(activity, "onStart");
    }

    public static void onRestart(Activity activity) {
        note(activity, "onRestart");
    }

    public static void onResume(Activity activity) {
        note(activity, "onResume");
    }

    public static void onPostResume(Activity activity) {
        note(activity, "onPostResume");
    }

    public static void onPause(Activity activity) {
        note(activity, "onPause");
    }

    public static void onStop(Activity activity) {
        note(activity, "onStop");
    }

    public static void onDestroy(Activity activity) {
        note(activity, "onDestroy");
    }
}
