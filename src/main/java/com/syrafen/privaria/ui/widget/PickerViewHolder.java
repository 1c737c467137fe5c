package com.syrafen.privaria.ui.widget;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privaria.bff.mobile.client.model.PickupTime;
import com.syrafen.privaria.R;

/**
 * One pickup time in the picker: its label, marked while selected.
 */
final class PickerViewHolder extends RecyclerView.ViewHolder {

    interface Callback {
        void onItemSelected(int index, HorizontalPickerWidget.PickerItem<PickupTime> item);

        boolean isItemSelected(HorizontalPickerWidget.PickerItem<PickupTime> item);
    }

    private final TextView label;

    PickerViewHolder(View itemView) {
        super(itemView);
        label = itemView.findViewById(R.id.horizontal_picker_item_text);
    }

    void bind(final HorizontalPickerWidget.PickerItem<PickupTime> item, final Callback callback) {
        label.setText(item.getLabel());
        itemView.setSelected(callback.isItemSelected(item));
        itemView.setOnClickListener(v -> callback.onItemSelected(getAdapterPosition(), item));
    }
}
