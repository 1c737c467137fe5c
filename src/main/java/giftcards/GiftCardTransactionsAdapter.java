/*
 * A RecyclerView adapter that renders a list of SvcTransaction rows, one row layout per
 * transaction, with the date, type and formatted amount bound into a Holder. The list is owned
 * here and filled only through clearItems and addItems.
 */
package giftcards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privaria.bff.mobile.client.model.SvcTransaction;
import com.syrafen.privaria.R;
import com.syrafen.privaria.util.MoneyFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One row per gift card transaction: its date, its type and its amount.
 */
public class GiftCardTransactionsAdapter extends RecyclerView.Adapter<GiftCardTransactionsAdapter.Holder> {
    private final LayoutInflater inflater;
    private final List<SvcTransaction> items = new ArrayList<>();
    /**
     * Month abbreviation, unpadded day and four-digit year, always in US English whatever the
     * device locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.US);

    public GiftCardTransactionsAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Neither clearItems nor addItems notifies the RecyclerView, so the caller has to call a
     * notify method after changing the list or the rows stay stale.
     */
    public void clearItems() {
        items.clear();
    }

    public void addItems(List<SvcTransaction> transactions) {
        items.addAll(transactions);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        return new Holder(inflater.inflate(R.layout.view_gift_card_transaction_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SvcTransaction transaction = items.get(position);
        // A transaction without a date gets an empty cell rather than a failure.
        holder.date.setText(transaction.getDate() != null ? dateFormat.format(transaction.getDate().getTime()) : "");
        holder.type.setText(transaction.getType());
        holder.amount.setText(MoneyFormatter.format(transaction.getAmount()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the three TextViews found once per row so binding does not search the layout again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView date;
        final TextView type;
        final TextView amount;

        Holder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.gift_card_transaction_text_date);
            type = itemView.findViewById(R.id.gift_card_transaction_text_type);
            amount = itemView.findViewById(R.id.gift_card_transaction_text_amount);
        }
    }
}
