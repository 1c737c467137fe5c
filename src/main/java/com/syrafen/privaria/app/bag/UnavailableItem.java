package com.syrafen.privaria.app.bag;

import androidx.annotation.Nullable;

import java.util.List;

import availability.UnavailabilityReason;

/**
 * A bag line that cannot be ordered as it is: the item itself (available false) or one or more of
 * its combo components. The bag hands in the reason and the components; nothing reads them back.
 */
public class UnavailableItem {
    private final BagItem bagItem;
    private final boolean available;

    public UnavailableItem(BagItem bagItem, boolean available, @Nullable UnavailabilityReason reason,
                           @Nullable List<UnavailableItem> comboItems) {
        this.bagItem = bagItem;
        this.available = available;
    }

    public BagItem getBagItem() {
        return bagItem;
    }

    public boolean isAvailable() {
        return available;
    }
}
