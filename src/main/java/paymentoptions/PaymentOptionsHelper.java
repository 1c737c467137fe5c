package paymentoptions;

import android.app.Activity;
import android.widget.Toast;

import com.syrafen.privaria.R;

/**
 * Tells the user that the payment options they were choosing from have changed (a card was
 * edited or removed on the way); the note outlasts the screen that shows it.
 */
public class PaymentOptionsHelper {
    private final Activity activity;

    public PaymentOptionsHelper(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        Toast.makeText(activity.getApplicationContext(), R.string.payment_options_updated, Toast.LENGTH_SHORT).show();
    }
}
