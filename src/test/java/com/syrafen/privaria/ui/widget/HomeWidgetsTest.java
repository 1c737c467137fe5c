/*
 * Creates home screen widgets directly inside a bare Activity and checks each one's plain
 * behaviour. The tests cover the orbit's child count with and without dots and the order-again
 * pager refusing a touch down. They also cover the order button's label and width as its item
 * count, pill state and stall number change.
 */
package com.syrafen.privaria.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.dashboard.PlanetaryOrbitWidget;
import com.syrafen.privaria.ui.screen.dashboard.content.orderagain.OrderAgainViewPagerWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeWidgetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void orbitWithoutDotsDrawsOnlyThePath() {
        // orbitDotCount is passed as a string attribute; 0 leaves one child, while 3 adds just one
        // further child, not one per dot.
        AttributeSet none = Robolectric.buildAttributeSet().addAttribute(R.attr.orbitDotCount, "0").build();
        AttributeSet three = Robolectric.buildAttributeSet().addAttribute(R.attr.orbitDotCount, "3").build();
        assertEquals(1, new PlanetaryOrbitWidget(activity, none).getChildCount());
        assertEquals(2, new PlanetaryOrbitWidget(activity, three).getChildCount());
    }

    @Test
    public void orderAgainPagerIgnoresSwipesUntilPagingIsEnabled() {
        OrderAgainViewPagerWidget pager = new OrderAgainViewPagerWidget(activity, null);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) with no meta state; both handlers are expected to
        // refuse it while paging is off.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertFalse(pager.onTouchEvent(down));
        assertFalse(pager.onInterceptTouchEvent(down));
    }

    @Test
    public void orderButtonLabelFollowsTheOrder() {
        OrderButtonView button = new OrderButtonView(activity, null);
        // Gives the button a known width of 100, so the pill width and the return to 100 can be
        // checked.
        button.setLayoutParams(new android.widget.FrameLayout.LayoutParams(100, 100));
        // The label is the button's second child.
        TextView label = (TextView) button.getChildAt(1);
        assertEquals("ORDER", label.getText().toString());
        button.setItemCount(true, 2);
        assertEquals("PICK UP 2 ITEMS", label.getText().toString());
        button.expandToPill();
        // Expanding to a pill doubles the width from 100 to 200.
        assertEquals(200, button.getLayoutParams().width);
        button.setStallNumberCount(7);
        assertEquals("STALL 7", label.getText().toString());
        // Clearing the item count collapses the button, restores the 100 width and resets the
        // label to "ORDER", even after a stall number was shown.
        button.setItemCount(false, 0);
        assertFalse(button.isExpanded());
        assertEquals(100, button.getLayoutParams().width);
        assertEquals("ORDER", label.getText().toString());
    }
}
