/*
 * Dispatches lifecycle events to MaintenanceModeObserver: ON_START calls onForeground and ON_STOP
 * calls onBackground. When a MethodCallsLogger is given, its approveCall decides whether each call
 * goes ahead.
 */
package com.syrafen.privaria.observer;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MaintenanceModeObserver_LifecycleAdapter implements GeneratedAdapter {
    final MaintenanceModeObserver observer;

    MaintenanceModeObserver_LifecycleAdapter(MaintenanceModeObserver observer) {
        this.observer = observer;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The observer declares no ON_ANY method, so the any-event pass returns without doing
        // anything.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onForeground", 1)) {
                observer.onForeground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onBackground", 1)) {
                observer.onBackground();
            }
            return;
        }
    }
}
