/*
 * Adds a reward's food to the order-ahead bag and attaches the reward's offer to it. First it
 * fetches the user's active rewards asynchronously and hops back to the main thread. There it
 * picks the active offer whose id matches the reward and builds the bag line. The line uses the
 * PLU from the reward's configuration, falling back to the food's own PLU. Adding the item,
 * applying the offer and updating the bag run in that order. The screen is asked for only at the
 * end, so a screen that has gone away drops the whole result.
 */
package com.syrafen.privaria.app.bag;

import android.os.Handler;
import android.os.Looper;

import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodMenuInfo;
import com.privaria.bff.mobile.client.model.FoodModifier;
import com.privaria.bff.mobile.client.model.FoodModifierGroup;
import com.privaria.bff.mobile.client.model.FoodOffers;
import com.privaria.bff.mobile.client.model.Offer;
import com.privaria.bff.mobile.client.model.Reward;
import com.privaria.bff.mobile.client.model.RewardConfigItem;
import com.privaria.bff.mobile.client.service.APIService;

import java.util.ArrayList;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Supplier;

import javax.inject.Inject;

import exception.BagLimitException;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Puts the food a reward is taken as into the bag as that reward: the line, under the PLU the
 * reward's configuration gives for the food and with its modifiers, takes the reward's offer (the
 * user's active reward of that id) through the bag's offer handling.
 */
public class RewardBagItems {
    /** The reward food screen: home once the food is in the bag, else the error. */
    public interface Screen {
        void navigateToDashboard();

        void showError(String message);
    }

    private final APIService apiService;
    private final OrderAheadBag bag;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    @Inject
    public RewardBagItems(APIService apiService, OrderAheadBag bag) {
        this.apiService = apiService;
        this.bag = bag;
    }

    /** screen gives the screen while it is there, null once it is gone. */
    public void add(FoodMenu menu, FoodMenuInfo info, Reward reward, Map<FoodModifierGroup, ArrayList<FoodModifier>> modifiers,
                    Supplier<? extends Screen> screen) {
        // The active rewards are fetched in the device's default time zone, using its ID such as
        // "Europe/Paris".
        apiService.getActiveRewards(TimeZone.getDefault().getID()).enqueue(new Callback<FoodOffers>() {
            @Override
            public void onResponse(Call<FoodOffers> call, Response<FoodOffers> response) {
                // A non-2xx response is treated like a failure: offers is null, which later leads
                // to showError(null).
                FoodOffers offers = response.isSuccessful() ? response.body() : null;
                // The screen is fetched inside the posted task, on the main thread, so a screen
                // closed while the request was in flight yields null.
                mainThread.post(() -> add(menu, info, reward, modifiers, offers, screen.get()));
            }

            @Override
            public void onFailure(Call<FoodOffers> call, Throwable error) {
                mainThread.post(() -> add(menu, info, reward, modifiers, null, screen.get()));
            }
        });
    }

    private void add(FoodMenu menu, FoodMenuInfo info, Reward reward, Map<FoodModifierGroup, ArrayList<FoodModifier>> modifiers,
                     FoodOffers offers, Screen screen) {
        // Fires when the screen has gone away; nothing is added and nothing is shown.
        if (screen == null) {
            return;
        }
        Offer offer = null;
        if (offers != null && offers.getOffersList() != null) {
            for (Offer active : offers.getOffersList()) {
                // The loop has no break, so if several active offers share the reward's id, the
                // last one in the list is used.
                if (active.getId().equals(reward.getId())) {
                    offer = active;
                }
            }
        }
        BagItem item = build(menu, info, reward, modifiers);
        // A reward that is not active, or food missing from the menu, ends with showError given no
        // message, and the bag is left untouched.
        if (offer == null || item == null) {
            screen.showError(null);
            return;
        }
        // The item goes in before the offer is applied to it, and the bag is updated last. A
        // BagLimitException from these steps is shown with its own message.
        try {
            bag.addItem(item, menu);
            bag.applyOffer(offer, menu, false, false);
            bag.update();
        } catch (BagLimitException e) {
            screen.showError(e.getMessage());
            return;
        }
        // Reached only once all three bag steps have completed without a BagLimitException.
        screen.navigateToDashboard();
    }

    /** Null when the menu doesn't have the food. */
    private static BagItem build(FoodMenu menu, FoodMenuInfo info, Reward reward, Map<FoodModifierGroup, ArrayList<FoodModifier>> modifiers) {
        // The food is looked up through this menu; null here makes the caller show its error.
        FoodItem item = info.getFoodItem(menu);
        if (item == null) {
            return null;
        }
        String plu = null;
        if (reward != null && reward.getConfig() != null && reward.getConfig().getItemList() != null) {
            for (RewardConfigItem configItem : reward.getConfig().getItemList()) {
                FoodMenuInfo configured = configItem.getMenuInfo();
                // Config items are matched by product id. As in the offer loop there is no break,
                // so the last matching config item's PLU wins.
                if (configured != null && info.getProductId() != null
                        && info.getProductId().equals(configured.getProductId())) {
                    plu = configItem.getPlu();
                }
            }
        }
        // For example, if the config gives PLU "A" for this product, the line uses "A"; with no
        // match it uses the food item's own PLU. The count is always 1.
        return new BagItem.Builder()
                .setId(info.getProductId())
                .setParentId(info.getParentProductId())
                .setName(info.getProductDisplayName(menu))
                .setPlu(plu != null ? plu : item.getPlu())
                .setCategoryId2(info.getCategoryId())
                .setCount2(1)
                .setModifiers2(modifiers)
                .build();
    }
}
