/*
 * Shows a list of condiments as rows with a name, a count and minus and plus buttons, reading
 * every count from a Presenter and asking it for each change. setPresenter must be called before
 * any row is bound or getSelectedItems runs, because both read counts through it. A tap proposes
 * the current count plus or minus one. Only a change the presenter accepts redraws the row, so the
 * shown count always comes from the presenter.
 */
package com.syrafen.privaria.ui.screen.fooddetail.condiments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privaria.bff.mobile.client.model.FoodItem;
import com.syrafen.privaria.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Rows of condiments, each with its count and -/+ buttons. The counts live in the presenter, which
 * may refuse a change that would pass a limit.
 */
public class CondimentsAdapter extends RecyclerView.Adapter<CondimentsAdapter.CondimentHolder> {
    /** Keeps the condiment counts of a screen and applies its limits. */
    public interface Presenter {
        int getCondimentCount(FoodItem condiment);

        /** @return false when the count is refused (over a limit or below zero) */
        boolean setCondimentCount(FoodItem condiment, int count);
    }

    /**
     * Condiments in the order the map passed to setItems iterated them; row positions index into
     * this list.
     */
    private final List<FoodItem> items = new ArrayList<>();
    private Presenter presenter;

    @Inject
    public CondimentsAdapter() {
    }

    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Replaces all rows at once and redraws them; a null map leaves the list empty.
     */
    public void setItems(Map<String, FoodItem> condiments, Context context) {
        items.clear();
        if (condiments != null) {
            items.addAll(condiments.values());
        }
        notifyDataSetChanged();
    }

    /** The condiments with a count above zero, by plu. */
    public Map<String, FoodItem> getSelectedItems() {
        // A LinkedHashMap keeps the list order; two condiments with the same plu leave only the
        // later one.
        Map<String, FoodItem> selected = new LinkedHashMap<>();
        for (FoodItem item : items) {
            if (presenter.getCondimentCount(item) > 0) {
                selected.put(item.getPlu(), item);
            }
        }
        return selected;
    }

    @NonNull
    @Override
    public CondimentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CondimentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_condiment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CondimentHolder holder, int position) {
        FoodItem item = items.get(position);
        holder.name.setText(item.getName());
        int count = presenter.getCondimentCount(item);
        holder.count.setText(String.valueOf(count));
        // At zero the minus button is off, so it cannot propose a count of minus one.
        holder.decrement.setEnabled(count > 0);
        // Listeners are set again on each bind because holders are reused for other rows; each
        // lambda captures this bind's item.
        holder.decrement.setOnClickListener(v -> change(holder, item, -1));
        holder.increment.setOnClickListener(v -> change(holder, item, 1));
    }

    private void change(CondimentHolder holder, FoodItem item, int step) {
        // Example: with a count of 2, a plus tap asks for 3; if the presenter refuses, for
        // instance over a limit, nothing is redrawn and 2 stays shown.
        if (presenter.setCondimentCount(item, presenter.getCondimentCount(item) + step)) {
            // The holder's current position is used rather than the bound one, since rows may have
            // moved since binding.
            notifyItemChanged(holder.getBindingAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class CondimentHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView count;
        final ImageButton decrement;
        final ImageButton increment;

        CondimentHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.condiment_text_name);
            count = itemView.findViewById(R.id.condiment_text_count);
            decrement = itemView.findViewById(R.id.condiment_button_decrement);
            increment = itemView.findViewById(R.id.condiment_button_increment);
        }
    }
}
