package com.syrafen.privaria.app.bag;

import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodMenuInfo;
import com.privaria.bff.mobile.client.model.Reward;
import com.privaria.bff.mobile.client.model.RewardConfigItem;

/**
 * The bag line a reward is taken as: the chosen food, under the PLU the reward's configuration
 * gives for it (the reward food screens).
 */
public final class RewardBagItems {
    private RewardBagItems() {
    }

    /** Null when the menu doesn't have the food. */
    public static BagItem build(FoodMenu menu, FoodMenuInfo info, Reward reward) {
        FoodItem item = info.getFoodItem(menu);
        if (item == null) {
            return null;
        }
        String plu = null;
        if (reward != null && reward.getConfig() != null && reward.getConfig().getItemList() != null) {
            for (RewardConfigItem configItem : reward.getConfig().getItemList()) {
                FoodMenuInfo configured = configItem.getMenuInfo();
                if (configured != null && info.getProductId() != null
                        && info.getProductId().equals(configured.getProductId())) {
                    plu = configItem.getPlu();
                }
            }
        }
        return new BagItem.Builder()
                .setId(info.getProductId())
                .setParentId(info.getParentProductId())
                .setName(info.getProductDisplayName(menu))
                .setPlu(plu != null ? plu : item.getPlu())
                .setCategoryId2(info.getCategoryId())
                .setCount2(1)
                .build();
    }
}
