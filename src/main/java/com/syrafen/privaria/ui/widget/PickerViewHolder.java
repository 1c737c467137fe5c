/*
 * Shows one picker item's label and copies the callback's selection answer onto both the row and
 * the label, so selected-state drawables and colours apply to each. The holder keeps no selection
 * of its own. Each bind reads selection again and installs a click listener that reports the
 * holder's current position with the item.
 */
package com.syrafen.privaria.ui.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privaria.bff.mobile.client.model.PickupTime;
import com.syrafen.privaria.R;

/**
 * One item of a HorizontalPickerWidget: its label, highlighted when selected. A tap reports the
 * item and its position to the callback.
 */
public class PickerViewHolder extends RecyclerView.ViewHolder {
    /**
     * Implemented by the picker's owner. onItemSelected receives taps, and isItemSelected is asked
     * on every bind.
     */
    public interface Callback {
        void onItemSelected(int index, HorizontalPickerWidget.PickerItem<PickupTime> item);

        boolean isItemSelected(HorizontalPickerWidget.PickerItem<PickupTime> item);
    }

    private final TextView label;
    private final Callback callback;

    public PickerViewHolder(@NonNull View itemView, Callback callback) {
        super(itemView);
        this.label = itemView.findViewById(R.id.horizontal_picker_item_label);
        this.callback = callback;
    }

    void bind(HorizontalPickerWidget.PickerItem<PickupTime> item) {
        label.setText(item.getLabel());
        boolean selected = callback.isItemSelected(item);
        itemView.setSelected(selected);
        label.setSelected(selected);
        // The position is read at tap time, not bind time, so it follows moves. It is
        // RecyclerView.NO_POSITION once the holder is no longer bound to the adapter.
        itemView.setOnClickListener(v -> callback.onItemSelected(getBindingAdapterPosition(), item));
    }
}
