/*
 * RecyclerView adapter over a single Object list. addCreditCards and addGiftCards append in the
 * order they are called, and one extra add row always follows the list. Cards and gift cards share
 * a row layout and differ only in how they are bound, and every tap is forwarded to
 * PaymentMethodsPresenter. None of clear or the add methods calls notifyDataSetChanged.
 */
package paymentmethods;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.Svc;
import com.syrafen.privaria.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import util.CardNumberFormatter;

/**
 * The wallet's rows: payment cards, then gift cards, then "add a payment method".
 */
public class PaymentMethodsAdapter extends RecyclerView.Adapter<PaymentMethodsAdapter.RowHolder> {
    /**
     * Each row inside methods is TYPE_METHOD; the single row past the end is TYPE_ADD.
     */
    private static final int TYPE_METHOD = 0;
    private static final int TYPE_ADD = 1;

    private final Activity activity;
    private final PaymentMethodsPresenter presenter;
    /**
     * Holds CreditCard and Svc objects together; binding tells them apart with instanceof and
     * casts anything that is not a CreditCard to Svc.
     */
    private final List<Object> methods = new ArrayList<>();

    public PaymentMethodsAdapter(Activity activity, PaymentMethodsPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    public void clear() {
        methods.clear();
    }

    public void addCreditCards(List<CreditCard> cards) {
        if (cards != null) {
            methods.addAll(cards);
        }
    }

    public void addGiftCards(List<Svc> svcs) {
        if (svcs != null) {
            methods.addAll(svcs);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list, for the trailing add row, so an empty wallet still shows one
        // row.
        return methods.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < methods.size() ? TYPE_METHOD : TYPE_ADD;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_METHOD ? R.layout.item_payment_method : R.layout.item_add_payment_method;
        return new RowHolder(LayoutInflater.from(activity).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        // Example: with 2 cards and 1 gift card, positions 0 to 2 bind methods and position 3 is
        // the add row.
        if (position >= methods.size()) {
            holder.itemView.setOnClickListener(v -> presenter.onAddPaymentMethodClicked());
            return;
        }
        Object method = methods.get(position);
        if (method instanceof CreditCard) {
            CreditCard card = (CreditCard) method;
            holder.title.setText(CardNumberFormatter.formatLastFourDigits(card.getLast4Digits()));
            holder.title.setCompoundDrawablesWithIntrinsicBounds(CardNumberFormatter.getBrandIcon(card.getBrand()), 0, 0, 0);
            // An expired card shows the expired label in place of the holder name.
            holder.detail.setText(CardNumberFormatter.isExpired(card.getExpiry())
                    ? activity.getString(R.string.payment_methods_expired) : card.getCardHolder());
            holder.itemView.setOnClickListener(v -> presenter.onCreditCardClicked(card));
        } else {
            Svc svc = (Svc) method;
            holder.title.setText(activity.getString(R.string.payment_methods_gift_card,
                    CardNumberFormatter.formatLastFourDigits(svc.getCardNumber())));
            holder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_card_gift, 0, 0, 0);
            // Balance is read as cents: 1250 becomes 12.5 and is shown as $12.50 in US currency
            // format.
            holder.detail.setText(NumberFormat.getCurrencyInstance(Locale.US).format(svc.getCardBalance() / 100.0));
            holder.itemView.setOnClickListener(v -> presenter.onSvcClicked(svc));
        }
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView detail;

        /**
         * The same holder serves both layouts; the add row's binding never reads title or detail.
         */
        RowHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.payment_method_text_title);
            detail = itemView.findViewById(R.id.payment_method_text_detail);
        }
    }
}
