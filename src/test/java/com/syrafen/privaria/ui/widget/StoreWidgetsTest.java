/*
 * Checks the store-related widgets: the address widget's lines, colour attribute and optional
 * description, the map address card, both tooltip views, the map view's touch callback, and the
 * toolbar's title, action icon and up button. The store helper builds the same sample store each
 * time and varies only its description, which it sets by reflection.
 */
package com.syrafen.privaria.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.privaria.bff.mobile.client.model.Store;
import com.syrafen.privaria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreWidgetsTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own started activity as
     * the widgets' context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The description is written straight into the private streetAddressDescription field. A
     * reflection failure is rethrown as AssertionError, so the test fails instead of running with
     * the wrong store.
     */
    private static Store store(String description) {
        Store store = new Store.Builder().withStreetAddress("8720 E Kellogg Dr").withCity("Wichita").withState("KS")
                .withPostalCode("67207").build();
        try {
            java.lang.reflect.Field field = Store.class.getDeclaredField("streetAddressDescription");
            field.setAccessible(true);
            field.set(store, description);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return store;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void storeAddressShowsTheStoreInTheGivenColour() {
        // The colour attribute #ff0000 equals Color.RED, which the second address line must use.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.storeAddressTextColor, "#ff0000").build();
        SonicStoreAddressWidget widget = new SonicStoreAddressWidget(activity, attrs);

        widget.setCurrentStore(store("Next to the mall"));
        assertEquals("8720 E Kellogg Dr", text(widget, R.id.widget_store_address_text_address_line_1));
        // Line two joins the city, a comma, the state and the postal code.
        assertEquals("Wichita, KS 67207", text(widget, R.id.widget_store_address_text_address_line_2));
        assertEquals(Color.RED, ((TextView) widget.findViewById(R.id.widget_store_address_text_address_line_2)).getCurrentTextColor());
        // A store with a description shows the description view. A null description hides it with
        // GONE.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.storeLocationDescription).getVisibility());

        widget.setCurrentStore(store(null));
        assertEquals(View.GONE, widget.findViewById(R.id.storeLocationDescription).getVisibility());
    }

    @Test
    public void mapAddressShowsTitleStreetAndCity() {
        MapAddressWidget widget = new MapAddressWidget(activity, null);
        // bind takes the store and the title text separately, and the title view shows the given
        // text unchanged.
        widget.bind(store(null), "Your store");
        assertEquals("Your store", text(widget, R.id.map_address_title));
        assertEquals("Wichita, KS 67207", text(widget, R.id.map_address_text_state_store));
    }

    @Test
    public void tooltipShowsOnlyWhatItIsGiven() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tooltipTitle, "@string/store_location_onboarding_title")
                .addAttribute(R.attr.tooltipMessage, "@string/store_location_onboarding_message")
                .build();
        Tooltip tooltip = new Tooltip(activity, attrs);
        assertEquals(View.VISIBLE, tooltip.findViewById(R.id.tooltip_text_title).getVisibility());
        assertEquals(activity.getString(R.string.store_location_onboarding_message), text(tooltip, R.id.tooltip_text_message));
        // The button stays GONE until setButtonText gives it a label.
        assertEquals(View.GONE, tooltip.findViewById(R.id.tooltip_button).getVisibility());

        tooltip.setButtonText("Got it");
        assertEquals(View.VISIBLE, tooltip.findViewById(R.id.tooltip_button).getVisibility());

        // TooltipWidget reads a plain string attribute rather than a resource reference.
        TooltipWidget widget = new TooltipWidget(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.tooltipWidgetText, "Tap a store").build());
        assertEquals("Tap a store", text(widget, R.id.tooltip_text));
    }

    @Test
    public void mapViewReportsEveryTouchBeforeTheMap() {
        TouchInterceptingMapView map = new TouchInterceptingMapView(activity, null);
        // A one-element array serves as the counter, because the lambda cannot reassign a local
        // variable.
        int[] touches = {0};
        map.setOnTouchInterceptListener(() -> touches[0]++);
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // The listener is called for the down event and for the up event, two calls in all.
        assertEquals(2, touches[0]);
    }

    /** A screen whose layout has the toolbar. */
    public static class ToolbarScreen extends base.BaseActivity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The layout includes the toolbar and its up button, so a click on it can act on this
            // running screen.
            setContentView(R.layout.activity_store_location_detail);
        }
    }

    @Test
    public void toolbarShowsItsTitleAndActionAndItsUpButtonLeaves() {
        Toolbar toolbar = new Toolbar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.toolbarTitle, "@string/store_location_detail_hours").build());
        assertEquals("Hours", text(toolbar, R.id.toolbar_text_title));
        assertEquals(View.GONE, toolbar.findViewById(R.id.toolbar_action).getVisibility());
        toolbar.setActionButton(R.drawable.ic_favorite_selected_white);
        assertEquals(View.VISIBLE, toolbar.findViewById(R.id.toolbar_action).getVisibility());
        // Passing -1 removes the action icon and hides its view again.
        toolbar.setActionButton(-1);
        assertEquals(View.GONE, toolbar.findViewById(R.id.toolbar_action).getVisibility());

        // Inside a started screen, a click on the up button leaves that screen finishing.
        ToolbarScreen screen = Robolectric.buildActivity(ToolbarScreen.class).setup().get();
        screen.findViewById(R.id.toolbar_button_up).performClick();
        assertTrue(screen.isFinishing());
    }
}
