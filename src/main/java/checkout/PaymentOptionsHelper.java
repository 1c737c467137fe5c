/*
 * Shows a blocking spinner dialog for a checkout screen, with optional text beneath it, and keeps
 * it up until dismiss.
 */
package checkout;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * The checkout's blocking progress dialog, with an optional message under the spinner.
 */
public class PaymentOptionsHelper {
    private final Activity activity;
    private AlertDialog dialog;
    private TextView messageView;

    public PaymentOptionsHelper(Activity activity) {
        this.activity = activity;
    }

    public void showLoading() {
        // A dialog that is already showing is reused, so repeated calls never stack dialogs.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // Converts 24dp to pixels; for example, at density 2.0 the padding is 48 px.
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(activity));
        messageView = new TextView(activity);
        messageView.setGravity(Gravity.CENTER);
        content.addView(messageView);
        // It is not cancelable, so back and outside taps leave it open.
        dialog = new AlertDialog.Builder(activity).setView(content).setCancelable(false).show();
    }

    public void showMessage(String message) {
        // Calling showLoading first ensures messageView exists.
        showLoading();
        messageView.setText(message);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
