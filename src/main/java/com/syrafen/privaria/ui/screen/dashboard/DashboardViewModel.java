/*
 * Turns the ids from a link into an OrderState that observers read through getOrderState.
 * updateCustomization publishes Loading, then either Error or Success in the same call. Error
 * means the repository has no menu or the menu has no item with that id. Success carries an
 * OrderInfo that holds the item, the resolved category, the kept modifier ids and the combo id
 * unchanged.
 */
package com.syrafen.privaria.ui.screen.dashboard;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodModifier;
import com.privaria.bff.mobile.client.model.FoodModifierGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import fa.MenuRepository;
import m9.OrderState;

/**
 * Puts a customised order together from a link: the item from the loaded menu, with the
 * modifiers that exist on the menu and belong to one of its groups; the others are dropped.
 */
public class DashboardViewModel extends ViewModel {
    private final MenuRepository menus;
    /**
     * Holds only the latest state. Each updateCustomization call overwrites it, first with Loading
     * and then with the outcome.
     */
    private final MutableLiveData<OrderState> orderState = new MutableLiveData<>();

    @Inject
    public DashboardViewModel(MenuRepository menus) {
        this.menus = menus;
    }

    public LiveData<OrderState> getOrderState() {
        return orderState;
    }

    /**
     * LiveData.setValue must run on the main thread, so this method must too. The modifiers array
     * is iterated directly and cannot be null, but either map may be null, in which case every
     * modifier is dropped.
     */
    public void updateCustomization(String itemId, String categoryId, String comboId, String[] modifiers,
                                    Map<String, FoodModifier> modifierMap, Map<String, FoodModifierGroup> modifierGroupMap) {
        orderState.setValue(new OrderState.Loading());
        FoodMenu menu = menus.getMenu();
        FoodItem item = menu != null ? menu.getFoodItem(itemId) : null;
        if (item == null) {
            orderState.setValue(new OrderState.Error("no item " + itemId));
            return;
        }
        List<String> valid = new ArrayList<>();
        for (String modifierId : modifiers) {
            FoodModifier modifier = modifierMap != null ? modifierMap.get(modifierId) : null;
            // A modifier is kept only when both lookups succeed. For example, "m1" maps to a
            // modifier whose group is "g2", so it survives only if modifierGroupMap has the key
            // "g2". Ids are kept in their input order, and duplicates are kept as well.
            if (modifier != null && modifierGroupMap != null && modifierGroupMap.containsKey(modifier.getGroupId())) {
                valid.add(modifierId);
            }
        }
        orderState.setValue(new OrderState.Success(
                new OrderInfo(item, categoryId != null ? categoryId : item.getCategoryId(), valid.toArray(new String[0]), comboId)));
    }

    /** The order a link asked for, ready to open. */
    public static final class OrderInfo {
        private final FoodItem item;
        private final String categoryId;
        private final String[] modifiers;
        private final String comboId;

        OrderInfo(FoodItem item, String categoryId, String[] modifiers, String comboId) {
            this.item = item;
            this.categoryId = categoryId;
            this.modifiers = modifiers;
            this.comboId = comboId;
        }

        public FoodItem getItem() {
            return item;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String[] getModifiers() {
            return modifiers;
        }

        public String getComboId() {
            return comboId;
        }
    }
}
