/*
 * Calls the presenter makes on the nutrition screen: show, list, hide or redraw food variants, and
 * show nutrient rows, legal text and toasts.
 */
package nutrition;

import com.syrafen.privaria.ui.screen.foodnutrition.FoodVariant;

import java.util.List;

/**
 * The nutrition screen as its presenter drives it.
 */
public interface FoodNutritionView {
    void showVariants(List<FoodVariant> variants);

    void showVariantList();

    void hideVariants();

    void refreshVariant(int position);

    void showNutritionItems(List<NutritionItem> items);

    void showLegalText(String legalRequirement);

    void showToast(String message);
}
