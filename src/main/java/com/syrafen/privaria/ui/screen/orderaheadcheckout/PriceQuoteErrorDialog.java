/*
 * Builds a non-cancelable alert listing each price-quote error on its own bulleted line under an
 * optional message. newInstance puts the errors, title and message into the fragment's arguments
 * so they survive recreation. onCreateDialog rebuilds the text from those arguments. The listener
 * is a plain field, so it must be set through setListener after each creation, or OK does nothing.
 */
package com.syrafen.privaria.ui.screen.orderaheadcheckout;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.privaria.bff.mobile.client.model.PriceQuoteError;
import com.syrafen.privaria.R;
import com.syrafen.privaria.analytics.AnalyticsEvent;
import com.syrafen.privaria.util.Logger;

import java.util.ArrayList;

/**
 * Lists what the store could not price (each error's description) under a message; OK tells the
 * listener, which takes those items off the order.
 */
public class PriceQuoteErrorDialog extends DialogFragment {
    /**
     * Argument keys; the values live in the fragment's Bundle, not in fields.
     */
    private static final String ARG_ERRORS = "errors";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    public interface PriceQuoteErrorDialogListener {
        void onPriceQuoteErrorsAcknowledged(ArrayList<PriceQuoteError> errors);
    }

    /**
     * Not saved in the arguments, so a fragment the system recreates has no listener until
     * setListener is called again.
     */
    private PriceQuoteErrorDialogListener listener;

    public static PriceQuoteErrorDialog newInstance(AnalyticsEvent analyticsEvent, ArrayList<PriceQuoteError> errors,
                                                    String title, String message) {
        // The event is only logged here, once per dialog built.
        if (analyticsEvent != null) {
            Logger.info("Analytics", analyticsEvent.toString());
        }
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_ERRORS, errors);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        PriceQuoteErrorDialog dialog = new PriceQuoteErrorDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(PriceQuoteErrorDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        final ArrayList<PriceQuoteError> errors = args.getParcelableArrayList(ARG_ERRORS);
        // Starts from the message, or from an empty string if none was given. For message
        // "Removed:" and two errors described A and B, the result is "Removed:\n• A\n• B". An
        // error with no description shows its code instead.
        StringBuilder message = new StringBuilder(args.getString(ARG_MESSAGE, ""));
        if (errors != null) {
            for (PriceQuoteError error : errors) {
                message.append("\n\u2022 ").append(error.getDescription() != null ? error.getDescription() : error.getCode());
            }
        }
        String title = args.getString(ARG_TITLE);
        // With cancel disabled, the OK button is the only way out, so the listener always hears of
        // a dismissal made by the user.
        setCancelable(false);
        return new AlertDialog.Builder(requireContext())
                .setTitle(title != null ? title : getString(R.string.price_quote_error_dialog_title))
                .setMessage(message.toString())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        // An empty list replaces a missing one, so the listener never receives
                        // null.
                        listener.onPriceQuoteErrorsAcknowledged(errors != null ? errors : new ArrayList<>());
                    }
                })
                .create();
    }
}
