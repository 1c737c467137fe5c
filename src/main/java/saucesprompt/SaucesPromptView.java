/*
 * Calls the sauce prompt presenter makes on its screen: sections to show, the add button's two
 * wordings, and leaving for the dashboard.
 */
package saucesprompt;

import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodModifierSection;

/**
 * The sauce prompt as its presenter drives it.
 */
public interface SaucesPromptView {
    void addSection(FoodModifierSection section, FoodItem foodItem);

    void openDashboard();

    void startWithFoodItem(String id, String category, int step, boolean isEditItem);

    void showAddWithoutSauce();

    void showAddToOrder();
}
