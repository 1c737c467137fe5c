/*
 * Contract that the presenter of the combo-component or offer-item modifier screen calls: it adds
 * modifier sections with their item, sets the title and colors, and pushes the chosen modifiers.
 * It also hands back a result or moves on to an offer or to another food item.
 */
package customizemodifiers;

import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodModifier;
import com.privaria.bff.mobile.client.model.FoodModifierSection;
import com.privaria.bff.mobile.client.model.Offer;

import java.util.Collection;

/**
 * The modifier screen of a combo component or offer item, as its presenter drives it.
 */
public interface CustomizeModifiersView {
    void addSection(FoodModifierSection section, FoodItem foodItem);

    void onPromoOffer(Offer offer);

    void applyColors(int barColor, int textColor);

    void onComboResult(boolean isEdit, boolean isEditItem, int resultCode, boolean isNavigateToBundle);

    void startOffer(Offer offer);

    void startFoodItem(String id, String category, int step, boolean isEditItem);

    void setModifiers(Collection<FoodModifier> modifiers);

    void setTitle(String title);
}
