/*
 * Drives one item-choice screen. initialize stores the route arguments and asks OrderSelections
 * for the menu; the callback fills the view either with the available items of one combo step or
 * with an offer's items grouped into sections. The CartModel carries the tapped item and size from
 * onItemSelected and the size callbacks to onCustomizeClicked and onNextClicked. Combo choices are
 * written through ComboProgress into the persisted combo bag item, so each step's screen adds to
 * what earlier steps stored. attachView has to come before the menu arrives, because the callback
 * drops a menu that arrives while no view is attached.
 */
package com.syrafen.privaria.ui.screen.fooddetail.combos;

import android.content.Context;

import androidx.annotation.Nullable;

import com.privaria.bff.mobile.client.model.FoodCategory;
import com.privaria.bff.mobile.client.model.FoodComboCategory;
import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodItemSize;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodMenuInfo;
import com.privaria.bff.mobile.client.model.Offer;
import com.privaria.bff.mobile.client.model.OfferConfigItem;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.bag.BagItem;
import com.syrafen.privaria.app.bag.BagItemPersistence;
import com.syrafen.privaria.app.bag.OrderAheadBag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import cart.CartModel;
import mvp.SelectComboView;
import session.OrderSelections;
import util.ItemAvailabilityChecker;
import util.SectionTitleFormatter;

/**
 * Picks one item, and its size, for a combo step (the step's menu category) or for an offer (the
 * offer's items, by category). Next puts a combo choice into the combo being built and goes to the
 * following step, or to the combo summary after the last; an offer choice goes into the bag with
 * the offer. Customize opens the item's modifiers first.
 */
public class SelectComboPresenter {
    private final Context context;
    private final OrderSelections orderSelections;
    private final OrderAheadBag bag;
    private final BagItemPersistence bagItemPersistence;
    private final CartModel cart;
    /**
     * Null before attachView and after detachView; only the load callback checks it, while the
     * click and size handlers call it directly.
     */
    @Nullable
    private SelectComboView view;
    @Nullable
    private FoodMenu menu;
    /**
     * Resolved from comboId in showComboStep and left null in offer mode, which is how
     * onNextClicked tells the two paths apart.
     */
    @Nullable
    private FoodItem combo;
    /**
     * The combo's category for the current step; besides the menu category, it gives
     * onSizeSelectorLaidOut a default size and onCustomizeClicked the category id.
     */
    @Nullable
    private FoodComboCategory comboStep;
    @Nullable
    private Offer offer;
    private String comboId;
    /**
     * A step number as returned by FoodComboCategory.getStep, not a list index;
     * ComboProgress.nextStep looks for the smallest larger number, so steps 1, 3, 5 are valid.
     */
    private int step;
    private boolean editCombo;
    private boolean editItem;
    /**
     * Stays -1 unless initialize sets it; this presenter only passes it on to the customize
     * screen.
     */
    private int bagIndex = -1;
    /**
     * An item to show as already picked when the step opens.
     */
    @Nullable
    private String selectedItemId;
    private boolean dayPartingEnabled;
    private boolean itemAvailabilityAtStoreEnabled;
    /**
     * Keeps onResume from loading before initialize has supplied the combo or offer to show.
     */
    private boolean initialized;

    @Inject
    public SelectComboPresenter(Context context, OrderSelections orderSelections, OrderAheadBag bag,
                                BagItemPersistence bagItemPersistence, CartModel cart) {
        this.context = context;
        this.orderSelections = orderSelections;
        this.bag = bag;
        this.bagItemPersistence = bagItemPersistence;
        this.cart = cart;
    }

