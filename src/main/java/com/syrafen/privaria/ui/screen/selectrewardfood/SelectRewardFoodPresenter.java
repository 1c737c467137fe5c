/*
 * Shows the foods a reward can be taken as and puts the chosen one in the bag. load titles and
 * colours the screen, then builds sections from the menu held by the order selections, loading
 * that menu first if absent. Each section reports taps through onFoodSelected. It remembers the
 * food and shows the next button, plus the customize button when the food has modifier sections.
 * onNextClicked adds the chosen food with the reward to the reward bag, and onCustomizeClicked
 * opens the modifiers screen for it. Each entry point checks the view before using it.
 */
package com.syrafen.privaria.ui.screen.selectrewardfood;

import android.graphics.Color;

import com.privaria.bff.mobile.client.model.FoodCategory;
import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodMenuInfo;
import com.privaria.bff.mobile.client.model.Reward;
import com.privaria.bff.mobile.client.model.RewardConfigItem;
import com.syrafen.privaria.app.bag.RewardBagItems;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import session.OrderSelections;

/**
 * Lists the foods a reward can be taken as, one section per root menu category, in the reward's
 * colours. Picking a food brings up the next button, and the customize button when the food has
 * modifiers; next puts the food in the bag as the reward and goes home.
 */
public class SelectRewardFoodPresenter implements FoodMenuSectionView.OnFoodSelectedListener {
    private final OrderSelections orderSelections;
    private final RewardBagItems rewardBagItems;
    private SelectRewardFoodView view;
    private Reward reward;
    private FoodMenu menu;
    /**
     * Null until a food is tapped; while it is null, customize and next do nothing.
     */
    private FoodMenuInfo selected;

    @Inject
    public SelectRewardFoodPresenter(OrderSelections orderSelections, RewardBagItems rewardBagItems) {
        this.orderSelections = orderSelections;
        this.rewardBagItems = rewardBagItems;
    }

    public void attachView(SelectRewardFoodView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void load(Reward reward) {
        this.reward = reward;
        // The reward is kept even with no view, but nothing is shown until load runs again.
        if (view == null) {
            return;
        }
        if (reward == null) {
            view.closeScreen();
            return;
        }
        view.setToolbarTitle(reward.getTitle());
        int color = rewardColor(reward);
        view.applyColors(color, Color.WHITE);
        // A menu already held is used at once. Otherwise it is loaded, and the callback draws the
        // sections or, if the load gave nothing, shows the generic error.
        if (orderSelections.getMenu() != null) {
            showSections(orderSelections.getMenu());
        } else {
            orderSelections.loadMenu(loaded -> {
                if (loaded != null) {
                    showSections(loaded);
                } else if (view != null) {
                    view.showError(null);
                }
            });
        }
    }

    /** The reward's colour scheme when it is a colour ("#005DAA"), else the brand blue. */
    public static int rewardColor(Reward reward) {
        String scheme = reward.getColorScheme();
        // "#005DAA" parses. "blue" and "005DAA" fall to the default because they lack the leading
        // '#'. "#GG0000" falls to the default when parseColor rejects it.
        if (scheme != null && scheme.startsWith("#")) {
            try {
                return Color.parseColor(scheme);
            } catch (IllegalArgumentException ignored) {
                // not a colour: the default below
            }
        }
        return 0xFF005DAA;
    }

    private void showSections(FoodMenu loaded) {
        menu = loaded;
        // menu is stored before these checks, so onFoodSelected and onNextClicked can use it even
        // when no sections are drawn.
        if (view == null || reward.getConfig() == null || reward.getConfig().getItemList() == null) {
            return;
        }
        // Insertion order is kept, so sections appear in the order their first item occurs in the
        // reward's item list.
        Map<String, List<FoodMenuInfo>> byCategory = new LinkedHashMap<>();
        for (RewardConfigItem item : reward.getConfig().getItemList()) {
            FoodMenuInfo info = item.getMenuInfo();
            // Items with no menu info, or whose food is not on the loaded menu, are dropped.
            if (info == null || info.getFoodItem(menu) == null) {
                continue;
            }
            FoodCategory root = FoodMenu.getRootCategoryByChildCategoryId(menu, info.getCategoryId());
            // Items whose root category is not found are grouped under the empty name.
            String name = root != null ? root.getName() : "";
            List<FoodMenuInfo> foods = byCategory.get(name);
            if (foods == null) {
                foods = new ArrayList<>();
                byCategory.put(name, foods);
            }
            foods.add(info);
        }
        for (Map.Entry<String, List<FoodMenuInfo>> section : byCategory.entrySet()) {
            view.addFoodMenuSection(menu, section.getKey(), true, section.getValue());
        }
        view.setSectionColor(rewardColor(reward));
        // The first tab is selected only after all sections have been added.
        view.selectTab(0);
    }

    @Override
    public void onFoodSelected(FoodMenuInfo info) {
        selected = info;
        if (view == null) {
            return;
        }
        view.animateNextButtonUp();
        FoodItem item = info.getFoodItem(menu);
        // A null or empty modifier array hides the customize button.
        if (item != null && item.getModifierSections() != null && item.getModifierSections().length > 0) {
            view.animateCustomizeButtonUp();
        } else {
            view.animateCustomizeButtonDown();
        }
    }

    public void onCustomizeClicked() {
        if (view != null && selected != null) {
            view.openModifiers(selected, reward);
        }
    }

    public void onNextClicked() {
        if (view == null || selected == null) {
            return;
        }
        view.animateNextButtonDown();
        // The view is passed as a supplier, so the bag reads it when it calls the supplier rather
        // than at this moment.
        rewardBagItems.add(menu, selected, reward, null, () -> view);
    }

    public void onUpClicked() {
        if (view != null) {
            view.closeScreen();
        }
    }
}
