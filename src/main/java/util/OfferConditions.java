package util;

import com.privaria.bff.mobile.client.model.ConditionalInfo;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodMenuInfo;
import com.privaria.bff.mobile.client.model.Offer;
import com.syrafen.privaria.app.bag.BagItem;
import com.syrafen.privaria.app.bag.OrderAheadBag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The purchase conditions of "buy N, get one" offers: each discounted item needs
 * quantityToBePurchased bought items from the offer's purchase list. Lines carrying the offer
 * are the discounted ones and do not count as bought. With items-must-match only lines of the
 * same plu as the discounted item count.
 */
public final class OfferConditions {
    private OfferConditions() {
    }

    /**
     * The number of bought items (required/reward list and bag lines) that satisfy the offer's
     * purchase list for this item; 0 when the offer has no purchase condition.
     */
    public static int getPurchasedRequiredQuantity(Offer offer, OrderAheadBag bag, BagItem item, FoodMenu menu,
                                                   boolean dayPartingEnabled, boolean itemAvailabilityAtStoreEnabled) {
        ConditionalInfo info = offer.getConditionalInfo();
        if (info == null || !info.isConditionalItem()) {
            return 0;
        }
        Map<String, FoodMenuInfo> required = info.getItemMapToBePurchased(menu, foodItem ->
                ItemAvailabilityChecker.instance.checkUnavailable(foodItem, null, menu, dayPartingEnabled, itemAvailabilityAtStoreEnabled) == null);
        List<BagItem> lines = new ArrayList<>(bag.getRequiredAndRewardItems());
        lines.addAll(bag.getItems());
        int quantity = 0;
        for (BagItem line : lines) {
            if (required.containsKey(line.getPlu()) && !carriesOffer(line, offer)
                    && (!info.isItemsMustMatch() || line.getPlu().equals(item.getPlu()))) {
                quantity += line.getCount();
            }
        }
        return quantity;
    }

    /**
     * True when the offer sets no purchase condition, or when the bought items cover every line
     * that carries the offer (for this item's plu under items-must-match).
     */
    public static boolean meetsConditionalRequirements(Offer offer, OrderAheadBag bag, BagItem item, FoodMenu menu,
                                                       boolean dayPartingEnabled, boolean itemAvailabilityAtStoreEnabled) {
        ConditionalInfo info = offer.getConditionalInfo();
        if (info == null || !info.isConditionalItem()) {
            return true;
        }
        int discounted = 0;
        for (BagItem line : bag.getItems()) {
            if (carriesOffer(line, offer) && (!info.isItemsMustMatch() || line.getPlu().equals(item.getPlu()))) {
                discounted += line.getCount();
            }
        }
        int purchased = getPurchasedRequiredQuantity(offer, bag, item, menu, dayPartingEnabled, itemAvailabilityAtStoreEnabled);
        return purchased >= discounted * info.getQuantityToBePurchased();
    }

    private static boolean carriesOffer(BagItem line, Offer offer) {
        return (line.getReward() != null && offer.getId().equals(line.getReward().getId()))
                || (line.getPromoCode() != null && offer.getId().equals(line.getPromoCode().getId()))
                || (line.getFoodDiscount() != null && offer.getId().equals(line.getFoodDiscount().getId()));
    }
}