    public void attachView(SelectComboView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void applyTreatmentFlags(boolean dayPartingEnabled, boolean itemAvailabilityAtStoreEnabled) {
        this.dayPartingEnabled = dayPartingEnabled;
        this.itemAvailabilityAtStoreEnabled = itemAvailabilityAtStoreEnabled;
    }

    public void initialize(String id, int step, boolean editCombo, String selectedItemId, int bagIndex, Offer offer,
                           boolean editItem) {
        this.comboId = id;
        this.step = step;
        this.editCombo = editCombo;
        this.selectedItemId = selectedItemId;
        this.bagIndex = bagIndex;
        this.offer = offer;
        this.editItem = editItem;
        this.initialized = true;
        load();
    }

    /** Tries again when the menu could not be had before. */
    public void onResume() {
        // menu stays null after a failed load or after a menu was dropped while detached, so
        // coming back to the screen retries.
        if (initialized && menu == null) {
            load();
        }
    }

    private void load() {
        orderSelections.loadMenu(loaded -> {
            // A menu that arrives while detached is not stored, which leaves menu null for
            // onResume to retry.
            if (view == null) {
                return;
            }
            menu = loaded;
            if (loaded == null) {
                view.showErrorState();
            } else if (offer != null) {
                showOffer(loaded);
            } else {
                showComboStep(loaded);
            }
        });
    }

    private boolean available(FoodItem item) {
        // Any non-null result from checkUnavailable counts as unavailable; the treatment flags are
        // read when the menu arrives, so applyTreatmentFlags has to run before that.
        return ItemAvailabilityChecker.instance.checkUnavailable(item, null, menu, dayPartingEnabled,
                itemAvailabilityAtStoreEnabled) == null;
    }

    private void showComboStep(FoodMenu menu) {
        // The combo id, step number and category id may each fail to resolve; any miss leaves
        // category null and ends in the error state.
        combo = comboId != null ? menu.getFoodItem(comboId) : null;
        comboStep = combo != null ? ComboProgress.step(combo, step) : null;
        FoodCategory category = comboStep != null ? menu.getFoodCategory(comboStep.getCategoryId()) : null;
        if (category == null) {
            view.showErrorState();
            return;
        }
        view.setTitle(combo.getName());
        view.applyColors(SectionTitleFormatter.getCategoryBackgroundColor(context, category),
                SectionTitleFormatter.getCategoryTintColor(context, category));
        List<FoodItem> items = new ArrayList<>();
        for (FoodItem item : category.getValidItems(menu)) {
            if (available(item)) {
                items.add(item);
            }
        }
        view.hideTabBar();
        view.addSection(menu, category.getName(), items);
        if (selectedItemId != null) {
            FoodItem selected = menu.getFoodItem(selectedItemId);
            // When the stored item is not in the step's list but has a parent, its parent is
            // picked instead, so a child id still selects the listed item it belongs to.
            if (selected != null && selected.getParentId() != null && !items.contains(selected)) {
                selected = menu.getFoodItem(selected.getParentId());
            }
            if (selected != null) {
                // This goes through the same path as a tap, so the size, Next and Customize
                // controls appear as if the user had tapped the item.
                onItemSelected(selected);
            }
        }
    }

    private void showOffer(FoodMenu menu) {
        // Sections keep the order of the offer's items and are keyed by title, so categories
        // sharing a name merge, and items without a category share the fallback title.
        Map<String, List<FoodItem>> sections = new LinkedHashMap<>();
        for (OfferConfigItem configItem : offer.getItemList(menu, this::available)) {
            FoodMenuInfo info = configItem.getMenuInfo();
            FoodItem item = info.getFoodItem(menu);
            FoodCategory category = info.getFoodCategory(menu);
            String name = category != null ? category.getName() : context.getString(R.string.select_combo_offer_items);
            List<FoodItem> items = sections.get(name);
            if (items == null) {
                items = new ArrayList<>();
                sections.put(name, items);
            }
            // An item listed twice in the offer appears only once in its section.
            if (!items.contains(item)) {
                items.add(item);
            }
        }
        view.setTitle(offer.getRewardContent() != null && offer.getRewardContent().getTitle() != null
                ? offer.getRewardContent().getTitle() : context.getString(R.string.select_combo_offer_items));
        // Tabs appear only when there are at least two sections; one section, e.g. every item in
        // one category, hides them.
        if (sections.size() > 1) {
            view.showTabBar();
        } else {
            view.hideTabBar();
        }
        for (Map.Entry<String, List<FoodItem>> section : sections.entrySet()) {
            view.addSection(menu, section.getKey(), section.getValue());
        }
    }

    /** A tap on an item of a section. */
    public void onItemSelected(FoodItem item) {
        // Only the item is set here; for a sized item, onSizeSelectorLaidOut sets the size once
        // the size selector has been laid out.
        cart.setItem(item);
        if (item.isSized()) {
            view.showSizes(item.getSizes());
        } else {
            view.hideStrawAndSlideDown();
        }
        view.animateNextButtonUp();
        // Customize is offered only when the item has at least one modifier section; an empty
        // array counts as none.
        if (item.getModifierSections() != null && item.getModifierSections().length > 0) {
            view.animateCustomizeButtonUp();
        } else {
            view.animateCustomizeButtonDown();
        }
    }

    /** Starts on the step's default size, else the item's. */
    public void onSizeSelectorLaidOut() {
        FoodItem item = cart.getItem();
        if (item == null || !item.isSized()) {
            return;
        }
        // Size order: the step's default size looked up on the item, then the item's default, then
        // its first size. If a step asks for a size the item lacks and the item has no default,
        // the item's first size is used.
        FoodItemSize size = comboStep != null && comboStep.getDefaultSize() != null
                ? item.getSizeBySize(comboStep.getDefaultSize()) : null;
        if (size == null) {
            size = item.getDefaultSize() != null ? item.getDefaultSize() : item.getSizes()[0];
        }
        cart.setSize(size);
        view.selectSize(size);
    }

    public void onSizeSelected(FoodItemSize size) {
        cart.setSize(size);
    }

    public void onCustomizeClicked() {
        FoodItem item = cart.getItem();
        if (item == null) {
            return;
        }
        String sizeId = cart.getSize() != null ? cart.getSize().getId() : null;
        // The customize screen gets the same route arguments as this one, so its up action can
        // rebuild this screen for the same step.
        if (offer != null) {
            view.openCustomize(item, offer, sizeId);
        } else if (comboStep != null) {
            view.openCustomizeWithItem(item.getId(), sizeId, comboId, comboStep.getCategoryId(), step, editCombo,
                    bagIndex, editItem);
        }
    }

    public void onNextClicked() {
        FoodItem item = cart.getItem();
        if (item == null) {
            return;
        }
        view.animateNextButtonDown();
        if (offer != null) {
            addOfferItem(item);
            return;
        }
        if (combo == null || comboStep == null) {
            return;
        }
        // ComboProgress.load returns the kept combo only when its id matches this combo; otherwise
        // a new combo replaces it.
        BagItem progress = ComboProgress.load(bagItemPersistence, combo);
        // The component is stored with an empty customisation map, which replaces any modifiers
        // stored earlier for this step.
        ComboProgress.put(progress, comboStep, item, cart.getSize(), Collections.emptyMap());
        int next = ComboProgress.nextStep(combo, step);
        // While editing, one step is changed and the screen returns to the summary whatever steps
        // follow. Otherwise, with steps 1, 2, 3: from step 1 the next is 2 and that screen opens;
        // from step 3 the next is -1 and the combo is finished.
        if (editCombo) {
            view.onComboResult(true, true, step, editItem);
        } else if (next != -1) {
            view.startFoodItem(comboId, null, next, editItem);
        } else {
            view.onComboResult(false, false, step, editItem);
        }
    }

    private void addOfferItem(FoodItem item) {
        // The bag line uses the cart's size but carries no modifiers; a full bag leaves the item
        // out, and the offer screen is still shown.
        ComboProgress.addOfferItem(bag, ComboProgress.line(item, cart.getSize()).build(), menu, offer,
                dayPartingEnabled, itemAvailabilityAtStoreEnabled);
        view.onPromoOffer(offer);
    }

    /** Leaves the choice: an offer goes back to the menu, a combo closes its chain of screens. */
    public void onUpClicked() {
        // An offer goes back to its screen; a combo reports the same result as a finished edit,
        // without a change.
        if (offer != null) {
            view.onPromoOffer(offer);
        } else {
            view.onComboResult(true, false, step, editItem);
        }
    }
}
