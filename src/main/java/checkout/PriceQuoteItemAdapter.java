package checkout;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privaria.bff.mobile.client.model.PriceQuoteItem;
import com.syrafen.privaria.R;
import com.syrafen.privaria.util.MoneyFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The priced lines of the order: quantity, name and price.
 */
public class PriceQuoteItemAdapter extends RecyclerView.Adapter<PriceQuoteItemAdapter.LineHolder> {
    private final List<PriceQuoteItem> items = new ArrayList<>();

    public void setItems(List<PriceQuoteItem> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public LineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LineHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_line, parent, false));
    }

    @Override
    public void onBindViewHolder(LineHolder holder, int position) {
        PriceQuoteItem item = items.get(position);
        holder.description.setText(holder.itemView.getContext().getString(R.string.mobile_pay_order_entry_template,
                item.getQuantity(), item.getDescription()));
        holder.amount.setText(item.getPrice() != null ? MoneyFormatter.format(item.getPrice().getValueAsLong()) : "");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class LineHolder extends RecyclerView.ViewHolder {
        final TextView description;
        final TextView amount;

        LineHolder(android.view.View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.order_line_text_description);
            amount = itemView.findViewById(R.id.order_line_text_amount);
        }
    }
}
