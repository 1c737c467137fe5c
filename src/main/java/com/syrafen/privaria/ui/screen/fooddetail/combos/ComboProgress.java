package com.syrafen.privaria.ui.screen.fooddetail.combos;

import androidx.annotation.Nullable;

import com.privaria.bff.mobile.client.model.FoodComboCategory;
import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodItemSize;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodModifier;
import com.privaria.bff.mobile.client.model.FoodModifierGroup;
import com.privaria.bff.mobile.client.model.Offer;
import com.syrafen.privaria.app.bag.BagItem;
import com.syrafen.privaria.app.bag.BagItemPersistence;
import com.syrafen.privaria.app.bag.OrderAheadBag;
import com.syrafen.privaria.util.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import exception.BagLimitException;

/**
 * The combo being built across the combo screens: a bag line for the combo whose components are
 * keyed by their combo step, kept in the bag item persistence between screens.
 */
public final class ComboProgress {
    private ComboProgress() {
    }

    /** The combo's step, or null when the combo has no such step. */
    @Nullable
    public static FoodComboCategory step(FoodItem combo, int step) {
        if (combo.getComboCategories() != null) {
            for (FoodComboCategory category : combo.getComboCategories()) {
                if (category.getStep() == step) {
                    return category;
                }
            }
        }
        return null;
    }

    /** The first step after this one, or -1 when this is the last. */
    public static int nextStep(FoodItem combo, int step) {
        int next = -1;
        if (combo.getComboCategories() != null) {
            for (FoodComboCategory category : combo.getComboCategories()) {
                if (category.getStep() > step && (next == -1 || category.getStep() < next)) {
                    next = category.getStep();
                }
            }
        }
        return next;
    }

    /** The combo being built, or a new one for this combo item when none is kept or it is another. */
    public static BagItem load(BagItemPersistence persistence, FoodItem combo) {
        BagItem kept = persistence.load();
        if (kept != null && combo.getId().equals(kept.getId())) {
            return kept;
        }
        BagItem fresh = new BagItem.Builder()
                .setParentId(combo.getId()).setId(combo.getId()).setPlu(combo.getPlu()).setName(combo.getName())
                .setAveragePrice(combo.getAveragePrice()).setImage(combo.getListImage())
                .setCloudinaryImage(combo.getCloudinaryListImage()).setCount2(1)
                .setEntreeClass(FoodItem.TYPE_COMBO).setComboBagItems2(new LinkedHashMap<>()).build();
        fresh.setBagItemPersistence(persistence);
        return fresh;
    }

    /** Puts the item (in its size, with its customisations) at the step and keeps the combo. */
    public static void put(BagItem combo, FoodComboCategory category, FoodItem item, @Nullable FoodItemSize size,
                           Map<FoodModifierGroup, ArrayList<FoodModifier>> customisations) {
        BagItem component = line(item, size)
                .setCount2(category.getQuantity() > 0 ? category.getQuantity() : 1)
                .setCategoryId2(category.getCategoryId()).setCategory2(category)
                .setModifiers2(customisations).build();
        Map<Integer, BagItem> components = combo.getComboBagItems() != null
                ? new LinkedHashMap<>(combo.getComboBagItems()) : new LinkedHashMap<>();
        components.put(category.getStep(), component);
        combo.setComboBagItems(components);
        combo.saveBagItem();
    }

    /** The item in its size (or the item itself, without one) as a bag line of one. */
    public static BagItem.Builder line(FoodItem item, @Nullable FoodItemSize size) {
        return new BagItem.Builder()
                .setParentId(item.getId())
                .setId(size != null ? size.getId() : item.getId())
                .setPlu(size != null ? size.getPlu() : item.getPlu())
                .setName(size != null ? size.getName() : item.getName())
                .setAveragePrice(size != null ? size.getAveragePrice() : item.getAveragePrice())
                .setImage(item.getListImage()).setCloudinaryImage(item.getCloudinaryListImage())
                .setCount2(1);
    }

    /** Puts an offer's item in the bag and applies the offer; a full bag leaves it out. */
    public static void addOfferItem(OrderAheadBag bag, BagItem line, FoodMenu menu, Offer offer,
                                    boolean dayPartingEnabled, boolean itemAvailabilityAtStoreEnabled) {
        try {
            bag.addItem(line, menu);
            bag.applyOffer(offer, menu, dayPartingEnabled, itemAvailabilityAtStoreEnabled);
            bag.update();
        } catch (BagLimitException e) {
            Logger.warn("ComboProgress", "bag limit reached for " + line.getName());
        }
    }
}
