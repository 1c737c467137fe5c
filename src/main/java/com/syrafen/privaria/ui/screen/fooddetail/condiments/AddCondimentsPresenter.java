package com.syrafen.privaria.ui.screen.fooddetail.condiments;

import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.syrafen.privaria.app.bag.BagItem;
import com.syrafen.privaria.app.bag.OrderAheadBag;
import com.syrafen.privaria.util.Logger;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import addcondiments.AddCondimentsView;
import exception.BagLimitException;
import session.OrderSelections;

/**
 * Condiments for the whole order: the menu's condiments with the counts already in the bag. Each
 * condiment may be taken up to the condiment limit, and all condiments of the bag together up to
 * the menu-wide limit. Add writes the changed counts into the bag.
 */
public class AddCondimentsPresenter implements CondimentsAdapter.Presenter {
    private static final String TAG = "AddCondimentsPresenter";

    private final OrderAheadBag bag;
    private final OrderSelections orderSelections;
    private final Map<String, Integer> counts = new LinkedHashMap<>();
    private final Map<String, Integer> bagCounts = new LinkedHashMap<>();
    private Map<String, FoodItem> condiments = Collections.emptyMap();
    private AddCondimentsView view;

    @Inject
    public AddCondimentsPresenter(OrderAheadBag bag, OrderSelections orderSelections) {
        this.bag = bag;
        this.orderSelections = orderSelections;
    }

    public void attach(AddCondimentsView view) {
        this.view = view;
        view.bindViews();
        view.setupRecycler();
        view.setupListeners();
    }

    /** Shows the menu's condiments once the menu is had; none when it cannot be had. */
    public void load() {
        orderSelections.loadMenu(this::showCondiments);
    }

    private void showCondiments(FoodMenu menu) {
        condiments = menu != null && menu.getAllCondiments() != null ? menu.getAllCondiments() : Collections.emptyMap();
        counts.clear();
        bagCounts.clear();
        for (BagItem item : bag.getItems()) {
            if (item.isCondimentItem()) {
                bagCounts.put(item.getPlu(), item.getCount());
            }
        }
        counts.putAll(bagCounts);
        view.showItems(condiments);
    }

    @Override
    public int getCondimentCount(FoodItem condiment) {
        Integer count = counts.get(condiment.getPlu());
        return count != null ? count : 0;
    }

    @Override
    public boolean setCondimentCount(FoodItem condiment, int count) {
        int total = total() - getCondimentCount(condiment) + count;
        if (count < 0 || count > bag.getMenuCondimentLimit() || total > bag.getMenuGlobalCondimentLimit()) {
            return false;
        }
        counts.put(condiment.getPlu(), count);
        return true;
    }

    /** selected are the condiments with a count; the others go out of the bag. */
    public void addSelected(Map<String, FoodItem> selected) {
        FoodMenu menu = orderSelections.getMenu();
        try {
            // Lowered counts go in first, so the bag's total never passes the limit on the way to
            // a selection that is within it.
            for (boolean raising : new boolean[]{false, true}) {
                for (FoodItem condiment : condiments.values()) {
                    int count = selected.containsKey(condiment.getPlu()) ? getCondimentCount(condiment) : 0;
                    Integer inBag = bagCounts.get(condiment.getPlu());
                    int before = inBag != null ? inBag : 0;
                    if (count != before && count > before == raising) {
                        int totalAfter = bag.getCondimentsCount() - before + count;
                        bag.setToAddCondimentsCount(totalAfter);
                        bag.addCondiment(condiment, count, totalAfter, menu);
                    }
                }
            }
            view.closeScreen();
        } catch (BagLimitException e) {
            Logger.warn(TAG, "condiments over the limit were not added");
            bag.setToAddCondimentsCount(0);
        }
    }

    public void onClose() {
        bag.setToAddCondimentsCount(0);
    }

    private int total() {
        int total = 0;
        for (int count : counts.values()) {
            total += count;
        }
        return total;
    }
}
