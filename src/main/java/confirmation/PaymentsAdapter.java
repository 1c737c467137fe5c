/*
 * Turns each payment of an order into a row label and an amount for LineAdapter, choosing the
 * label by funding source type.
 */
package confirmation;

import android.view.View;

import com.privaria.bff.mobile.client.model.Payment;
import com.syrafen.privaria.R;
import com.syrafen.privaria.util.MoneyFormatter;

/**
 * What an order was paid with: a gift card, Google Pay or a credit card, and the amount.
 */
public class PaymentsAdapter extends LineAdapter<Payment> {
    @Override
    protected String description(View row, Payment payment) {
        // SVC payments show the stored value card's last four digits, and this check runs before
        // the card label so such a payment never reaches it.
        if (Payment.SVC.equals(payment.getFundingSourceType())) {
            return row.getContext().getString(R.string.payment_line_gift_card, lastFour(payment.getStoredValueCardNumber()));
        }
        if (Payment.GOOGLE_PAY.equals(payment.getFundingSourceType())) {
            return row.getContext().getString(R.string.google_pay);
        }
        // Any other funding source, null included, takes the card label; a missing network becomes
        // empty text rather than "null".
        return row.getContext().getString(R.string.payment_line_card,
                payment.getCardNetwork() != null ? payment.getCardNetwork() : "", lastFour(payment.getCardLastFourDigits()));
    }

    @Override
    protected String amount(Payment payment) {
        return MoneyFormatter.format(payment.getPaymentAmount());
    }

    private static String lastFour(String number) {
        if (number == null) {
            return "";
        }
        // Example: "4111111111111111" gives "1111"; a number of four characters or fewer is shown
        // whole, and null gives empty text.
        return number.length() > 4 ? number.substring(number.length() - 4) : number;
    }
}
