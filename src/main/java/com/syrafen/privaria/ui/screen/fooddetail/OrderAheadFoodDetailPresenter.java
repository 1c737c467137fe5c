/*
 * Drives the food detail screen for one menu item. init records the request and loads the menu
 * asynchronously. The load callback then renders sizes, calories, modifiers, condiments, discount,
 * combo choice, price and the not-serving message into the attached view. Size, quantity,
 * treatment and condiment changes update the presenter's fields and re-render only the parts that
 * depend on them. Modifier choices live in the shared ModifierDependencies, with this presenter as
 * its listener between attachView and detachView. addToBag and the combo actions read all of this
 * state to build a BagItem, write it to the bag or the bag item persistence, and close the screen
 * through finishWithResult.
 */
package com.syrafen.privaria.ui.screen.fooddetail;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.privaria.bff.mobile.client.model.CaloriesRange;
import com.privaria.bff.mobile.client.model.DaypartingServing;
import com.privaria.bff.mobile.client.model.FoodCategory;
import com.privaria.bff.mobile.client.model.FoodComboCategory;
import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodItemSize;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodModifier;
import com.privaria.bff.mobile.client.model.FoodModifierGroup;
import com.privaria.bff.mobile.client.model.FoodModifierSection;
import com.privaria.bff.mobile.client.model.FoodOffers;
import com.privaria.bff.mobile.client.model.Offer;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.AppPreferences;
import com.syrafen.privaria.app.bag.BagItem;
import com.syrafen.privaria.app.bag.BagItemPersistence;
import com.syrafen.privaria.app.bag.OrderAheadBag;
import com.syrafen.privaria.app.di.ModifierDependencies;
import com.syrafen.privaria.config.AppConfig;
import com.syrafen.privaria.ui.screen.fooddetail.combos.ComboProgress;
import com.syrafen.privaria.ui.screen.fooddetail.condiments.CondimentsAdapter;
import com.syrafen.privaria.util.Logger;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import availability.NotServingMessage;
import detail.OrderAheadFoodDetailView;
import exception.BagLimitException;
import session.OrderSelections;
import util.SectionTitleFormatter;

/**
 * One menu item on its way into the bag: size, quantity (1 to 20), modifier choices (kept in the
 * shared ModifierDependencies) and condiments. Add puts it into the bag (or replaces the line
 * being edited); an item that asks for a sauce goes through the sauce prompt first; "make it a
 * combo" starts the item's upsell combo with this item as its entree. Items the menu does not
 * serve now are shown with the reason and cannot be added.
 */
