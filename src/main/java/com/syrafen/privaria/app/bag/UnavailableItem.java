package com.syrafen.privaria.app.bag;

import androidx.annotation.Nullable;

import java.util.List;

import availability.UnavailabilityReason;

/**
 * A bag line that cannot be ordered as it is: the item itself (reason set, available false) or one
 * or more of its combo components (comboItems set).
 */
public class UnavailableItem {
    private final BagItem bagItem;
    private final boolean available;
    @Nullable
    private final UnavailabilityReason reason;
    @Nullable
    private final List<UnavailableItem> comboItems;

    public UnavailableItem(BagItem bagItem, boolean available, @Nullable UnavailabilityReason reason,
                           @Nullable List<UnavailableItem> comboItems) {
        this.bagItem = bagItem;
        this.available = available;
        this.reason = reason;
        this.comboItems = comboItems;
    }

    public BagItem getBagItem() {
        return bagItem;
    }

    public boolean isAvailable() {
        return available;
    }

    @Nullable
    public UnavailabilityReason getReason() {
        return reason;
    }

    @Nullable
    public List<UnavailableItem> getComboItems() {
        return comboItems;
    }
}
