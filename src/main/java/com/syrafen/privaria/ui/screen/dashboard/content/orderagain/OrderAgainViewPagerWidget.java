/*
 * A ViewPager that ignores swipe gestures unless paging has been switched on through
 * setPagingEnabled.
 */
package com.syrafen.privaria.ui.screen.dashboard.content.orderagain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class OrderAgainViewPagerWidget extends ViewPager {

    /**
     * Starts false, so touches do nothing to the pager until setPagingEnabled(true) is called.
     */
    private boolean pagingEnabled = false;

    public OrderAgainViewPagerWidget(Context context, AttributeSet attribs) {
        super(context, attribs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (pagingEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // Not intercepting leaves the touch to child views instead of starting a page drag.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pagingEnabled) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    public void setPagingEnabled(boolean val) {
        pagingEnabled = val;
    }
}