public class OrderAheadFoodDetailPresenter implements CondimentsAdapter.Presenter,
        ModifierDependencies.ModifierSelectionListener {
    private static final String TAG = "OrderAheadFoodDetail";
    static final int MAX_QUANTITY = 20;
    /**
     * Compared ignoring case, so "ON" or "On" also shows the price.
     */
    private static final String TREATMENT_ON = "on";

    private final Context context;
    private final OrderSelections orderSelections;
    private final OrderAheadBag bag;
    private final BagItemPersistence bagItemPersistence;
    private final ModifierDependencies modifiers;
    private final AppPreferences appPreferences;
    private final AppConfig config;
    /**
     * A null value means the item can be ordered now. The value is set once, at the end of show.
     */
    private final MutableLiveData<NotServingMessage> notServingMessage = new MutableLiveData<>();
    /**
     * Keyed by condiment PLU. These are counts picked on this screen that are not yet in the bag.
     * Absent keys read as 0.
     */
    private final Map<String, Integer> condimentCounts = new HashMap<>();

    private OrderAheadFoodDetailView view;
    private FoodMenu menu;
    private FoodItem foodItem;
    @Nullable
    private FoodCategory category;
    @Nullable
    private FoodItemSize selectedSize;
    @Nullable
    private BagItem editedItem;
    /**
     * -1 means no bag line is being edited. addToBag replaces a line only when this index falls
     * inside the bag's current items.
     */
    private int bagItemIndex = -1;
    private boolean editItem;
    private boolean transformToCombo;
    /**
     * Kept between 1 and MAX_QUANTITY by the increment and decrement methods.
     */
    private int quantity = 1;
    @Nullable
    private String primaryTreatment;
    @Nullable
    private String overrideTreatment;

    @Inject
    public OrderAheadFoodDetailPresenter(Context context, OrderSelections orderSelections, OrderAheadBag bag,
                                         BagItemPersistence bagItemPersistence, ModifierDependencies modifiers,
                                         AppPreferences appPreferences, AppConfig config) {
        this.context = context;
        this.orderSelections = orderSelections;
        this.bag = bag;
        this.bagItemPersistence = bagItemPersistence;
        this.modifiers = modifiers;
        this.appPreferences = appPreferences;
        this.config = config;
    }

    /**
     * Must run before init, which calls the view directly. Registering as listener routes modifier
     * changes to onModifierSelected.
     */
    public void attachView(OrderAheadFoodDetailView view) {
        this.view = view;
        modifiers.setListener(this);
    }

    /**
     * After this, the menu callback, onModifierSelected and showPricing skip their work because
     * view is null. The other methods would still dereference the view.
     */
    public void detachView() {
        modifiers.setListener(null);
        view = null;
    }

    public LiveData<NotServingMessage> getNotServingMessage() {
        return notServingMessage;
    }

    /**
     * modifierCodes are modifier plus to start from (a reorder); an edited bag item brings its own
     * choices, size and count instead.
     */
    public void init(FoodItem foodItem, String foodCategoryId, String selectedSizeId, String[] modifierCodes,
                     boolean editItem, boolean localMenu, BagItem bagItem, int bagItemIndex, boolean transformToCombo) {
        this.foodItem = foodItem;
        this.editItem = editItem;
        this.editedItem = bagItem;
        this.bagItemIndex = bagItemIndex;
        this.transformToCombo = transformToCombo;
        // The quantity comes from the edited line only when its count is positive. For example,
        // count 3 gives 3, while count 0 or no line gives 1.
        this.quantity = bagItem != null && bagItem.getCount() > 0 ? bagItem.getCount() : 1;
        // With no item, the screen closes as cancelled and no menu load starts.
        if (foodItem == null) {
            view.finishWithResult(false, editItem, Activity.RESULT_CANCELED);
            return;
        }
        // The callback can arrive after detachView, hence the view check. A null result falls back
        // to the menu OrderSelections already holds, which may itself be null.
        orderSelections.loadMenu(loaded -> {
            if (view != null) {
                show(loaded != null ? loaded : orderSelections.getMenu(), foodCategoryId, selectedSizeId, modifierCodes);
            }
        });
    }

    private void show(@Nullable FoodMenu loaded, String foodCategoryId, String selectedSizeId, String[] modifierCodes) {
        menu = loaded;
        // Category colors are applied only when the menu is known and contains this category.
        String categoryId = foodCategoryId != null ? foodCategoryId : foodItem.getCategoryId();
        category = menu != null && categoryId != null ? menu.getFoodCategory(categoryId) : null;
        if (category != null) {
            view.applyColors(SectionTitleFormatter.getCategoryBackgroundColor(context, category),
                    SectionTitleFormatter.getCategoryTintColor(context, category));
        }
        view.setUpButton(editItem ? R.drawable.ic_food_detail_close : R.drawable.ic_food_detail_back);
        view.setAddButtonText(editItem ? R.string.order_ahead_food_detail_update : R.string.order_ahead_food_detail_add);
        view.setItemName(foodItem.getName());
        view.setDescription(foodItem.getDescription());
        showQuantity();

        if (foodItem.isSized()) {
            selectedSize = initialSize(selectedSizeId);
            view.setSizes(foodItem.getSizes(), selectedSize);
        } else {
            view.hideSizeSelector();
        }
        showCalories();

        // Only a known menu can mark the item as coming soon. Without a menu, the modifiers render
        // as available and notServing returns null.
        boolean comingSoon = menu != null && !foodItem.isStatusAvailable(menu);
        showModifiers(comingSoon, modifierCodes);
        showCondiments();
        showDiscount();
        showComboChoice();
        showPricing();
        notServingMessage.setValue(notServing(comingSoon));
    }

    /**
     * Tries the explicit size id first, then the edited line's id (a sized line's id is the size
     * id, as buildBagItem sets it), then the item's default. The last fallback is the first listed
     * size.
     */
    @Nullable
    private FoodItemSize initialSize(String selectedSizeId) {
        FoodItemSize size = null;
        if (selectedSizeId != null) {
            size = foodItem.getSize(selectedSizeId);
        } else if (editedItem != null) {
            size = foodItem.getSize(editedItem.getId());
        }
        if (size == null) {
            size = foodItem.getDefaultSize();
        }
        return size != null ? size : foodItem.getSizes()[0];
    }

    private void showModifiers(boolean comingSoon, String[] modifierCodes) {
        // Resetting first stops choices from a previous item or render carrying over into this
        // one.
        modifiers.reset();
        FoodModifierSection[] sections = foodItem.getModifierSections();
        if (sections == null || sections.length == 0) {
            // The condiments section goes into the same container, so it stays for them.
            if (foodItem.getCondiments() == null || foodItem.getCondiments().isEmpty()) {
                view.hideModifiers();
            }
            return;
        }
        List<FoodModifier> start = new ArrayList<>();
        // An edited line's modifiers win over modifierCodes. Codes are resolved through the menu's
        // modifier map, so codes it lacks are skipped, and no code is used while the menu is null.
        if (editedItem != null && editedItem.getModifiers() != null) {
            start.addAll(editedItem.getModifiers());
        } else if (modifierCodes != null && menu != null) {
            for (String plu : modifierCodes) {
                FoodModifier modifier = menu.getFoodModifierMap().get(plu);
                if (modifier != null) {
                    start.add(modifier);
                }
            }
        }
        // Sections are added to the view before the starting choices are applied and pushed
        // through updateModifiers.
        for (FoodModifierSection section : sections) {
            view.addModifierSection(section, comingSoon, foodItem);
        }
        modifiers.setChosen(start);
        view.updateModifiers(modifiers.getChosenModifiers());
    }

    private void showCondiments() {
        Map<String, FoodItem> condiments = foodItem.getCondiments();
        if (condiments == null || condiments.isEmpty()) {
            view.hideCondiments();
            return;
        }
        view.addCondimentsSection();
        view.setCondiments(condiments);
    }

    private void showDiscount() {
        FoodOffers offers = orderSelections.getOffers();
        // The lookup uses plu(), which follows the selected size, so changeSize reruns it. Both an
        // offer and its auto-discount content are needed to show a label.
        Offer discount = offers != null
                ? offers.getDiscount(plu(), orderSelections.getStore(), bag.getLimitedItemDiscountMap()) : null;
        if (discount != null && discount.getAutoDiscountContent() != null) {
            view.showDiscount(discount.getAutoDiscountContent().getProductLabel());
        } else {
            view.hideDiscount();
        }
    }

    private void showComboChoice() {
        // A screen opened to become a combo shows the next-step action instead of the combo
        // button.
        if (transformToCombo) {
            view.showNextStep();
        } else if (comboItem() != null) {
            view.showComboButton(400);
        } else {
            view.hideComboButton();
        }
    }

    /** The combo this item is sold in, when combos are on and the item is not being edited. */
    @Nullable
    private FoodItem comboItem() {
        String comboId = foodItem.getDefaultUpsellComboProductId();
        // Returns null when editing, when the item has no upsell combo id, when there is no menu
        // or when combos are off in preferences. It also returns null when the menu has no item
        // with that id.
        if (editItem || comboId == null || menu == null || !appPreferences.isCombosEnabled()) {
            return null;
        }
        return menu.getFoodItem(comboId);
    }

    @Nullable
    private NotServingMessage notServing(boolean comingSoon) {
        if (menu == null) {
            return null;
        }
        DaypartingServing serving = foodItem.getDaypartingServing(menu);
        // A dayparting reason takes precedence and carries the menu's text. Coming soon or expired
        // items get a message with null text instead.
        if (serving != null && !serving.isFoodItemServing()) {
            return new NotServingMessage(serving.getNotServingMessage());
        }
        return comingSoon || foodItem.isExpired(menu) ? new NotServingMessage(null) : null;
    }

    public void selectInitialSize(FoodItemSize selected) {
        if (selected != null) {
            view.setSelectedSize(selected);
        }
    }

    /**
     * Only size-dependent output is refreshed. Quantity, modifiers and condiments are left as they
     * are.
     */
    public void changeSize(FoodItemSize size) {
        selectedSize = size;
        showCalories();
        showDiscount();
        showPricing();
    }

    public void incrementQuantity() {
        // At MAX_QUANTITY nothing happens, so the add button pulses only on a real increase.
        if (quantity < MAX_QUANTITY) {
            quantity++;
            showQuantity();
            view.pulseAddButton();
        }
    }

    public void decrementQuantity() {
        if (quantity > 1) {
            quantity--;
            showQuantity();
        }
    }

    private void showQuantity() {
        view.setQuantity(quantity);
        // For example, quantity 1 disables decrement and enables increment, and quantity 20
        // disables increment.
        if (quantity > 1) {
            view.enableDecrement();
        } else {
            view.disableDecrement();
        }
        if (quantity < MAX_QUANTITY) {
            view.enableIncrement();
        } else {
            view.disableIncrement();
        }
    }

    private void showCalories() {
        // The selected size's calories take precedence over the item's. If that value is blank and
        // the item has a range with a minimum, the text becomes "min-max", for example 250 and 480
        // give "250-480".
        String calories = selectedSize != null ? selectedSize.getCalories() : foodItem.getCalories();
        CaloriesRange range = foodItem.getCaloriesRange();
        if ((calories == null || calories.isEmpty()) && range != null && range.getMin() != null) {
            calories = range.getMin() + "-" + range.getMax();
        }
        if (calories == null || calories.isEmpty()) {
            view.clearCalories();
            view.hideCalories();
        } else {
            view.setCalories(calories);
            view.showCalories();
        }
    }

    /** Split treatments: the price is shown only while the (overridable) primary treatment is on. */
    public void setTreatments(String primaryTreatment, String secondaryTreatment) {
        this.primaryTreatment = primaryTreatment;
        showPricing();
    }

    public void setOverrideTreatment(String overrideTreatment, String tlogOverride) {
        this.overrideTreatment = overrideTreatment;
        showPricing();
    }

    private void showPricing() {
        if (view == null || foodItem == null) {
            return;
        }
        // The override wins even over an "on" primary. For example, primary "on" with override
        // "off" hides the price, and both null also hides it.
        String treatment = overrideTreatment != null ? overrideTreatment : primaryTreatment;
        Double price = selectedSize != null ? selectedSize.getAveragePrice() : foodItem.getAveragePrice();
        if (TREATMENT_ON.equalsIgnoreCase(treatment) && price != null) {
            // Always formats with US conventions but the configured currency. For example, 5.5
            // with "USD" gives "$5.50".
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            format.setCurrency(Currency.getInstance(config.getCurrencyCode()));
            view.setPricingText(format.format(price));
            view.setPricingVisible(true);
        } else {
            view.setPricingVisible(false);
        }
    }

    public void onFoodImageLaidOut() {
        view.loadFoodImage(foodItem);
    }

    public void onImageLoaded() {
        view.hideLoading();
    }

    /**
     * Loading is hidden on failure as well, so the indicator does not stay up when the image never
     * arrives.
     */
    public void onImageLoadFailed() {
        view.hideLoading();
    }

    public void onCaloriesClicked() {
        view.openNutrition(foodItem, selectedSize);
    }

    @Override
    public void onModifierSelected(FoodModifierGroup group, FoodModifier modifier) {
        if (view != null) {
            view.updateModifiers(modifiers.getChosenModifiers());
        }
    }

    @Override
    public int getCondimentCount(FoodItem condiment) {
        Integer count = condimentCounts.get(condiment.getPlu());
        return count != null ? count : 0;
    }

    /** Up to the condiment limit each, and within the menu-wide limit with the bag's condiments. */
    @Override
    public boolean setCondimentCount(FoodItem condiment, int count) {
        // Adds up every pending count, then swaps this condiment's old count for the requested
        // one. For example, with counts {A:2, B:1}, setting A to 4 gives 3 + 4 − 2 = 5. That is
        // rejected if the bag's condiments plus 5 exceed the global limit. A rejected request
        // leaves the map unchanged.
        int pending = 0;
        for (int value : condimentCounts.values()) {
            pending += value;
        }
        pending += count - getCondimentCount(condiment);
        if (count < 0 || count > config.getCondimentLimit()
                || bag.getCondimentsCount() + pending > config.getGlobalCondimentLimit()) {
            return false;
        }
        condimentCounts.put(condiment.getPlu(), count);
        return true;
    }

    /** The item as a bag line: the size's id, plu, name and price when sized. */
    private BagItem buildBagItem() {
        // Size fields replace the item's when a size is selected, but the parent id is always the
        // item's own id. The line counts as a condiment when the item's product type is the
        // condiment type.
        BagItem.Builder builder = new BagItem.Builder()
                .setParentId(foodItem.getId())
                .setId(selectedSize != null ? selectedSize.getId() : foodItem.getId())
                .setPlu(selectedSize != null ? selectedSize.getPlu() : foodItem.getPlu())
                .setName(selectedSize != null ? selectedSize.getName() : foodItem.getName())
                .setAveragePrice(selectedSize != null ? selectedSize.getAveragePrice() : foodItem.getAveragePrice())
                .setImage(foodItem.getListImage())
                .setCloudinaryImage(foodItem.getCloudinaryListImage())
                .setCount2(quantity)
                .setCondimentItem(FoodItem.TYPE_CONDIMENT.equals(foodItem.getProductType()))
                .setLocalProduct(foodItem.isLocalProduct())
                .setModifiers2(modifiers.getCustomisations());
        if (category != null) {
            builder.setCategoryId2(category.getId())
                    .setCategoryBackgroundColor(SectionTitleFormatter.getCategoryBackgroundColor(context, category))
                    .setCategoryTintColor(SectionTitleFormatter.getCategoryTintColor(context, category));
        }
        BagItem item = builder.build();
        // The shared persistence is attached before the line is returned, since the sauce path
        // calls saveBagItem on it.
        item.setBagItemPersistence(bagItemPersistence);
        return item;
    }

    private boolean needsSauce() {
        // Never when editing, when the item doesn't ask for the prompt or when it has no modifier
        // sections. Otherwise it depends on whether ModifierDependencies reports a sauce already
        // chosen.
        if (editItem || !foodItem.shouldDisplaySaucePrompt() || foodItem.getModifierSections() == null) {
            return false;
        }
        return !modifiers.hasSauce(foodItem);
    }

    public void addToBag(Map<String, FoodItem> condiments) {
        BagItem item = buildBagItem();
        if (needsSauce()) {
            // The sauce path stores the line in persistence instead of the bag and adds no
            // condiments. The screen then closes with added false but RESULT_OK, because the sauce
            // prompt takes over.
            item.saveBagItem();
            view.openSaucesPrompt(foodItem.getId(), category != null ? category.getId() : null, quantity, editItem);
            view.finishWithResult(false, editItem, Activity.RESULT_OK);
            return;
        }
        try {
            // An edit whose index is out of range is appended as a new line instead of replacing
            // one.
            if (editItem && bagItemIndex >= 0 && bagItemIndex < bag.getItems().size()) {
                bag.replaceItem(bagItemIndex, item, menu);
            } else {
                bag.addItem(item, menu);
            }
            addCondiments(condiments);
            // Discounts are reapplied after the bag changes, and only when offers are loaded.
            if (orderSelections.getOffers() != null) {
                bag.applyActiveDiscounts(orderSelections.getOffers(), orderSelections.getStore(), menu);
                bag.update();
            }
            view.finishWithResult(true, editItem, Activity.RESULT_OK);
        } catch (BagLimitException e) {
            Logger.warn(TAG, "bag limit reached for " + item.getName());
            Toast.makeText(context, R.string.bag_limit_reached, Toast.LENGTH_LONG).show();
            view.finishWithResult(false, editItem, Activity.RESULT_CANCELED);
        }
    }

    private void addCondiments(Map<String, FoodItem> condiments) throws BagLimitException {
        if (condiments == null) {
            return;
        }
        // Every condiment in the map is passed to the bag, including those with a count of 0.
        // inBag takes the last matching condiment line's count. The bag receives the combined
        // count, for example 2 already in the bag plus 1 picked gives 3.
        for (FoodItem condiment : condiments.values()) {
            int count = getCondimentCount(condiment);
            int inBag = 0;
            for (BagItem line : bag.getItems()) {
                if (line.isCondimentItem() && line.getPlu().equals(condiment.getPlu())) {
                    inBag = line.getCount();
                }
            }
            int total = bag.getCondimentsCount() + count;
            bag.setToAddCondimentsCount(total);
            bag.addCondiment(condiment, inBag + count, total, menu);
        }
        // The pending-count hint returns to 0 once all condiments are in.
        bag.setToAddCondimentsCount(0);
    }

    public void onComboClicked() {
        startCombo();
    }

    /**
     * Both the combo button and the next-step action go through startCombo. Nothing happens when
     * comboItem is null.
     */
    public void goToNextStep(Map<String, FoodItem> condiments) {
        startCombo();
    }

    /**
     * Starts this item's combo with the item as its entree (kept through the bag item persistence)
     * and opens the combo's next step.
     */
    private void startCombo() {
        FoodItem combo = comboItem();
        if (combo == null) {
            return;
        }
        // The persistence is cleared before ComboProgress.load reads from it.
        bagItemPersistence.clear();
        BagItem progress = ComboProgress.load(bagItemPersistence, combo);
        FoodComboCategory entree = combo.getComboCategoryEntree();
        // A combo without an entree category starts from step 0 and saves its progress unchanged.
        // Otherwise this item, its size and its customisations fill the entree slot.
        int entreeStep = entree != null ? entree.getStep() : 0;
        if (entree != null) {
            ComboProgress.put(progress, entree, foodItem, selectedSize, modifiers.getCustomisations());
        } else {
            progress.saveBagItem();
        }
        // The size passed on is the selected size's getSize value, or null when the item is
        // unsized.
        view.openComboSelect(combo.getId(), selectedSize != null ? selectedSize.getSize() : null,
                ComboProgress.nextStep(combo, entreeStep), editItem);
    }

    public void onFinish() {
        // Only the condiment counts are reset here. Quantity, size and modifier state stay as they
        // are.
        condimentCounts.clear();
    }

    private String plu() {
        return selectedSize != null ? selectedSize.getPlu() : foodItem.getPlu();
    }
}
