/*
 * Drives the modifier screen for one reward food. load records the food and reward, clears earlier
 * modifier choices, and fills the view with a title, colours and the food's modifier sections.
 * onNextClicked hands the menu, food, reward and current customisations to RewardBagItems. The
 * menu is read from OrderSelections on each call and is never stored. attachView has to come
 * before load: without a view, load only stores its arguments and resets the modifiers.
 */
package com.syrafen.privaria.ui.screen.selectrewardfoodmodifiers;

import android.graphics.Color;

import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodMenuInfo;
import com.privaria.bff.mobile.client.model.FoodModifierSection;
import com.privaria.bff.mobile.client.model.Reward;
import com.syrafen.privaria.app.bag.RewardBagItems;
import com.syrafen.privaria.app.di.ModifierDependencies;
import com.syrafen.privaria.ui.screen.selectrewardfood.SelectRewardFoodPresenter;

import javax.inject.Inject;

import session.OrderSelections;

/**
 * Shows the modifier sections of the food a reward is taken as, in the reward's colours; next puts
 * the food, with the modifiers chosen in the sections, in the bag as the reward and goes home.
 */
public class SelectRewardFoodModifiersPresenter {
    private final OrderSelections orderSelections;
    private final RewardBagItems rewardBagItems;
    private final ModifierDependencies modifiers;
    private SelectRewardFoodModifiersView view;
    private FoodMenuInfo foodMenuInfo;
    private Reward reward;

    @Inject
    public SelectRewardFoodModifiersPresenter(OrderSelections orderSelections, RewardBagItems rewardBagItems,
                                              ModifierDependencies modifiers) {
        this.orderSelections = orderSelections;
        this.rewardBagItems = rewardBagItems;
        this.modifiers = modifiers;
    }

    public void attachView(SelectRewardFoodModifiersView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void load(FoodMenuInfo foodMenuInfo, Reward reward) {
        this.foodMenuInfo = foodMenuInfo;
        this.reward = reward;
        // The reset comes before the view check, so earlier modifier choices are dropped even when
        // no view is attached or the screen closes at once.
        modifiers.reset();
        FoodMenu menu = orderSelections.getMenu();
        if (view == null) {
            return;
        }
        if (foodMenuInfo == null || menu == null) {
            view.closeScreen();
            return;
        }
        view.setToolbarTitle(foodMenuInfo.getProductDisplayName(menu));
        // A reward gets the colour SelectRewardFoodPresenter derives for it. Without a reward the
        // fixed ARGB value 0xFF005DAA is used. Text is always white.
        view.applyColors(reward != null ? SelectRewardFoodPresenter.rewardColor(reward) : 0xFF005DAA, Color.WHITE);
        FoodItem item = foodMenuInfo.getFoodItem(menu);
        // A food with no item or no sections gives a screen with no sections rather than an error.
        // Sections are added in the order the item lists them.
        if (item != null && item.getModifierSections() != null) {
            for (FoodModifierSection section : item.getModifierSections()) {
                view.addModifierSection(section);
            }
        }
    }

    public void onNextClicked() {
        FoodMenu menu = orderSelections.getMenu();
        if (view == null || foodMenuInfo == null || menu == null) {
            return;
        }
        // The view is passed as a supplier that reads the field when it is called, not now. After
        // detachView it returns null.
        rewardBagItems.add(menu, foodMenuInfo, reward, modifiers.getCustomisations(), () -> view);
    }

    public void onUpClicked() {
        if (view != null) {
            view.closeScreen();
        }
    }
}
