package util;

import androidx.annotation.Nullable;

import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodModifier;
import com.syrafen.privaria.app.bag.BagItem;

import java.util.Collection;

import availability.UnavailabilityReason;

/**
 * Decides whether a menu item (and, for a bag line, its chosen modifiers) can be ordered now.
 * Store availability and day parting are checked only when their flags are on.
 */
public final class ItemAvailabilityChecker {
    public static final ItemAvailabilityChecker instance = new ItemAvailabilityChecker();

    private ItemAvailabilityChecker() {
    }

    /**
     * @return null when the item can be ordered, else the first reason it cannot
     */
    @Nullable
    public UnavailabilityReason checkUnavailable(@Nullable FoodItem foodItem, @Nullable BagItem bagItem, FoodMenu menu,
                                                 boolean dayPartingEnabled, boolean itemAvailabilityAtStoreEnabled) {
        if (foodItem == null) {
            return UnavailabilityReason.NOT_ON_MENU;
        }
        if (foodItem.isExpired(menu)) {
            return UnavailabilityReason.EXPIRED;
        }
        if (!foodItem.isStatusAvailable(menu)) {
            return UnavailabilityReason.SOLD_OUT;
        }
        if (itemAvailabilityAtStoreEnabled && !foodItem.isAvailableAtStore(menu)) {
            return UnavailabilityReason.NOT_AT_STORE;
        }
        if (dayPartingEnabled && foodItem.getDaypartingServing(menu) != null && !foodItem.isDaypartingFoodItemServing(menu)) {
            return UnavailabilityReason.NOT_SERVING_NOW;
        }
        if (bagItem != null) {
            Collection<FoodModifier> modifiers = bagItem.getModifiers();
            if (modifiers != null) {
                for (FoodModifier modifier : modifiers) {
                    if (!menu.getFoodModifierMap().containsKey(modifier.getPlu())) {
                        return UnavailabilityReason.MODIFIER_NOT_ON_MENU;
                    }
                }
            }
        }
        return null;
    }
}
