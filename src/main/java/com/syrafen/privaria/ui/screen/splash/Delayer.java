package com.syrafen.privaria.ui.screen.splash;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * Runs a task on the main thread after a delay.
 */
final class Delayer {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Delayer() {
    }

    static void runAfter(long delay, TimeUnit unit, Runnable task) {
        MAIN.postDelayed(task, unit.toMillis(delay));
    }
}
