package com.syrafen.privaria.ui.screen.selectrewardfoodmodifiers;

import com.privaria.bff.mobile.client.model.FoodModifierSection;
import com.syrafen.privaria.app.bag.RewardBagItems;

/**
 * The modifier sections of the food a reward is taken as, with a tab per section.
 */
public interface SelectRewardFoodModifiersView extends RewardBagItems.Screen {
    void applyColors(int color, int textColor);

    void setToolbarTitle(String text);

    void addModifierSection(FoodModifierSection section);

    void closeScreen();
}
