/*
 * Adapter for the payment options list. It holds a Google Pay sentinel, then CreditCard and Svc
 * objects in the order they were added, followed by one add row. During binding, each option row
 * asks PaymentOptionsPresenter whether it is checked. A tap on the row or on its radio tells the
 * presenter, then rebinds every row so the checked radio follows the choice. clear and the add
 * methods do not notify the adapter.
 */
package paymentoptions;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.Payment;
import com.privaria.bff.mobile.client.model.Svc;
import com.syrafen.privaria.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import util.CardNumberFormatter;

/**
 * One choosable row per way to pay (Google Pay first when ready, then cards with an edit button,
 * then gift cards), and "add a payment method" last.
 */
public class PaymentOptionsAdapter extends RecyclerView.Adapter<PaymentOptionsAdapter.RowHolder> {
    private static final int TYPE_OPTION = 0;
    private static final int TYPE_ADD = 1;
    /**
     * Identity sentinel standing for Google Pay in the list; binding compares it with ==, so no
     * other object can match it.
     */
    private static final Object GOOGLE_PAY = new Object();

    private final Activity activity;
    private final PaymentOptionsPresenter presenter;
    /**
     * Fixed at construction, so whether Google Pay leads the list never changes for this adapter.
     */
    private final boolean googlePayReady;
    private final List<Object> options = new ArrayList<>();

    public PaymentOptionsAdapter(Activity activity, PaymentOptionsPresenter presenter, boolean googlePayReady) {
        this.activity = activity;
        this.presenter = presenter;
        this.googlePayReady = googlePayReady;
        // Called here so a ready Google Pay row exists before any cards are added.
        clear();
    }

    /** Leaves Google Pay alone (when ready). */
    public void clear() {
        options.clear();
        if (googlePayReady) {
            options.add(GOOGLE_PAY);
        }
    }

    public void addCreditCards(List<CreditCard> cards) {
        if (cards != null) {
            options.addAll(cards);
        }
    }

    public void addGiftCards(List<Svc> svcs) {
        if (svcs != null) {
            options.addAll(svcs);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the options, for the add row; with Google Pay ready and no cards, that
        // gives two rows.
        return options.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < options.size() ? TYPE_OPTION : TYPE_ADD;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_OPTION ? R.layout.item_payment_option : R.layout.item_add_payment_method;
        return new RowHolder(LayoutInflater.from(activity).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        if (position >= options.size()) {
            holder.itemView.setOnClickListener(v -> presenter.onAddPaymentMethodClicked());
            return;
        }
        Object option = options.get(position);
        // Each branch sets this to the presenter call for its option, and the row and radio
        // listeners both run it.
        Runnable select;
        if (option == GOOGLE_PAY) {
            holder.title.setText(R.string.payment_options_google_pay);
            holder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_card_google_pay, 0, 0, 0);
            // Rows are recycled, so each branch sets the detail text and edit visibility itself;
            // otherwise a row could keep an earlier card's text or edit button.
            holder.detail.setText("");
            holder.edit.setVisibility(View.GONE);
            // A null id makes isSelected match on the method alone.
            holder.radio.setChecked(presenter.isSelected(Payment.GOOGLE_PAY, null));
            select = presenter::onGooglePaySelected;
        } else if (option instanceof CreditCard) {
            CreditCard card = (CreditCard) option;
            holder.title.setText(CardNumberFormatter.formatLastFourDigits(card.getLast4Digits()));
            holder.title.setCompoundDrawablesWithIntrinsicBounds(CardNumberFormatter.getBrandIcon(card.getBrand()), 0, 0, 0);
            holder.detail.setText(CardNumberFormatter.isExpired(card.getExpiry())
                    ? activity.getString(R.string.payment_methods_expired) : card.getCardHolder());
            holder.edit.setVisibility(View.VISIBLE);
            // The edit button has its own listener, separate from selecting the row.
            holder.edit.setOnClickListener(v -> presenter.onEditCardClicked(card));
            holder.radio.setChecked(presenter.isSelected(Payment.CREDIT_CARD, card.getId()));
            select = () -> presenter.onCreditCardSelected(card);
        } else {
            Svc svc = (Svc) option;
            holder.title.setText(activity.getString(R.string.payment_methods_gift_card,
                    CardNumberFormatter.formatLastFourDigits(svc.getCardNumber())));
            holder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_card_gift, 0, 0, 0);
            // Balance is read as cents and shown in US dollars: 500 becomes $5.00.
            holder.detail.setText(NumberFormat.getCurrencyInstance(Locale.US).format(svc.getCardBalance() / 100.0));
            holder.edit.setVisibility(View.GONE);
            holder.radio.setChecked(presenter.isSelected(Payment.SVC, svc.getId()));
            select = () -> presenter.onSvcSelected(svc);
        }
        // The whole list is rebound after each selection so the previously checked radio is
        // redrawn unchecked.
        View.OnClickListener onSelect = v -> {
            select.run();
            notifyDataSetChanged();
        };
        holder.itemView.setOnClickListener(onSelect);
        // Set on the radio as well, so tapping the radio directly also selects the option.
        holder.radio.setOnClickListener(onSelect);
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final RadioButton radio;
        final TextView title;
        final TextView detail;
        final View edit;

        RowHolder(View itemView) {
            super(itemView);
            radio = itemView.findViewById(R.id.payment_option_radio);
            title = itemView.findViewById(R.id.payment_method_text_title);
            detail = itemView.findViewById(R.id.payment_method_text_detail);
            edit = itemView.findViewById(R.id.payment_option_button_edit);
        }
    }
}
