/*
 * Backs a horizontal list of pickup times. setItems replaces the whole list and redraws it, and
 * setItem swaps one entry in place. setItemSelected only rebinds one position, so the holder asks
 * the callback about selection again. The same callback goes to every holder, which asks it about
 * selection and reports taps to it.
 */
package com.syrafen.privaria.ui.widget;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privaria.bff.mobile.client.model.PickupTime;
import com.syrafen.privaria.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a HorizontalPickerWidget. Selection lives in the widget; setItemSelected only
 * redraws the item at that position.
 */
public class PickerAdapter extends RecyclerView.Adapter<PickerViewHolder> {
    private final PickerViewHolder.Callback callback;
    private final List<HorizontalPickerWidget.PickerItem<PickupTime>> items = new ArrayList<>();

    public PickerAdapter(PickerViewHolder.Callback callback) {
        this.callback = callback;
    }

    /**
     * The given items are copied into the adapter's own list.
     */
    public void setItems(List<? extends HorizontalPickerWidget.PickerItem<PickupTime>> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setItem(int index, HorizontalPickerWidget.PickerItem<PickupTime> item) {
        // Indices outside 0 to size-1 are ignored rather than thrown. With 5 items, index 5 does
        // nothing.
        if (index >= 0 && index < items.size()) {
            items.set(index, item);
            notifyItemChanged(index);
        }
    }

    public void setItemSelected(int index, boolean selected) {
        // The rebind asks the callback for selection, so the widget has to update its own
        // selection before this call for the redraw to show it.
        if (index >= 0 && index < items.size()) {
            notifyItemChanged(index);
        }
    }

    @NonNull
    @Override
    public PickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PickerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_horizontal_picker, parent, false), callback);
    }

    @Override
    public void onBindViewHolder(@NonNull PickerViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
