/*
 * Builds a real CoordinatorLayout with an AppBarLayout driven by FixAppBarLayoutBehaviour and a
 * NestedScrollView below it, lays the window out, and feeds the behaviour upward pre-scrolls
 * directly. A touch pre-scroll must leave the list's nested scroll running. A fling pre-scroll
 * with the app bar fully open must end it.
 */
package com.syrafen.privaria.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.syrafen.privaria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stores.StoreTestSupport;

@RunWith(RobolectricTestRunner.class)
public class FixAppBarLayoutBehaviourTest {

    @Test
    public void aFlingStopsOnceTheAppBarIsFullyOpen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before the AppBarLayout is created, because Material views read their
        // styling from the context theme when they are constructed.
        activity.setTheme(R.style.AppTheme);
        CoordinatorLayout coordinator = new CoordinatorLayout(activity);
        AppBarLayout appBar = new AppBarLayout(activity);
        View header = new View(activity);
        AppBarLayout.LayoutParams headerParams = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200);
        // The scroll flag lets the 200 px header scroll away, so the app bar has room to move.
        headerParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        appBar.addView(header, headerParams);
        FixAppBarLayoutBehaviour behaviour = new FixAppBarLayoutBehaviour();
        CoordinatorLayout.LayoutParams appBarParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        appBarParams.setBehavior(behaviour);
        coordinator.addView(appBar, appBarParams);
        NestedScrollView list = new NestedScrollView(activity);
        // A 5000 px child makes the list taller than the window, so the list can scroll.
        list.addView(new View(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5000));
        CoordinatorLayout.LayoutParams listParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        coordinator.addView(list, listParams);
        activity.setContentView(coordinator);
        // Laying out the window gives the app bar its size and an offset of 0 before any scroll.
        StoreTestSupport.layout(activity.getWindow().getDecorView());

        // a touch scroll down at the top keeps going
        list.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
        // dy of -10 scrolls toward the top, and the consumed array is a fresh scratch pair.
        behaviour.onNestedPreScroll(coordinator, appBar, list, 0, -10, new int[2], ViewCompat.TYPE_TOUCH);
        assertTrue(list.hasNestedScrollingParent(ViewCompat.TYPE_TOUCH));

        // a fling down with the app bar fully open (offset 0) stops
        list.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH);
        assertTrue(list.hasNestedScrollingParent(ViewCompat.TYPE_NON_TOUCH));
        // The same upward step as a non-touch fling, with the bar already at offset 0, makes the
        // behaviour stop the list's fling, so its nested-scrolling parent for that type is gone.
        behaviour.onNestedPreScroll(coordinator, appBar, list, 0, -10, new int[2], ViewCompat.TYPE_NON_TOUCH);
        assertFalse(list.hasNestedScrollingParent(ViewCompat.TYPE_NON_TOUCH));
    }
}
