/*
 * Drives CustomTipAmountInputActivity under Robolectric, launched with a single 15% tipping option
 * in the intent extra "EXTRA_TIP_AMOUNT". The first test checks that typed digits are shown as a
 * dollar amount, and that the update button finishes the screen with result code 551 and the
 * amount as a string extra. The second checks that an amount over the limit keeps the screen open
 * behind an error dialog. It also checks that picking the listed option fills the field with that
 * option's total, and that finishing then returns no amount extra.
 */
package com.syrafen.privaria.ui.screen.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privaria.bff.mobile.client.model.TippingOption;
import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.customtipamountinput.CustomTipAmountInputActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CustomTipAmountInputTest {

    /**
     * Builds a TippingOption through its Parcelable CREATOR by writing four strings in the order
     * the CREATOR reads them: the PERCENTAGE type, the value "15", the label and the total.
     */
    private static TippingOption option(String label, String total) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString(TippingOption.PERCENTAGE);
        parcel.writeString("15");
        parcel.writeString(label);
        parcel.writeString(total);
        // Rewinds the parcel to its start. Without this, reading would begin after the written
        // data and the CREATOR would get no values.
        parcel.setDataPosition(0);
        TippingOption option = TippingOption.CREATOR.createFromParcel(parcel);
        // The option is fully read by now, so the parcel can go back to the pool.
        parcel.recycle();
        return option;
    }

    private CustomTipAmountInputActivity open() {
        ArrayList<TippingOption> options = new ArrayList<>();
        options.add(option("15%", "1.00"));
        // The same key carries the option list in and, in the first test, the chosen amount back
        // out.
        Intent intent = new Intent().putParcelableArrayListExtra("EXTRA_TIP_AMOUNT", options);
        // setClassName gives the intent an explicit component in the app's package for the
        // activity being built. setup() then runs create, start and resume.
        return Robolectric.buildActivity(CustomTipAmountInputActivity.class,
                intent.setClassName("com.syrafen.privaria", CustomTipAmountInputActivity.class.getName())).setup().get();
    }

    @Test
    public void typedDigitsBecomeDollarsAndCentsAndAreReturnedAsTheTip() {
        CustomTipAmountInputActivity activity = open();
        EditText input = activity.findViewById(R.id.custom_tip_amount_input_field);
        // The digits are read as cents: "1235" is 1235 cents, shown as "12.35".
        input.setText("1235");
        assertEquals("12.35", input.getText().toString());

        activity.findViewById(R.id.custom_tip_amount_button_update).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        // 551 is the result code this screen sets when it returns a typed tip.
        assertEquals(551, shadow.getResultCode());
        assertEquals("12.35", shadow.getResultIntent().getStringExtra("EXTRA_TIP_AMOUNT"));
    }

    @Test
    public void aTipAboveTheMaximumIsRefusedAndAPickedOptionIsNoCustomTip() {
        CustomTipAmountInputActivity activity = open();
        EditText input = activity.findViewById(R.id.custom_tip_amount_input_field);
        // "2500" becomes 25.00, which is above the limit of 20 that the expected message is
        // formatted with.
        input.setText("2500");
        activity.findViewById(R.id.custom_tip_amount_button_update).performClick();
        // Runs the main looper's pending work so the error dialog is actually shown before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.invalid_tip_amount_dialog_message, 20), message.getText().toString());

        RecyclerView options = activity.findViewById(R.id.custom_tip_amount_recycler);
        // A RecyclerView binds no view holders until it is measured and laid out, so without this
        // findViewHolderForAdapterPosition(0) would return null.
        options.measure(0, 0);
        options.layout(0, 0, 1000, 200);
        options.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking the option puts its total ("1.00", from option) into the input field.
        assertEquals("1.00", input.getText().toString());
        activity.findViewById(R.id.custom_tip_amount_button_update).performClick();
        assertTrue(activity.isFinishing());
        // Passes whether the screen set no result intent at all or set one without the tip extra.
        assertFalse(shadowOf(activity).getResultIntent() != null
                && shadowOf(activity).getResultIntent().hasExtra("EXTRA_TIP_AMOUNT"));
    }
}
