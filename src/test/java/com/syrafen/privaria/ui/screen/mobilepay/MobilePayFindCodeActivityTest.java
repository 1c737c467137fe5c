/*
 * Checks that the find-code screen picks its title, message and picture from the keypad that
 * opened it. The order-ahead check-in keypad leads to the stall variant, and the plain mobile pay
 * keypad leads to the default one. A FakeBackend answers the store and current order restoration
 * requests, and the current store id is written into the sessionPrefs preferences before any
 * screen is built. The helper taps a keypad's find-code link, captures the intent that tap started
 * and builds the find-code screen from it, so the extras the keypad attached are what decide the
 * variant.
 */
package com.syrafen.privaria.ui.screen.mobilepay;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.testing.FakeBackend;
import com.syrafen.privaria.ui.screen.mobilepayentercode.MobilePayEnterCodeActivity;
import com.syrafen.privaria.ui.screen.mobilepayfindcode.MobilePayFindCodeActivity;
import com.syrafen.privaria.ui.screen.orderaheadentercode.OrderAheadEnterCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MobilePayFindCodeActivityTest {
    private static final String STORE = "{\"number\":\"1001\",\"name\":\"Main St\",\"streetAddress\":\"1 Main St\"}";

    /** Taps the keypad's find-code link and opens what it starts. */
    private static MobilePayFindCodeActivity findCodeFrom(Activity keypad) {
        keypad.findViewById(R.id.mobile_pay_enter_code_button_find_code).performClick();
        // getNextStartedActivity removes the entry it returns, so each call to this helper sees
        // only the launch caused by its own click.
        Intent next = shadowOf(keypad).getNextStartedActivity();
        assertEquals(MobilePayFindCodeActivity.class.getName(), next.getComponent().getClassName());
        // Building from the captured intent rather than a bare one carries over the keypad's
        // extras, and setup runs the screen through create, start and resume before it is
        // returned.
        return Robolectric.buildActivity(MobilePayFindCodeActivity.class, next).setup().get();
    }

    /**
     * Compares both texts with the given string resources and the image with the drawable resource
     * it was created from, so a variant with the right words but the wrong picture still fails.
     */
    private static void assertShows(MobilePayFindCodeActivity screen, int title, int message, int image) {
        assertEquals(screen.getString(title), ((TextView) screen.findViewById(R.id.toolbar_text_title)).getText().toString());
        assertEquals(screen.getString(message), ((TextView) screen.findViewById(R.id.mobile_pay_find_code_text_message)).getText().toString());
        assertEquals(image, shadowOf(((ImageView) screen.findViewById(R.id.mobile_pay_find_code_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theOrderAheadKeypadPointsToTheStallNumberAndTheMobilePayKeypadToTheWindowCode() throws Exception {
        // Canned JSON for the two requests: store 1001 itself, and an order restoration holding an
        // OPEN order request at that same store.
        FakeBackend backend = new FakeBackend().on("GET location/stores/1001", STORE).on("GET orderRestorations/current",
                "{\"store\":" + STORE + ",\"orderRequest\":{\"id\":7,\"storeId\":\"1001\",\"state\":\"OPEN\"}}");
        // commit() writes synchronously, so the store id is already stored when the first activity
        // below reads the preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("sessionPrefs", Context.MODE_PRIVATE)
                .edit().putString("currentStoreId", "1001").commit();

        // reached from the order-ahead check-in screen
        OrderAheadEnterCodeActivity checkIn = Robolectric.setupActivity(OrderAheadEnterCodeActivity.class);
        // The link is tapped only after the backend holds a body for the restoration request, so
        // the check-in screen's start-up request has gone out before the find-code screen is
        // opened.
        await(() -> backend.bodyOf("GET orderRestorations/current") != null);
        assertShows(findCodeFrom(checkIn), R.string.mobile_pay_find_code_title_stall,
                R.string.mobile_pay_find_code_message_stall, R.drawable.img_find_code_stall);

        // the mobile pay keypad, opened by class name with no check-in type
        MobilePayEnterCodeActivity keypad = Robolectric.setupActivity(MobilePayEnterCodeActivity.class);
        // The same helper on a keypad opened without a type must yield the default strings and
        // drawable, not the stall ones.
        assertShows(findCodeFrom(keypad), R.string.mobile_pay_find_code_title,
                R.string.mobile_pay_find_code_message, R.drawable.img_find_code);
        backend.shutdown();
    }
}
