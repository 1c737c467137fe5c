/*
 * Every task entry point except a(dt.a_2) wraps its runnable in a_2, so exceptions from the task
 * are swallowed rather than ending the worker thread. Whichever of a(Runnable, int) or b(Runnable)
 * runs first creates the background handler thread.
 */
package com.lanvotro.instrument.internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks for the SDK on a thread pool, a serial executor, a handler thread or the main thread.
 * internal
 *
 */
public final class ag {

    /**
     * Six threads run a(Runnable) tasks in parallel with no ordering. The single-thread executor
     * below runs dt.a_2 tasks one at a time in submission order.
     */
    private static final ExecutorService a = Executors.newFixedThreadPool(6);
    private static final ExecutorService b = Executors.newSingleThreadExecutor();
    private static final Handler d = new Handler(Looper.getMainLooper());
    private static Handler c;

    /**
     * Runs the wrapped task and swallows anything it throws.
     *
     */
    public static final class a_2 implements Runnable {
        private final Runnable a;
        public a_2(Runnable act) {
            this.a = act;
        }

        @Override
        public final void run() {
            try {
                this.a.run();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Removes the given task from the main thread queue.
     */
    static void a(a_2 task) {
        d.removeCallbacks(task);
    }

    public static void a(dt.a_2 task) {
        b.execute(task);
    }

    public static void a(Runnable work) {
        a.execute(new a_2(work));
    }

    public static synchronized void a(Runnable job, int millis) {
        // The method is synchronized, so concurrent first calls start only one handler thread.
        if (c == null) {
            HandlerThread handlerThread = new HandlerThread("HandlerThread");
            handlerThread.start();
            c = new Handler(handlerThread.getLooper());
        }
        c.postDelayed(new a_2(job), millis);
    }

    public static boolean a() {
        // Compares the current thread's name with "main", the name Android gives its UI thread.
        return Thread.currentThread().getName().equals("main");
    }

    public static a_2 b(Runnable job, int millis) {
        a_2 safeRunnable = new a_2(job);
        // The returned wrapper is the handle that a(a_2) needs to cancel the delayed task before
        // it runs.
        d.postDelayed(safeRunnable, millis);
        return safeRunnable;
    }

    public static synchronized void b(Runnable job) {
        if (c == null) {
            HandlerThread handlerThread = new HandlerThread("HandlerThread");
            handlerThread.start();
            c = new Handler(handlerThread.getLooper());
        }
        c.post(new a_2(job));
    }

    public static void c(Runnable runnable) {
        d.post(new a_2(runnable));
    }
}
