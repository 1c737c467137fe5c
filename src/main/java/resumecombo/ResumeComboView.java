/*
 * The screen operations ResumeComboPresenter calls to show a combo's summary, load its image, set
 * calories and colours, and open the dashboard, nutrition or the combo step selection.
 */
package resumecombo;

import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodItemSize;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.syrafen.privaria.app.bag.BagItem;

import java.util.List;

/**
 * The combo summary screen as its presenter drives it.
 */
public interface ResumeComboView {
    void setItemName(String name);

    void showComboItems(BagItem bagItem, List<BagItem> comboItems, FoodMenu foodMenu);

    void openDashboard();

    void setCalories(String calories);

    /**
     * ResumeComboPresenter passes a component's category background colour and then its tint
     * colour.
     */
    void applyColors(int startColor, int endColor);

    void loadFoodImage(FoodItem foodItem);

    void clearCalories();

    void openFoodDetail(BagItem bagItem, FoodItem foodItem, String selectedComboCode, boolean isUpdateMode,
                        String itemCode, String[] comboItemIds);

    void openNutrition(FoodItem foodItem, FoodItemSize selectedSize);

    void hideLoading();

    /**
     * ResumeComboPresenter passes, in order, the combo's id, the category id, the category's step
     * and the component's parent id.
     */
    void openSelectCombo(String menuItemCode, String selectedItemCode, int quantity, String slotCode);

    void setUpButton(int backIcon);
}
