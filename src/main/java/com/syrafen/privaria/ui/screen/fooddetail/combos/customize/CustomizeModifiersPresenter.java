/*
 * Shows the modifier sections of one combo component or offer item, then stores the customised
 * item. loadItem keeps the route arguments and loads the menu; the callback finds the item (a
 * supplied free item wins over the id), its size, and for a combo the combo and its step, then
 * show fills the view. ModifierDependencies holds the chosen modifiers: show resets it, then
 * restores those of the component already stored at this step when it is the same item. next
 * writes item, size and customisations through ComboProgress as the item choice screen does, and
 * up rebuilds that screen.
 */
package com.syrafen.privaria.ui.screen.fooddetail.combos.customize;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.privaria.bff.mobile.client.model.FoodCategory;
import com.privaria.bff.mobile.client.model.FoodComboCategory;
import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodItemSize;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodModifierSection;
import com.privaria.bff.mobile.client.model.Offer;
import com.syrafen.privaria.app.bag.BagItem;
import com.syrafen.privaria.app.bag.BagItemPersistence;
import com.syrafen.privaria.app.bag.OrderAheadBag;
import com.syrafen.privaria.app.di.ModifierDependencies;
import com.syrafen.privaria.ui.screen.fooddetail.combos.ComboProgress;

import javax.inject.Inject;

import cart.CartModel;
import customizemodifiers.CustomizeModifiersView;
import session.OrderSelections;
import util.SectionTitleFormatter;

/**
 * The modifiers of a combo component (or of an offer's item) before it is taken. Next puts the
 * customised item into the combo being built and goes on to the next step or the combo summary;
 * an offer item goes into the bag with its offer. Up returns to the item choice.
 */
public class CustomizeModifiersPresenter {
    /**
     * Package-private and false until set from outside; they are passed on to the offer step when
     * an offer item goes into the bag.
     */
    boolean dayPartingEnabled;
    boolean itemAvailabilityAtStoreEnabled;

    private final Context context;
    private final OrderSelections orderSelections;
    private final OrderAheadBag bag;
    private final BagItemPersistence bagItemPersistence;
    private final ModifierDependencies modifiers;
    private final CartModel cart;
    @Nullable
    private CustomizeModifiersView view;
    @Nullable
    private FoodMenu menu;
    @Nullable
    private FoodItem combo;
    @Nullable
    private FoodComboCategory comboStep;
    @Nullable
    private Offer offer;
    private String comboId;
    private String categoryId;
    private int step;
    private boolean editCombo;
    private boolean editItem;
    /**
     * Set only after show has filled the view, so refresh has nothing to redraw before then.
     */
    private boolean loaded;

    @Inject
    public CustomizeModifiersPresenter(Context context, OrderSelections orderSelections, OrderAheadBag bag,
                                       BagItemPersistence bagItemPersistence, ModifierDependencies modifiers,
                                       CartModel cart) {
        this.context = context;
        this.orderSelections = orderSelections;
        this.bag = bag;
        this.bagItemPersistence = bagItemPersistence;
        this.modifiers = modifiers;
        this.cart = cart;
    }

    public void attach(CustomizeModifiersView view) {
        this.view = view;
    }

    public void loadItem(String foodItemId, String foodSize, String comboFoodItem, String category, int step,
                         boolean editCombo, int bagItemIndex, FoodItem freeFoodItem, Offer offer, boolean editItem) {
        this.comboId = comboFoodItem;
        this.categoryId = category;
        this.step = step;
        this.editCombo = editCombo;
        this.editItem = editItem;
        this.offer = offer;
        orderSelections.loadMenu(loadedMenu -> {
            // A missing menu or view ends the load with no error state; the screen stays empty.
            if (view == null || loadedMenu == null) {
                return;
            }
            menu = loadedMenu;
            // A free item given by the caller is used as it is, even when foodItemId names another
            // item.
            FoodItem item = freeFoodItem != null ? freeFoodItem : loadedMenu.getFoodItem(foodItemId);
            if (item == null) {
                return;
            }
            cart.setItem(item);
            // A null or empty size id means no size, and ComboProgress.line then uses the item's
            // own id, PLU, name and price.
            cart.setSize(foodSize != null && !foodSize.isEmpty() ? item.getSize(foodSize) : null);
            combo = comboFoodItem != null ? loadedMenu.getFoodItem(comboFoodItem) : null;
            comboStep = combo != null ? ComboProgress.step(combo, step) : null;
            show(loadedMenu, item);
        });
    }

