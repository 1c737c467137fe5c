/*
 * Lists the item's size variants, each row a single TextView whose selected state mirrors the
 * variant's flag. The presenter owns the variants and decides which one is selected; this adapter
 * only draws them and forwards taps.
 */
package com.syrafen.privaria.ui.screen.foodnutrition;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrafen.privaria.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The item's sizes on the nutrition screen; a tap asks the presenter for that size's nutrition.
 */
public class FoodVariantAdapter extends RecyclerView.Adapter<FoodVariantAdapter.VariantHolder> {
    private final FoodNutritionPresenter presenter;
    private final List<FoodVariant> items = new ArrayList<>();

    public FoodVariantAdapter(FoodNutritionPresenter presenter) {
        this.presenter = presenter;
    }

    public void setItems(List<FoodVariant> variants) {
        items.clear();
        items.addAll(variants);
    }

    @NonNull
    @Override
    public VariantHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VariantHolder((TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_food_variant, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VariantHolder holder, int position) {
        FoodVariant variant = items.get(position);
        holder.label.setText(variant.getLabel());
        // Drawn as selected only for the variant the presenter has marked.
        holder.label.setSelected(variant.isSelected());
        // Reads the position at tap time. It can be -1 when the row is going away, and
        // onVariantClicked ignores that.
        holder.label.setOnClickListener(v -> presenter.onVariantClicked(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class VariantHolder extends RecyclerView.ViewHolder {
        final TextView label;

        VariantHolder(TextView label) {
            super(label);
            this.label = label;
        }
    }
}
