/*
 * Shows the store's tip options as selectable text cards and passes taps to the listener.
 * setOptions replaces the list and reads the config's "enabled" flag, and setAcceptingTip supplies
 * the store's side; isTippingAvailable needs both of these plus at least one option. The adapter
 * keeps its own selected position, changed by taps, setSelectedPosition and setCustomTip, and
 * getSelectedOption reads it. Each card's highlight comes from the listener's isTipOptionSelected
 * instead, so the two must agree.
 */
package checkout;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privaria.bff.mobile.client.model.TippingOption;
import com.syrafen.privaria.R;
import com.syrafen.privaria.util.MoneyFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The store's tip options as cards. Tipping is offered when the store takes tips, it has options,
 * and the tipping config (key "enabled", on unless false) allows it. A custom amount fills the
 * CUSTOM option.
 */
public class TipAdapter extends RecyclerView.Adapter<TipAdapter.TipHolder> {
    private final PaymentOptionsListener listener;
    private final List<TippingOption> options = new ArrayList<>();
    private boolean configEnabled = true;
    private boolean acceptingTip;
    private int selectedPosition = -1;

    public TipAdapter(PaymentOptionsListener listener) {
        this.listener = listener;
    }

    public void setOptions(List<TippingOption> tippingOptions, Map<String, Object> tippingConfig) {
        options.clear();
        if (tippingOptions != null) {
            options.addAll(tippingOptions);
        }
        // Only a Boolean false turns tipping off. A null config, a missing key or any other value
        // leaves it on.
        configEnabled = tippingConfig == null || !Boolean.FALSE.equals(tippingConfig.get("enabled"));
        notifyDataSetChanged();
    }

    public void setAcceptingTip(boolean acceptingTip) {
        // This redraws nothing; it only changes what isTippingAvailable answers.
        this.acceptingTip = acceptingTip;
    }

    public boolean isTippingAvailable() {
        return acceptingTip && configEnabled && !options.isEmpty();
    }

    public List<TippingOption> getTippingOptions() {
        // Returns the adapter's own list, so totals set by setCustomTip show through it, and
        // changes made to it by callers reach the cards.
        return options;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public TippingOption getSelectedOption() {
        // Null when nothing is picked (-1) or when the position is past the end, for example after
        // setOptions loaded fewer options.
        return selectedPosition >= 0 && selectedPosition < options.size() ? options.get(selectedPosition) : null;
    }

    /** The amount ("12.35") becomes the CUSTOM option's total, and that option the selected one. */
    public void setCustomTip(String amount) {
        // Every CUSTOM option gets the amount, so with several of them the last one ends up
        // selected. With none, the selection stays as it was, but the rows still redraw.
        for (int i = 0; i < options.size(); i++) {
            if (TippingOption.CUSTOM.equals(options.get(i).getType())) {
                options.get(i).setTotal(amount);
                selectedPosition = i;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public TipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TipHolder((TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tip_amount_option, parent, false));
    }

    @Override
    public void onBindViewHolder(TipHolder holder, int position) {
        final TippingOption option = options.get(position);
        // A CUSTOM option whose total is zero shows a blank amount, not a formatted zero.
        String amount = TippingOption.CUSTOM.equals(option.getType()) && option.getTotal() == 0
                ? "" : MoneyFormatter.format(option.getTotal());
        holder.card.setText(holder.card.getResources().getString(R.string.tip_option_template,
                option.getLabel() != null ? option.getLabel() : "", amount));
        // The highlight is the listener's answer, not selectedPosition.
        holder.card.setSelected(listener.isTipOptionSelected(option));
        holder.card.setOnClickListener(v -> {
            // Reads the holder's position at click time, because the position passed to
            // onBindViewHolder may be stale by then.
            selectedPosition = holder.getAdapterPosition();
            listener.onTipOptionSelected(selectedPosition, option);
            // Rebinds every card, so the card picked before loses its highlight.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    static final class TipHolder extends RecyclerView.ViewHolder {
        final TextView card;

        TipHolder(TextView card) {
            super(card);
            this.card = card;
        }
    }
}
