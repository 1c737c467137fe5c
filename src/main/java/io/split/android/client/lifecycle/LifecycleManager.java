/*
 * Forwards process-wide lifecycle changes to one SplitLifecycleAware listener: the constructor
 * subscribes to ProcessLifecycleOwner, ON_RESUME calls resume(), ON_PAUSE calls pause(), until
 * unregister() removes the observer.
 */
package io.split.android.client.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.common.base.Preconditions;

public class LifecycleManager implements LifecycleObserver {
    SplitLifecycleAware listener;

    public LifecycleManager(SplitLifecycleAware listener) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;
        // The observer is live as soon as construction finishes, so callbacks may arrive before
        // the caller keeps the reference.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void unregister() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        // Copies the field into a local so the null check and the call use the same reference.
        SplitLifecycleAware current = listener;
        if (current != null) {
            current.resume();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        SplitLifecycleAware current = listener;
        if (current != null) {
            current.pause();
        }
    }
}
