package com.syrafen.privaria.ui.screen.selectrewardfood;

import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodMenuInfo;
import com.privaria.bff.mobile.client.model.Reward;
import com.syrafen.privaria.app.bag.RewardBagItems;

import java.util.List;

/**
 * The foods a reward can be taken as, in one section per menu category, with a customize button
 * and a next button that slide in once a food is picked.
 */
public interface SelectRewardFoodView extends RewardBagItems.Screen {
    void applyColors(int color, int textColor);

    void setToolbarTitle(String text);

    void setSectionColor(int color);

    void addFoodMenuSection(FoodMenu foodMenu, String name, boolean isReward, List<FoodMenuInfo> filters);

    void openModifiers(FoodMenuInfo foodMenuInfo, Reward reward);

    void animateCustomizeButtonDown();

    void animateCustomizeButtonUp();

    void animateNextButtonDown();

    void animateNextButtonUp();

    void selectTab(int index);

    void closeScreen();
}
