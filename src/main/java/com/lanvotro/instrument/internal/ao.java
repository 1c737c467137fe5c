package com.lanvotro.instrument.internal;

import android.view.View;

/**
 * A tracker of one view instance.
 * internal
 */
public abstract class ao {
    /** The tracked view. */
    abstract View b();

    /** Points the tracker at the view again. */
    abstract void a(View view);
}
