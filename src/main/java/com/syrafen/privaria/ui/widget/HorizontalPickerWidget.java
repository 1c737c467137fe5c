/*
 * Horizontal list of pickup-time items with a single selection, built on a RecyclerView and a
 * PickerAdapter. Taps from the adapter's callback go to select. select moves the selected mark to
 * the new index and then notifies the listener with onItemChanged and onItemClicked, or only with
 * onItemClicked when the same item is tapped again. The adapter asks isItemSelected, which checks
 * equality against the stored selectedItem, and updateItem keeps that stored item in step when the
 * selected slot is replaced.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrafen.privaria.R;
import com.privaria.bff.mobile.client.model.PickupTime;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import base.BaseActivity;
import wc.PickerItemDecoration;

public final class HorizontalPickerWidget extends LinearLayout {
    private final PickerAdapter adapter;
    private PickerListener listener;
    /**
     * Starts at 0 while selectedItem is null, so the first select clears the mark at index 0
     * before it marks the new index.
     */
    private int selectedIndex;
    private PickerItem<PickupTime> selectedItem;

    public interface PickerItem<T> {
        T getValue();

        String getLabel();
    }

    public interface PickerListener {
        void onItemChanged(PickerItem<PickupTime> pickerItem);

        void onItemClicked(PickerItem<PickupTime> pickerItem);
    }

    public final void setListener(PickerListener listener) {
        this.listener = listener;
    }

    public final void select(int index, @NonNull PickerItem<PickupTime> item) {
        // Same instance as the current selection: only report the click
        if (item == this.selectedItem) {
            PickerListener pickerListener = this.listener;
            if (pickerListener != null) {
                pickerListener.onItemClicked(item);
            }
            return;
        }
        // Clears the old mark before setting the new one, so only one index is marked at a time.
        this.adapter.setItemSelected(this.selectedIndex, false);
        this.selectedIndex = index;
        this.selectedItem = item;
        this.adapter.setItemSelected(index, true);
        PickerListener pickerListener2 = this.listener;
        if (pickerListener2 != null) {
            pickerListener2.onItemChanged(item);
        }
        PickerListener pickerListener3 = this.listener;
        if (pickerListener3 != null) {
            pickerListener3.onItemClicked(item);
        }
    }

    public final void setList(@NonNull List<? extends PickerItem<PickupTime>> list) {
        // Replaces the items but leaves selectedIndex and selectedItem as they were.
        this.adapter.setItems(list);
    }

    /**
     * Replaces one item in place; a replaced selected item stays selected under its new value.
     */
    public final void updateItem(int index, @NonNull PickerItem<PickupTime> item) {
        if (index == this.selectedIndex && this.selectedItem != null) {
            this.selectedItem = item;
        }
        this.adapter.setItem(index, item);
    }

    public HorizontalPickerWidget(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public HorizontalPickerWidget(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        ((BaseActivity) context).getApp().getAppComponent().getActivityComponent().inject(this);
        inflate(getContext(), R.layout.view_horizontal_picker, this);
        View findViewById = findViewById(R.id.horizontal_picker_recycler_view);
        RecyclerView recyclerView = (RecyclerView) findViewById;
        recyclerView.addItemDecoration(new PickerItemDecoration(context));
        this.adapter = new PickerAdapter(new PickerViewHolder.Callback() {
            @Override
            public void onItemSelected(int index, PickerItem<PickupTime> item) {
                HorizontalPickerWidget.this.select(index, item);
            }

            @Override
            public boolean isItemSelected(PickerItem<PickupTime> item) {
                // Null-safe equals, so no item matches while there is no selection.
                return Intrinsics.areEqual(item, HorizontalPickerWidget.this.selectedItem);
            }
        });
        // Orientation 0 is horizontal, with items in normal order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        recyclerView.setAdapter(this.adapter);
    }
}
