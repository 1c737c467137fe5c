/*
 * Shows one card per past order, listing its entries, with a reorder button. setOrderHistory
 * replaces the whole list and redraws. Each card's button is enabled only when the order reports
 * all its entries on the current menu. A tap hands the order and its position to the presenter.
 */
package orderhistory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.HistoricalOrderEntry;
import com.privaria.bff.mobile.client.model.HistoricalOrderRequest;
import com.privaria.bff.mobile.client.model.OrderRequestHistory;
import com.syrafen.privaria.R;

import java.util.ArrayList;
import java.util.List;

import images.ImageUrlBuilder;

/**
 * One card per past order: what was in it, and a reorder button while all of it is still on the
 * menu.
 */
public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.OrderHolder> {
    /**
     * Used both to inflate rows and to format entry lines.
     */
    private final Context context;
    private final OrderHistoryPresenter presenter;
    /**
     * Orders in display order, replaced wholesale by setOrderHistory.
     */
    private final List<HistoricalOrderRequest> orders = new ArrayList<>();

    public OrderHistoryAdapter(Context context, OrderHistoryPresenter presenter, ImageUrlBuilder imageUrlBuilder) {
        this.context = context;
        this.presenter = presenter;
    }

    public void setOrderHistory(FoodMenu foodMenu, OrderRequestHistory orderHistory) {
        orders.clear();
        // A null history or null request list leaves the list empty.
        if (orderHistory != null && orderHistory.getOrderRequests() != null) {
            orders.addAll(orderHistory.getOrderRequests());
        }
        notifyDataSetChanged();
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderHolder(LayoutInflater.from(context).inflate(R.layout.item_order_history, parent, false));
    }

    @Override
    public void onBindViewHolder(final OrderHolder holder, int position) {
        final HistoricalOrderRequest order = orders.get(position);
        StringBuilder items = new StringBuilder();
        if (order.getEntries() != null) {
            for (HistoricalOrderEntry entry : order.getEntries()) {
                // Lines are joined with newlines, none before the first, so two entries give two
                // lines.
                if (items.length() > 0) {
                    items.append('\n');
                }
                // Each line fills the template with the entry's quantity and description.
                items.append(context.getString(R.string.mobile_pay_order_entry_template, entry.getQuantity(), entry.getDescription()));
            }
        }
        holder.items.setText(items);
        holder.reorder.setEnabled(order.isAllEntriesInCurrentMenu());
        // The position is read at tap time, so it reflects where the card is then, not where it
        // was when bound.
        holder.reorder.setOnClickListener(v -> presenter.onReorderClicked(order, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    static final class OrderHolder extends RecyclerView.ViewHolder {
        final TextView items;
        final View reorder;

        OrderHolder(View itemView) {
            super(itemView);
            items = itemView.findViewById(R.id.order_history_text_items);
            reorder = itemView.findViewById(R.id.order_history_button_reorder);
        }
    }
}
