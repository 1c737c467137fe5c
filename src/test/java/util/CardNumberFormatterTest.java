/*
 * Runs the card form's text watchers on EditTexts in a Robolectric activity and checks the text
 * after each edit. The tests cover number grouping by brand, when the expiry slash appears, and
 * focus moving to the next field once a field reaches its maximum length.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zc.InputWatchers;

/** The card form's text watchers on real fields. */
@RunWith(RobolectricTestRunner.class)
public class CardNumberFormatterTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets a freshly set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private EditText field(android.text.TextWatcher watcher) {
        EditText field = new EditText(activity);
        field.addTextChangedListener(watcher);
        return field;
    }

    @Test
    public void numbersAreGroupedByBrand() {
        EditText visa = field(new CardNumberFormatter.DefaultNumberFormatter());
        visa.setText("4111111111111111");
        EditText amex = field(new CardNumberFormatter.AmexNumberFormatter());
        // The input is already grouped 4-4-4-3, and the watcher regroups the 15 digits as 4-6-5.
        amex.setText("3782 8224 6310 005");

        assertEquals("4111 1111 1111 1111", visa.getText().toString());
        assertEquals("3782 822463 10005", amex.getText().toString());
    }

    @Test
    public void expiryGetsItsSlashOnceTheYearBegins() {
        EditText expiry = field(new CardNumberFormatter.ExpirationDateFormatter());
        expiry.setText("12");
        assertEquals("12", expiry.getText().toString());
        // "12" plus "2" makes "122", and the watcher writes it as "12/2".
        expiry.append("2");
        assertEquals("12/2", expiry.getText().toString());
    }

    @Test
    public void fullFieldMovesTheFocusOn() {
        LinearLayout form = new LinearLayout(activity);
        EditText cvv = new EditText(activity);
        EditText zip = new EditText(activity);
        form.addView(cvv);
        form.addView(zip);
        // Attaching the layout to the activity lets the two fields take focus, so hasFocus can be
        // checked.
        activity.setContentView(form);
        InputWatchers.LengthFilterWatcher watcher = new InputWatchers.LengthFilterWatcher(zip, 3);
        cvv.addTextChangedListener(watcher);
        cvv.requestFocus();

        // The watcher was built with a maximum of 3, so raising it to 4 here makes three digits
        // stay in the CVV field and only the fourth moves focus on.
        watcher.setMaxLength(4);
        cvv.setText("123");
        assertTrue(cvv.hasFocus());
        cvv.setText("1234");
        assertTrue(zip.hasFocus());
    }
}
