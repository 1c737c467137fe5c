/*
 * Binds the sent gifts to rows and routes each row's tap to the presenter with that row's gift.
 * Each update replaces the whole list and redraws every row.
 */
package com.syrafen.privaria.ui.screen.giftoutbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privaria.bff.mobile.client.model.Gift;
import com.syrafen.privaria.R;
import com.syrafen.privaria.util.MoneyFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per sent gift: who it went to, its amount and its status; a tap opens it.
 */
class GiftOutboxAdapter extends RecyclerView.Adapter<GiftOutboxAdapter.Holder> {
    private final LayoutInflater inflater;
    private final GiftOutboxPresenter presenter;
    private final List<Gift> gifts = new ArrayList<>();

    GiftOutboxAdapter(Context context, GiftOutboxPresenter presenter) {
        // One inflater, built from the given context, serves all rows.
        this.inflater = LayoutInflater.from(context);
        this.presenter = presenter;
    }

    /**
     * Copies the entries into this adapter's own list, so later changes to the caller's list show
     * only after the next call.
     */
    void setGifts(List<Gift> list) {
        gifts.clear();
        gifts.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.view_gift_outbox_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Gift gift = gifts.get(position);
        // A gift with no recipient, or a recipient with no name, shows an empty name.
        String name = gift.getRecipient() != null ? gift.getRecipient().getName() : null;
        holder.name.setText(name != null ? name : "");
        holder.amount.setText(MoneyFormatter.format(gift.getAmount()));
        holder.status.setText(gift.getStatus());
        // Set on each bind because holders are reused; the lambda holds this bind's gift.
        holder.itemView.setOnClickListener(v -> presenter.onGiftClicked(gift));
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView amount;
        final TextView status;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.gift_outbox_item_text_name);
            amount = itemView.findViewById(R.id.gift_outbox_item_text_amount);
            status = itemView.findViewById(R.id.gift_outbox_item_text_status);
        }
    }
}
