/*
 * Holds the calls a presenter makes on the food detail screen. They set the item's name,
 * description, sizes, modifiers, condiments, quantity buttons, pricing, calories, discount, combo
 * button and tooltip. Others open nutrition, combo selection, the sauces prompt, or a restart with
 * another item. Every method returns void, so the presenter keeps the state and the view only
 * reflects what it is told.
 */
package detail;

import com.privaria.bff.mobile.client.model.FoodCategory;
import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodItemSize;
import com.privaria.bff.mobile.client.model.FoodModifier;
import com.privaria.bff.mobile.client.model.FoodModifierSection;

import java.util.Collection;
import java.util.Map;

/**
 * The food detail screen as its presenter drives it.
 */
public interface OrderAheadFoodDetailView {
    /**
     * The interface does not fix the unit of delay.
     */
    void showComboButton(int delay);

    void disableDecrement();

    void setItemName(String name);

    void setDescription(String description);

    void setSizes(FoodItemSize[] sizes, FoodItemSize selected);

    void enableDecrement();

    void addModifierSection(FoodModifierSection section, boolean isFoodItemComingSoon, FoodItem foodItem);

    void showComboOption();

    void hideComboIfReady();

    void showTooltip();

    void finishWithResult(boolean bagItemUpdated, boolean updateMode, int resultCode);

    void hideCondiments();

    void addCondimentsSection();

    void hideTooltip();

    void updateModifiers(Collection<FoodModifier> selectedModifiers);

    /**
     * Opens the screen again for another item, with its size and modifier codes; the three flags
     * are passed through unchanged.
     */
    void restartWithItem(FoodItem foodItem, FoodCategory category, String selectedSize, String[] modifierCodes,
                         boolean editItem, boolean transformToCombo, boolean localMenu);

    void setCalories(String calories);

    void enableIncrement();

    /**
     * Both arguments are colour values.
     */
    void applyColors(int baseColor, int iconColor);

    void refreshCondiments();

    void showDiscount(String discount);

    void setCondiments(Map<String, FoodItem> condiments);

    void showNextStep();

    void loadFoodImage(FoodItem foodItem);

    void disableIncrement();

    void clearCalories();

    void hideModifiers();

    void setSelectedSize(FoodItemSize selectedSize);

    void setPricingVisible(boolean visible);

    void setQuantity(int quantity);

    void hideDiscount();

    void openNutrition(FoodItem foodItem, FoodItemSize selectedSize);

    void pulseAddButton();

    void hideLoading();

    /**
     * bagItemIndex and isEditOrder let combo selection work on an item already in the bag.
     */
    void openComboSelect(String categoryId, String sizeCode, int bagItemIndex, boolean isEditOrder);

    void setPricingColor(int color);

    /**
     * The size is given in sp.
     */
    void setPricingTextSize(int sizeInSp);

    void setUpButton(int upButton);

    void showCalories();

    void setPricingText(String pricing);

    void hideSizeSelector();

    void openSaucesPrompt(String url, String title, int selectedSauces, boolean editItem);

    void hideComboButton();

    /**
     * Takes a string resource id, not text.
     */
    void setAddButtonText(int stringRes);

    void hideCalories();
}
