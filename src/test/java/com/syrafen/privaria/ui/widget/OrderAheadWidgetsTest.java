/*
 * Robolectric checks of the order-ahead widgets, each built in code against a plain activity. They
 * cover the confirmation step's message visibility, a receipt entry's cent formatting, the
 * discount banner's HTML text, icon size and late icon load, the loading button's states, and the
 * pick-up widget's address lines and map. Each test builds its own widget and reads back only the
 * child views that widget fills in.
 */
package com.syrafen.privaria.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.privaria.bff.mobile.client.model.Store;
import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.orderaheadcheckout.OrderAheadCheckoutPickUpWidget;
import com.syrafen.privaria.ui.screen.transactionhistory.LoadingButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderAheadWidgetsTest {
    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own started
     * activity as the widgets' context.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void confirmationStepHidesAMissingMessageAndOrderEntryFormatsCents() {
        OrderAheadConfirmationStep step = new OrderAheadConfirmationStep(activity, null);
        step.setMessage(R.string.order_ahead_confirmation_step_1_message);
        View message = step.findViewById(R.id.order_ahead_confirmation_step_text_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        // Passing -1 instead of a string resource hides the message view with GONE rather than
        // leaving it empty.
        step.setMessage(-1);
        assertEquals(View.GONE, message.getVisibility());

        // The subtotal entry comes from the inflated receipt layout rather than a constructor.
        // setAmount takes cents, so 1234 shows as twelve dollars and thirty-four cents.
        MobilePayOrderPreviewEntry entry = android.view.LayoutInflater.from(activity)
                .inflate(R.layout.activity_receipt, null).findViewById(R.id.receipt_entry_subtotal);
        entry.setAmount(1234L);
        assertEquals("$12.34", ((TextView) entry.findViewById(R.id.mobile_pay_order_preview_entry_text_amount)).getText().toString());
    }

    @Test
    public void discountBannerDropsParagraphTagsAndGrowsItsIconWhenExtended() {
        DiscountBanner banner = new DiscountBanner(activity, null);
        // The paragraph and bold tags are dropped from the shown text, and only their words are
        // kept.
        banner.setText("<p>Half-price <b>shakes</b></p>");
        assertEquals("Half-price shakes", ((TextView) banner.findViewById(R.id.card_discount_banner_compact_text)).getText().toString());
        View icon = banner.findViewById(R.id.card_discount_banner_compact_icon);
        int compact = icon.getLayoutParams().height;
        banner.setExtended(true);
        // Extended mode scales the icon height by 54/21, so a 42 px compact icon becomes 108 px.
        // The delta of 2 absorbs integer rounding of the scaled size.
        assertEquals(compact * 54 / 21, icon.getLayoutParams().height, 2);
    }

    @Test
    public void discountBannerGivenItsIconBeforeItIsShownLoadsItOnceShown() {
        DiscountBanner banner = new DiscountBanner(activity, null);
        banner.setIcon("http://localhost/offers/rings-icon.png");
        View icon = banner.findViewById(R.id.card_discount_banner_compact_icon);

        // The icon address is set while the banner is detached. Attaching it through
        // setContentView is what makes Glide put its target tag on the icon view, as the assertion
        // checks.
        activity.setContentView(banner);

        assertNotNull("the icon is asked for", icon.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    @Test
    public void loadingButtonIgnoresARepeatedStartAndIdlesWhenStopped() {
        LoadingButton button = new LoadingButton(activity, null);
        new android.widget.FrameLayout(activity).addView(button, 300, 48);
        button.startLoading();
        // A second start while already loading must leave the state at PROGRESS.
        button.startLoading();
        assertEquals(LoadingButton.ButtonState.PROGRESS, button.getState());
        assertFalse(button.isClickable());
        button.stopLoading();
        assertEquals(LoadingButton.ButtonState.IDLE, button.getState());
    }

    @Test
    public void pickUpWidgetShowsTheStoreAddressBesideAFixedMap() {
        OrderAheadCheckoutPickUpWidget widget = new OrderAheadCheckoutPickUpWidget(activity, null);
        Store store = new Store.Builder().withStreetAddress("1 Main St").withCity("Tulsa").withState("OK")
                .withPostalCode("74103").withLatitude(36.15).withLongitude(-95.99).build();
        widget.setStore(store);
        // The main looper is drained so that any work setStore posted has run before the address
        // lines are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 Main St", ((TextView) widget.findViewById(R.id.widget_store_address_text_address_line_1)).getText().toString());
        assertEquals("Tulsa, OK 74103", ((TextView) widget.findViewById(R.id.widget_store_address_text_address_line_2)).getText().toString());
        // The map next to the address must not take clicks.
        assertFalse(widget.findViewById(R.id.order_ahead_checkout_pick_up_map).isClickable());
    }
}