    private void show(FoodMenu menu, FoodItem item) {
        view.setTitle(item.getName());
        FoodCategory category = categoryId != null ? menu.getFoodCategory(categoryId) : null;
        if (category != null) {
            view.applyColors(SectionTitleFormatter.getCategoryBackgroundColor(context, category),
                    SectionTitleFormatter.getCategoryTintColor(context, category));
        }
        // Reset before restoring, so choices made for another item do not carry over to this one.
        modifiers.reset();
        if (item.getModifierSections() != null) {
            for (FoodModifierSection section : item.getModifierSections()) {
                view.addSection(section, item);
            }
        }
        // When no kept combo matches, load returns a new one with no components, so get(step) is
        // null and nothing is restored.
        BagItem kept = combo != null ? ComboProgress.load(bagItemPersistence, combo) : null;
        BagItem component = kept != null && kept.getComboBagItems() != null ? kept.getComboBagItems().get(step) : null;
        // ComboProgress.line sets a component's parent id to the item id even when a size is
        // chosen, so this matches the same item in any size and drops modifiers stored for another
        // item at this step.
        if (component != null && component.getModifiers() != null && item.getId().equals(component.getParentId())) {
            modifiers.setChosen(component.getModifiers());
        }
        loaded = true;
        view.setModifiers(modifiers.getChosenModifiers());
    }

    /** Shows the choices again when the screen comes back. */
    public void refresh() {
        if (loaded && view != null) {
            view.setModifiers(modifiers.getChosenModifiers());
        }
    }

    public void next() {
        FoodItem item = cart.getItem();
        if (item == null) {
            return;
        }
        if (offer != null) {
            addOfferItem(item, cart.getSize());
            return;
        }
        if (combo == null || comboStep == null) {
            return;
        }
        // Same step as the item choice screen, but the customisations replace the component's
        // modifiers instead of an empty map.
        ComboProgress.put(ComboProgress.load(bagItemPersistence, combo), comboStep, item, cart.getSize(),
                modifiers.getCustomisations());
        int next = ComboProgress.nextStep(combo, step);
        // While editing, control returns with result code 111 whatever steps follow; after the
        // last step it returns RESULT_OK. Both pass editItem where the item choice screen passes
        // fixed flags.
        if (editCombo) {
            view.onComboResult(true, editItem, 111, editItem);
        } else if (next != -1) {
            view.startFoodItem(comboId, categoryId, next, editItem);
        } else {
            view.onComboResult(false, editItem, Activity.RESULT_OK, editItem);
        }
    }

    private void addOfferItem(FoodItem item, @Nullable FoodItemSize size) {
        // Unlike the item choice screen, the offer's bag line carries the chosen modifiers.
        ComboProgress.addOfferItem(bag, ComboProgress.line(item, size).setModifiers2(modifiers.getCustomisations()).build(),
                menu, offer, dayPartingEnabled, itemAvailabilityAtStoreEnabled);
        view.onPromoOffer(offer);
    }

    /**
     * Goes back to the item choice for the same step; with neither an offer nor a combo id,
     * nothing happens.
     */
    public void up() {
        if (offer != null) {
            view.startOffer(offer);
        } else if (comboId != null) {
            view.startFoodItem(comboId, categoryId, step, editItem);
        }
    }

    /**
     * With the view gone, a menu that arrives later is ignored and refresh does nothing.
     */
    public void clear() {
        view = null;
    }
}
