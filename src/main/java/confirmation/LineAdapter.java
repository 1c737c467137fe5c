/*
 * Keeps its own list of items and binds each one to an order line row. Subclasses supply the text
 * for each item by implementing description and amount, and description is also given the row view
 * being bound. setItems replaces the whole list and redraws every row; a null list leaves the
 * adapter empty.
 */
package confirmation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrafen.privaria.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of lines, each a description with an amount beside it.
 */
public abstract class LineAdapter<T> extends RecyclerView.Adapter<LineAdapter.LineHolder> {
    private final List<T> items = new ArrayList<>();

    public void setItems(List<? extends T> newItems) {
        // The items are copied into the adapter's own list rather than kept by reference, so later
        // changes to the caller's list show only after setItems is called again.
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    protected abstract String description(View row, T item);

    protected abstract String amount(T item);

    @Override
    public LineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LineHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_line, parent, false));
    }

    @Override
    public void onBindViewHolder(LineHolder holder, int position) {
        T item = items.get(position);
        holder.description.setText(description(holder.itemView, item));
        holder.amount.setText(amount(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class LineHolder extends RecyclerView.ViewHolder {
        final TextView description;
        final TextView amount;

        LineHolder(View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.order_line_text_description);
            amount = itemView.findViewById(R.id.order_line_text_amount);
        }
    }
}
