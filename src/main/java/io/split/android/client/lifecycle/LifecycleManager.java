package io.split.android.client.lifecycle;

import androidx.lifecycle.f_2;
import androidx.lifecycle.i_2;
import androidx.lifecycle.s;
import androidx.lifecycle.t;

import d.e.b.a.j_2;

import f.b.a.a.c0.i.e_2;

public class LifecycleManager implements i_2 {
    e_2 listener;

    public LifecycleManager(e_2 listener) {
        j_2.a(listener);
        this.listener = listener;
        t.g().getLifecycle().a(this);
    }

    public void unregister() {
        t.g().getLifecycle().b(this);
    }

    @s(f_2.a_2.ON_RESUME)
    private void onResume() {
        // Read the field once: listener is non-final and package-visible, so it could change
        // between the null check and the call.
        e_2 current = listener;
        if (current != null) {
            current.n();
        }
    }

    @s(f_2.a_2.ON_PAUSE)
    private void onPause() {
        e_2 current = listener;
        if (current != null) {
            current.h();
        }
    }
}
