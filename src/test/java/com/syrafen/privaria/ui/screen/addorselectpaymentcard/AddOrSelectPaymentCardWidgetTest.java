/*
 * Checks under Robolectric that the payment-card widget first offers only its add container. Once
 * setCard receives a card, it shows a select container with the card's last four digits and an
 * expired marker, and hides the add container. The widget is built on a bare Activity. The taps
 * list records callback names in click order, so one list assertion proves that each container's
 * click reached the matching callback method.
 */
package com.syrafen.privaria.ui.screen.addorselectpaymentcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.privaria.bff.mobile.client.model.CreditCard;
import com.syrafen.privaria.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddOrSelectPaymentCardWidgetTest {
    /**
     * JUnit makes a fresh instance per test method, so each test gets its own activity, widget and
     * tap list. The activity field must come before the widget, which is constructed from it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AddOrSelectPaymentCardWidget widget = new AddOrSelectPaymentCardWidget(activity, null);
    private final List<String> taps = new ArrayList<>();

    {
        // The instance initializer runs after the field initializers above, so the widget and the
        // list already exist when the callback is registered.
        widget.setClickCallback(new AddOrSelectPaymentCardWidget.ClickCallback() {
            @Override
            public void onAddCardClicked() {
                taps.add("add");
            }

            @Override
            public void onSelectCardClicked() {
                taps.add("select");
            }
        });
    }

    @Test
    public void offersToAddUntilACardIsChosenThenShowsIt() {
        widget.findViewById(R.id.add_or_select_payment_card_container_add).performClick();
        // Before any card is set, the select container is absent from the widget's view tree, not
        // merely hidden.
        assertNull(widget.findViewById(R.id.add_or_select_payment_card_container_select));

        // Gson fills the CreditCard fields directly from the JSON keys. The assertions below
        // expect this expiration date to make the widget show its expired marker.
        widget.setCard(new Gson().fromJson("{\"cardIdentifier\":\"c1\",\"lastFourDigits\":\"4242\","
                + "\"cardType\":\"visa\",\"expirationDate\":\"0120\"}", CreditCard.class));
        View select = widget.findViewById(R.id.add_or_select_payment_card_container_select);
        select.performClick();

        assertEquals("4242",
                ((TextView) widget.findViewById(R.id.select_payment_card_text_last_four_digits)).getText().toString());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.select_payment_card_text_expired).getVisibility());
        // With a card set, the add container is GONE, so it no longer takes space or clicks.
        assertEquals(View.GONE, widget.findViewById(R.id.add_or_select_payment_card_container_add).getVisibility());
        // The order "add" then "select" proves that the add tap came before setCard and the select
        // tap after it.
        assertEquals(List.of("add", "select"), taps);
    }
}
