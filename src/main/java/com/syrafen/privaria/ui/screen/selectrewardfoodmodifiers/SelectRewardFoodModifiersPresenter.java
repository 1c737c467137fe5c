package com.syrafen.privaria.ui.screen.selectrewardfoodmodifiers;

import android.graphics.Color;

import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodMenuInfo;
import com.privaria.bff.mobile.client.model.FoodModifierSection;
import com.privaria.bff.mobile.client.model.Reward;
import com.syrafen.privaria.app.bag.BagItem;
import com.syrafen.privaria.app.bag.OrderAheadBag;
import com.syrafen.privaria.app.bag.RewardBagItems;
import com.syrafen.privaria.ui.screen.selectrewardfood.SelectRewardFoodPresenter;

import javax.inject.Inject;

import exception.BagLimitException;
import session.OrderSelections;

/**
 * Shows the modifier sections of the food a reward is taken as, in the reward's colours; next puts
 * the food in the bag under the reward's PLU and goes home.
 */
public class SelectRewardFoodModifiersPresenter {
    private final OrderSelections orderSelections;
    private final OrderAheadBag bag;
    private SelectRewardFoodModifiersView view;
    private FoodMenuInfo foodMenuInfo;
    private Reward reward;

    @Inject
    public SelectRewardFoodModifiersPresenter(OrderSelections orderSelections, OrderAheadBag bag) {
        this.orderSelections = orderSelections;
        this.bag = bag;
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
        FoodMenu menu = orderSelections.getMenu();
        if (view == null) {
            return;
        }
        if (foodMenuInfo == null || menu == null) {
            view.closeScreen();
            return;
        }
        view.setToolbarTitle(foodMenuInfo.getProductDisplayName(menu));
        view.applyColors(reward != null ? SelectRewardFoodPresenter.rewardColor(reward) : 0xFF005DAA, Color.WHITE);
        FoodItem item = foodMenuInfo.getFoodItem(menu);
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
        BagItem item = RewardBagItems.build(menu, foodMenuInfo, reward);
        if (item == null) {
            view.showError(null);
            return;
        }
        try {
            bag.addItem(item, menu);
        } catch (BagLimitException e) {
            view.showError(e.getMessage());
            return;
        }
        view.navigateToDashboard();
    }

    public void onUpClicked() {
        if (view != null) {
            view.closeScreen();
        }
    }
}
