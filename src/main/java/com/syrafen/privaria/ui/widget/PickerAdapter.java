package com.syrafen.privaria.ui.widget;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.privaria.bff.mobile.client.model.PickupTime;
import com.syrafen.privaria.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's items; which one is selected is the widget's to say.
 */
final class PickerAdapter extends RecyclerView.Adapter<PickerViewHolder> {
    private final PickerViewHolder.Callback callback;
    private final List<HorizontalPickerWidget.PickerItem<PickupTime>> items = new ArrayList<>();

    PickerAdapter(PickerViewHolder.Callback callback) {
        this.callback = callback;
    }

    void setItems(List<? extends HorizontalPickerWidget.PickerItem<PickupTime>> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    void setItem(int index, HorizontalPickerWidget.PickerItem<PickupTime> item) {
        if (index >= 0 && index < items.size()) {
            items.set(index, item);
            notifyItemChanged(index);
        }
    }

    /** The selection itself is read back through the callback when the item is redrawn. */
    void setItemSelected(int index, boolean selected) {
        if (index >= 0 && index < items.size()) {
            notifyItemChanged(index);
        }
    }

    @Override
    public PickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PickerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_horizontal_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(PickerViewHolder holder, int position) {
        holder.bind(items.get(position), callback);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
