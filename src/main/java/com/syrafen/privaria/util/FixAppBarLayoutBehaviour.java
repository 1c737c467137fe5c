/*
 * AppBarLayout behaviour that lets the default nested-scroll handling run, then stops a
 * fling-driven scroll once the bar is already fully expanded or fully collapsed in the direction
 * it is moving. Both the pre-scroll and post-scroll callbacks run the same check.
 */
package com.syrafen.privaria.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBarLayout behaviour that stops a non-touch nested scroll of the target view once the
 * AppBarLayout has reached the end of its scroll range in the direction of the scroll.
 */

public class FixAppBarLayoutBehaviour extends AppBarLayout.Behavior {
    /**
     * An offset of 0 means fully expanded, and -getTotalScrollRange() means fully collapsed. For
     * example, with a range of 200, a non-touch scroll with dy > 0 at offset -200 is stopped, as
     * is one with dy < 0 at offset 0. Touch scrolls are never stopped.
     */
    private void handleOverscroll(int dy, AppBarLayout child,View target,int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            int currentScroll = getTopAndBottomOffset();
            if (dy < 0 && currentScroll == 0 || dy > 0 && currentScroll == -child.getTotalScrollRange()) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        // super runs first, so the offset checked afterwards already includes this step's
        // movement.
        super.onNestedScroll(coordinatorLayout, child, target,
                dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        handleOverscroll(dyUnconsumed,child,target,type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
        handleOverscroll(dy,abl,target,type);
    }

    @SuppressWarnings("unused")
    public FixAppBarLayoutBehaviour() {}

    @SuppressWarnings("unused")
    public FixAppBarLayoutBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
