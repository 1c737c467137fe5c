/*
 * Lists past orders from its own copy of the given list, plus one trailing load-more row while
 * setPaging reports pages remaining. Taps go back to TransactionHistoryPresenter: an order row
 * opens that order, and the load-more row starts its spinner and asks for the next page. Neither
 * setItems nor setPaging notifies the RecyclerView itself.
 */
package com.syrafen.privaria.ui.screen.transactionhistory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privaria.bff.mobile.client.model.OrderRequest;
import com.syrafen.privaria.R;
import com.syrafen.privaria.util.MoneyFormatter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import tc.TransactionHistoryPresenter;

/**
 * One row per past order (date, total, cancelled or not), then a "load more" button while pages
 * remain.
 */
public class TransactionHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Orders fill positions 0 to size-1. The load-more row, when present, is always last.
     */
    private static final int TYPE_ORDER = 0;
    private static final int TYPE_MORE = 1;

    private final TransactionHistoryPresenter presenter;
    private final List<OrderRequest> items = new ArrayList<>();
    private boolean morePages;

    public TransactionHistoryAdapter(TransactionHistoryPresenter presenter) {
        this.presenter = presenter;
    }

    public void setItems(List<OrderRequest> orders) {
        // The orders are copied, so later changes to the caller's list don't show until setItems
        // is called again.
        items.clear();
        items.addAll(orders);
    }

    public void setPaging(int page, int total) {
        // Treats page as zero-based against a page count. Page 0 of 3 gives true, page 2 of 3
        // gives false, and a total of 0 gives false.
        morePages = page + 1 < total;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the orders is the load-more row. With 3 orders and more pages,
        // position 3 is load-more.
        return position < items.size() ? TYPE_ORDER : TYPE_MORE;
    }

    @Override
    public int getItemCount() {
        return items.size() + (morePages ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_MORE) {
            // Both holders are empty anonymous subclasses because RecyclerView.ViewHolder is
            // abstract. Child views are looked up by id on every bind.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_transaction_history_more, parent, false)) {
            };
        }
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_transaction_history, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_MORE) {
            final LoadingButton more = holder.itemView.findViewById(R.id.transaction_history_button_more);
            more.setButtonText(more.getResources().getString(R.string.transaction_history_load_more));
            // A rebound load-more row, for example after the next page arrives, may still be
            // spinning from its last tap. Stopping it brings the text back.
            if (more.getState() == LoadingButton.ButtonState.PROGRESS) {
                more.stopLoading();
            }
            // The listener is replaced on every bind. The button keeps spinning until the row is
            // bound again.
            more.setOnClickListener(v -> {
                more.startLoading();
                presenter.loadNextPage();
            });
            return;
        }
        final OrderRequest order = items.get(position);
        View row = holder.itemView;
        TextView date = row.findViewById(R.id.transaction_history_text_date);
        // Uses a medium date with a short time in the default locale. A missing date shows an
        // empty string.
        date.setText(order.getCreatedAt() != null
                ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(order.getCreatedAt()) : "");
        ((TextView) row.findViewById(R.id.transaction_history_text_total)).setText(
                MoneyFormatter.format(order.getTotal().getValueAsLong()));
        String state = order.getState();
        // This is a prefix match, so any state starting with the cancelled constant counts. A null
        // state counts as not cancelled.
        boolean cancelled = state != null && state.startsWith(OrderRequest.STATE_CANCELLED);
        row.findViewById(R.id.transaction_history_text_cancelled).setVisibility(cancelled ? View.VISIBLE : View.GONE);
        // Each bind replaces the row's listener with one for the order at this position.
        row.setOnClickListener(v -> presenter.onTransactionClicked(order));
    }
}
