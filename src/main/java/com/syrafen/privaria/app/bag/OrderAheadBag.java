/*
 * Holds an order-ahead bag: an ordered list of line items plus a running unit count, which is
 * saved through the persistence collaborator after most changes. It also keeps reward, promo-code
 * and automatic-discount offers on those lines consistent with each offer's item limit, its
 * conditional purchase rules and item availability. Every insertion goes through addItemToIndex,
 * which enforces quantity caps and then, unless told to skip, reruns applyOffer for the first
 * reward or promo offer found on the bag. Quantity changes and removals call updateOffers to strip
 * offers that no longer qualify, then reapply them. When an offer covers fewer units than a line
 * holds, the line is split into an offered part and an unoffered clone. Collaborators are injected
 * through setters and must be set before the methods that use them run.
 */
package com.syrafen.privaria.app.bag;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import availability.UnavailabilityReason;

import callback.ResultCallbacks;

import com.google.gson.annotations.SerializedName;
import com.syrafen.privaria.analytics.AnalyticsEvent;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.config.AppConfig;
import com.privaria.bff.mobile.client.model.ConditionalInfo;
import com.privaria.bff.mobile.client.model.FoodCategory;
import com.privaria.bff.mobile.client.model.FoodComboCategory;
import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodItemSize;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodMenuInfo;
import com.privaria.bff.mobile.client.model.FoodModifier;
import com.privaria.bff.mobile.client.model.FoodModifierGroup;
import com.privaria.bff.mobile.client.model.FoodOffers;
import com.privaria.bff.mobile.client.model.HistoricalOrderEntry;
import com.privaria.bff.mobile.client.model.HistoricalOrderRequest;
import com.privaria.bff.mobile.client.model.Offer;
import com.privaria.bff.mobile.client.model.Store;

import exception.BagLimitException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;

import session.OrderSelections;
import session.Persistence;

import tracking.PromoCodeAnalytics;
import tracking.RewardAnalytics;

import util.IndexUtils;
import util.ItemAvailabilityChecker;
import util.OfferConditions;
import util.SectionTitleFormatter;

@Keep
public class OrderAheadBag {
    protected final String TAG = getClass().getSimpleName();
    /**
     * Cap on units of one non-condiment product. addItemToIndex sums counts across every line
     * sharing the new item's id and checks the total against this cap, and removeItemsByPlu uses
     * it to drop combo components.
     */
    private final int MAX_BAG_ITEM_QUANT = 20;
    /**
     * Source of both condiment limits; it must be set before anything reaches
     * getMenuGlobalCondimentLimit, such as adding a condiment line.
     */
    private AppConfig config;
    /**
     * Marked transient so Gson leaves it out of the saved bag; update() dereferences it, so
     * setPersistence must run before any mutating call.
     */
    private transient Persistence persistence;
    /**
     * Units that counted toward the total when they were added. Split clones are inserted without
     * contributing, because their units were already counted on the line they came from.
     */
    @SerializedName("itemCount")
    private int itemCount;
    /**
     * Line order matters: applyOffer attaches offers in list order, and itemsWithConditionalOffer
     * sums offered units only up to a given index.
     */
    @SerializedName("lineItems")
    private List<BagItem> items;
    private transient App app;

    /**
     * Supplies the selected store and the current offers to updateOffers, removeItem, removeItems,
     * removeItemsByPlu and addHistoricalItemsToBag; those methods dereference it without a null
     * check.
     */
    private transient OrderSelections orderSelections;
    /**
     * Extra candidate items that are not persisted. getRequiredItemsOnBag considers them, ahead of
     * the bag lines, when looking for items that satisfy an offer's purchase requirement.
     */
    private transient ArrayList<BagItem> requiredAndRewardItems;
    /**
     * For condiment items, addItemToIndex compares this externally set value, rather than the
     * summed line counts, against the global condiment limit; reset() zeroes it.
     */
    private int toAddCondimentsCount;
    private transient AnalyticsEvent sonicFirebaseAnalytics;
    private boolean isOrderAheadReorder;
    // Availability flags passed on to the item availability checks
    private boolean dayPartingEnabled;
    private boolean itemAvailabilityAtStoreEnabled;

    /**
     * Collaborators stay null until their setters run, so any path that calls update() before
     * setPersistence throws a NullPointerException.
     */
    public OrderAheadBag() {
        this.itemCount = 0;
        this.items = new ArrayList<>();
        this.requiredAndRewardItems = new ArrayList<>();
        this.toAddCondimentsCount = 0;
    }

    /**
     * Stored so that internal calls to applyOffer, updateOffers and the availability checks pass
     * the same flags without taking them as parameters.
     */
    public void setUnavailableFlags(boolean dayPartingEnabled, boolean itemAvailabilityAtStoreEnabled) {
        this.dayPartingEnabled = dayPartingEnabled;
        this.itemAvailabilityAtStoreEnabled = itemAvailabilityAtStoreEnabled;
    }

    /**
     * Checks the quantity cap, inserts the item at itemIndex, optionally adds its count to
     * itemCount, optionally saves, and then reapplies the bag's offer. Example: lines of the same
     * id hold 8 and 10 units and 3 more are added, giving 21, which is over 20, so
     * BagLimitException is thrown and nothing is inserted.
     */
    private void addItemToIndex(BagItem item, int itemIndex, boolean saveBag, boolean itemContributesToItemCount, boolean bypassOfferValidation, FoodMenu menu) throws BagLimitException {
        int itemCount = item.getCount();
        for (BagItem i: this.items) {
            if (i.getId().equals(item.getId())) {
                itemCount += i.getCount();
            }
        }
        int maxQuant;
        // For condiments the cap is the configured global condiment limit, and the value compared
        // is toAddCondimentsCount, so the per-id sum computed above is discarded.
        if(item.isCondimentItem()){
            maxQuant = getMenuGlobalCondimentLimit();
            itemCount = getToAddCondimentsCount();
        }else{
            maxQuant = MAX_BAG_ITEM_QUANT;
        }
        // The check runs before insertion, so a rejected item leaves the list, the count and the
        // saved bag untouched.
        if (itemCount > maxQuant) {
            throw new BagLimitException();
        }
        this.items.add(itemIndex, item);

        if (itemContributesToItemCount) {
            this.itemCount += item.getCount();
        }

        // The bag is saved before offers are reevaluated below.
        if (saveBag) {
            update();
        }
        // Takes the first line carrying a reward or a promo code. On that line the promo code wins
        // over the reward, which is the opposite precedence from getOfferOnBag. Food discounts are
        // not considered here.
        Offer bagOffer = null;
        for (BagItem i: getItems()) {
            if (i.getReward() != null || i.getPromoCode() != null) {
                if (i.getPromoCode() != null) {
                    bagOffer = i.getPromoCode();
                } else {
                    bagOffer = i.getReward();
                }
                break;
            }
        }
        // addItem and splitBagItem pass false here and replaceItem passes true. A split clone
        // therefore reenters applyOffer, which can split again.
        if (!bypassOfferValidation && bagOffer != null) {
            applyOffer(bagOffer, menu, this.dayPartingEnabled, this.itemAvailabilityAtStoreEnabled);
        }
    }

    /**
     * Returns the offer's item limit minus the units that already carry this offer id as a reward,
     * promo code or food discount. Example: a limit of 3, with two lines of 1 unit each holding
     * the offer, gives 1. An offer without a limit yields null, whether or not the bag is empty.
     */
    private Integer amountLeftForOffer(Offer offer) {
        Integer itemAmount = offer.getItemLimit();
        for (BagItem i: getItems()) {
            if (itemAmount != null) {
                if ((i.getReward() != null && i.getReward().getId().equals(offer.getId())) ||
                        (i.getPromoCode() != null && i.getPromoCode().getId().equals(offer.getId())) ||
                        (i.getFoodDiscount() != null && i.getFoodDiscount().getId().equals(offer.getId()))) {
                    itemAmount -= i.getCount();
                }
            } else {
                return itemAmount;
            }
        }
        return itemAmount;
    }

    /**
     * Returns null for null input, which createBagItem treats as "no combo components". Keys come
     * from IndexUtils for each position, and LinkedHashMap keeps them in list order.
     */
    private Map<Integer, BagItem> convertListBagItemToMap(List<BagItem> bagItems) {
        if (bagItems == null) {
            return null;
        }
        Map<Integer, BagItem> map = new LinkedHashMap<>();
        for (int i = 0; i < bagItems.size(); i++) {
            map.put(IndexUtils.toIndexKey(i), bagItems.get(i));
        }
        return map;
    }

    /**
     * The condiment flag comes from the food item's product type. The price comes from the size
     * when one is given, otherwise from the item. Category colours and the category id are set
     * only when the category was found on the menu.
     */
    private BagItem createBagItem(HistoricalOrderEntry historicalOrderItem, FoodItem foodItem, String id, String itemId,String plu, String name, Map<FoodModifierGroup, ArrayList<FoodModifier>> modifiersMap, FoodCategory foodCategory, String entryClass, Map<Integer, BagItem> bagItemList, @Nullable FoodItemSize foodItemSize) {
        BagItem.Builder bagItemBuilder = new BagItem.Builder()
                .setCondimentItem(foodItem.getProductType().equals("CONDIMENT"))
                .setCount2(historicalOrderItem.getQuantity())
                .setParentId(id)
                .setId(itemId)
                .setPlu(plu)
                .setImage(foodItem.getListImage())
                .setCloudinaryImage(foodItem.getCloudinaryListImage())
                .setName(name)
                .setModifiers2(modifiersMap)
                .setAveragePrice(foodItemSize != null ? foodItemSize.getAveragePrice() : foodItem.getAveragePrice())
                .setEntreeClass(entryClass)
                .setLocalProduct(foodItem.isLocalProduct());
        // A null map is passed for plain entries and for combo components themselves, so only the
        // top-level combo line gets components.
        if (bagItemList != null) {
            bagItemBuilder.setComboBagItems2(bagItemList);
        }
        if (foodCategory != null) {
            int backgroundColor = SectionTitleFormatter.getCategoryBackgroundColor(app, foodCategory);
            int tintColor = SectionTitleFormatter.getCategoryTintColor(app, foodCategory);
            bagItemBuilder.setCategoryBackgroundColor(backgroundColor);
            bagItemBuilder.setCategoryTintColor(tintColor);
            bagItemBuilder.setCategoryId2(foodCategory.getId());
        }

        return bagItemBuilder.build();
    }

    /**
     * Resolves a historical entry against the given menu and throws a bare Exception when the menu
     * info, the food item or the resolved item id is missing. addHistoricalItemsToBag lets this
     * propagate, so lines added earlier in that call stay in the bag.
     */
    private BagItem createBagItemFromHistoricalOrderEntry(HistoricalOrderEntry historicalOrderItem, List<BagItem> bagItemList, FoodMenu menu) throws Exception {
        FoodMenuInfo foodMenuInfo = historicalOrderItem.getMenuInfo();
        if (foodMenuInfo == null) throw new Exception();
        FoodItem foodItem = foodMenuInfo.getFoodItem(menu);
        if (foodItem == null) throw new Exception();
        String id;
        String itemId;
        String plu;
        String name;

        FoodItemSize foodItemSize = foodMenuInfo.getFoodItemSize(menu);
        // With a size, the parent id stays the product id while id, PLU and name come from the
        // size. The bag line's id is then the size id, which is the id addItemToIndex sums against
        // its cap.
        if (foodItemSize == null) {
            id = foodItem.getId();
            itemId = foodItem.getId();
            plu = foodItem.getPlu();
            name = foodItem.getName();
        } else {
            id = foodItem.getId();
            itemId = foodItemSize.getId();
            plu = foodItemSize.getPlu();
            name = foodItemSize.getName();
        }
        String entryClass = historicalOrderItem.getEntryClass();

        // Only the line id is required; a null PLU or name is passed through to the builder.
        if (itemId == null) throw new Exception();
        Map<FoodModifierGroup, ArrayList<FoodModifier>> map = createModifiersMap(historicalOrderItem, menu);
        FoodCategory foodCategory = menu.getFoodCategory(foodMenuInfo.getCategoryId());
        Map<Integer, BagItem> bagItemWithIndexes = convertListBagItemToMap(bagItemList);
        return createBagItem(historicalOrderItem, foodItem, id, itemId, plu, name, map, foodCategory, entryClass, bagItemWithIndexes, foodItemSize);
    }

    /**
     * Collects the entry's MODIFIER children, grouped by their menu modifier group. Children of
     * other entry classes are ignored, and modifiers or groups missing from the menu are skipped
     * without error, so the map can be empty.
     */
    private Map<FoodModifierGroup, ArrayList<FoodModifier>> createModifiersMap(HistoricalOrderEntry modifiers, FoodMenu menu) {
        Map<FoodModifierGroup, ArrayList<FoodModifier>> modifiersMap = new HashMap<>();
        if (modifiers.getEntries() != null) {
            for (HistoricalOrderEntry entry : modifiers.getEntries()) {
                if ("MODIFIER".equals(entry.getEntryClass())) {
                    FoodModifier modifier = menu.getFoodModifierMap().get(entry.getItemId());
                    if (modifier == null) continue;
                    FoodModifierGroup modifierGroup = menu.getFoodModifierGroupMap().get(modifier.getGroupId());
                    if (modifierGroup == null) continue;
                    if (modifiersMap.containsKey(modifierGroup)) {
                        ArrayList<FoodModifier> modifierArrayList = modifiersMap.get(modifierGroup);
                        modifierArrayList.add(modifier);
                        modifiersMap.put(modifierGroup, modifierArrayList);
                    } else {
                        ArrayList<FoodModifier> modifierArrayList = new ArrayList<>();
                        modifierArrayList.add(modifier);
                        modifiersMap.put(modifierGroup, modifierArrayList);
                    }
                }
            }
        }
        return modifiersMap;
    }

    private boolean doesNotMeetConditionalPriceRequirements(Offer offer, BagItem item, FoodMenu menu) {
        BagItem bagItem = getHighestPriceItemRequired(offer, menu);
        return offer.getConditionalInfo() != null && offer.getConditionalInfo().isDiscountedItemsMustBeEqualOrLessValue() && bagItem != null &&
                bagItem.getAveragePrice().compareTo(item.getAveragePrice()) < 0;
    }

    /**
     * When OfferConditions reports the requirements as met, the offer stays. Otherwise the units
     * allowed are the purchased required quantity divided by the quantity per offered unit, using
     * integer division. Example: 2 purchases per unit and 5 purchased allow 2, so an itemQuantity
     * of 3 returns true.
     */
    private boolean doesNotMeetConditionalRequirements(Offer offer, int itemQuantity, BagItem item, FoodMenu menu, boolean dayPartingEnabled, boolean itemAvailabilityAtStoreEnabled) {
        if (OfferConditions.meetsConditionalRequirements(offer, this, item, menu, dayPartingEnabled, itemAvailabilityAtStoreEnabled)) {
            return false;
        }
        int quantityToBePurchased = OfferConditions.getPurchasedRequiredQuantity(offer, this, item, menu, dayPartingEnabled, itemAvailabilityAtStoreEnabled) / offer.getConditionalInfo().getQuantityToBePurchased();
        return itemQuantity > quantityToBePurchased;
    }

    /**
     * Returns the first line's reward, or its promo code if it has no reward. Food discounts are
     * ignored, so a bag carrying only discounts yields null.
     */
    private Offer getOfferOnBag() {
        for (BagItem i: this.items) {
            if (i.getReward() != null || i.getPromoCode() != null) {
                return (i.getReward() != null) ? i.getReward() : i.getPromoCode();
            }
        }
        return null;
    }

    /**
     * Sums the units on lines carrying this offer id in any slot; when items must match, only
     * lines with the same PLU as item count. The offer must have conditional info, which
     * applyOffer ensures before calling.
     */
    private int getOfferQuantity(Offer offer, BagItem item) {
        int quantity = 0;
        for (BagItem i : getItems()) {
            if ((i.getReward() != null && offer.getId().equals(i.getReward().getId())) ||
                    (i.getPromoCode() != null && offer.getId().equals(i.getPromoCode().getId())) ||
                    (i.getFoodDiscount() != null && offer.getId().equals(i.getFoodDiscount().getId()))) {

                if (offer.getConditionalInfo().isItemsMustMatch()) {
                    if (i.getPlu().equals(item.getPlu())) {
                        quantity += i.getCount();
                    }
                } else {
                    quantity += i.getCount();
                }
            }
        }
        return quantity;
    }

    /**
     * Returns the lines from requiredAndRewardItems and then from the bag whose PLU appears in the
     * offer's to-be-purchased map, restricted to currently available food items. An offer without
     * conditional info yields an empty list.
     */
    private ArrayList<BagItem> getRequiredItemsOnBag(Offer offer, FoodMenu menu) {
        ArrayList<BagItem> listToReturn = new ArrayList<>();
        ArrayList<BagItem> totalItems = new ArrayList<>();
        totalItems.addAll(this.requiredAndRewardItems);
        totalItems.addAll(this.items);
        for (BagItem item : totalItems) {
            if (offer.getConditionalInfo() == null) {
                continue;
            }
            Map<String, FoodMenuInfo> map = offer.getConditionalInfo().getItemMapToBePurchased(menu, foodItem -> ItemAvailabilityChecker.instance.checkUnavailable(foodItem, null, menu, dayPartingEnabled, itemAvailabilityAtStoreEnabled) == null);
            if (map.containsKey(item.getPlu())) {
                listToReturn.add(item);
            }
        }
        return listToReturn;
    }

    /**
     * Checks the line itself and then each combo component, recursively. It returns null when all
     * are available. If only components fail, the result has a null reason, isAvailable set to
     * true and the list of failing components. Example: an available combo with an unavailable
     * drink gives one component entry.
     */
    @Nullable
    private UnavailableItem getUnavailableItem(BagItem bagItem, FoodMenu menu, boolean dayPartingEnabled, boolean itemAvailabilityAtStoreEnabled) {
        boolean isAvailable = true;
        FoodItem foodItem = menu.getFoodItem(bagItem.getId());
        List<UnavailableItem> unavailableComboItems = null;
        UnavailabilityReason unavailabilityReason = ItemAvailabilityChecker.instance.checkUnavailable(foodItem, bagItem, menu, dayPartingEnabled, itemAvailabilityAtStoreEnabled);
        isAvailable = isAvailable && unavailabilityReason == null;
        if (bagItem.hasComboItems()) {
            for (BagItem comboBagItem : bagItem.getComboBagItems().values()) {
                UnavailableItem unavailableComboItem = getUnavailableItem(comboBagItem, menu, dayPartingEnabled, itemAvailabilityAtStoreEnabled);
                if (unavailableComboItem != null) {
                    if (unavailableComboItems == null) {
                        unavailableComboItems = new ArrayList<>();
                    }
                    unavailableComboItems.add(unavailableComboItem);
                }
            }
        }
        if (unavailabilityReason != null || unavailableComboItems != null) {
            return new UnavailableItem(bagItem, isAvailable, unavailabilityReason, unavailableComboItems);
        }
        return null;
    }

    private int itemsWithConditionalOffer(Offer offer, int bagItemIndex, BagItem bagItem) {
        int i = 0;
        int count = 0;
        while (i <= bagItemIndex ) {
            BagItem bagItemUpToIndex = this.getItem(i);
            if(offer!=null) {
                if (offer.getConditionalInfo() != null && offer.getConditionalInfo().isConditionalItem() &&
                        bagItemUpToIndex != null &&
                        ((bagItemUpToIndex.getReward() != null && offer.getId().equals(bagItemUpToIndex.getReward().getId())) ||
                                (bagItemUpToIndex.getPromoCode() != null && offer.getId().equals(bagItemUpToIndex.getPromoCode().getId())) ||
                                (bagItemUpToIndex.getFoodDiscount() != null && offer.getId().equals(bagItemUpToIndex.getFoodDiscount().getId())))) {
                    if (offer.getConditionalInfo().isItemsMustMatch()) {
                        if (bagItem.getPlu().equals(bagItemUpToIndex.getPlu())) {
                            count += bagItemUpToIndex.getCount();
                        }
                    } else {
                        count += bagItemUpToIndex.getCount();
                    }
                }
            }
            i++;
        }
        return count;
    }

    /**
     * An offer that needs a purchase stays valid only when the bag has more than one line and at
     * least one line has no offer of any kind. Example: a single line holding a reward returns
     * false. Offers without that requirement are always valid.
     */
    private boolean purchaseNeededOfferValid(Offer bagItemOffer) {
        if (bagItemOffer.isPurchaseNeeded()) {
            for (BagItem item : this.items) {
                if (item.getFoodDiscount() == null && item.getReward() == null && item.getPromoCode() == null && this.items.size() > 1) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * True when the line already holds an offer of the same kind (promo, reward or automatic
     * discount). applyOffer then skips the line, so it never stacks two offers of one kind on a
     * line.
     */
    private boolean sameTypeOfOfferApplied(BagItem bagItem, Offer offer) {
        if (bagItem.getPromoCode() != null && offer.isPromoCode()) {
            return true;
        }
        if (bagItem.getReward() != null && offer.isReward()) {
            return true;
        }
        if (bagItem.getFoodDiscount() != null && offer.isAutoDiscount()) {
            return true;
        }
        return false;
    }

    /**
     * Leaves qty minus valueToBeSplit units on the item and appends an unoffered clone holding the
     * rest, without saving. Example: qty 5 and split 2 give a line of 3 plus a new line of 2 at
     * the end.
     */
    private void setCountAndSplit(BagItem item, int qty, int valueToBeSplit, FoodMenu menu) throws BagLimitException {
        item.setCount(qty - valueToBeSplit);
        splitBagItem(this.items.size(), item, valueToBeSplit, false, menu);
    }

    /**
     * Classifies the offer: a promo code string makes it a promo, missing automatic-discount
     * content makes it a reward, and anything else is a food discount. The other two slots are
     * cleared, so the line carries exactly one offer afterwards. Only promos and rewards are
     * tracked; the reward event sees this line already counted among reward items.
     */
    private void setOfferOnBagItem(Offer offer, BagItem bagItem) {
        if (offer.getPromocode() != null) {
            bagItem.setPromoCode(offer);
            bagItem.setReward(null);
            bagItem.setFoodDiscount(null);
            PromoCodeAnalytics.instance.trackPromoCodeApplied(this.sonicFirebaseAnalytics, offer.getPromocode());
        } else if (offer.getAutoDiscountContent() == null) {
            bagItem.setReward(offer);
            bagItem.setPromoCode(null);
            bagItem.setFoodDiscount(null);
            RewardAnalytics.instance.trackRewardApplied(this.sonicFirebaseAnalytics, offer, getRewardBagItems());
        } else {
            bagItem.setFoodDiscount(offer);
            bagItem.setReward(null);
            bagItem.setPromoCode(null);
        }
    }

    /**
     * Adds up the units on lines holding an offer of the same kind whose available-item map
     * includes this line's PLU, then adds the change from the current count to the new quantity.
     * Example: limit 2, one rewarded unit, new quantity 4 gives 1+3=4, so 2 are split off into a
     * new line. applyOffer runs at the end to fill any capacity left.
     */
    private void updateQuantityWithOffer(Offer bagItemOffer, BagItem bagItem, int quantity, FoodMenu menu, boolean dayPartingEnabled, boolean itemAvailabilityAtStoreEnabled) throws BagLimitException {
        if (bagItemOffer == null) {
            return;
        }
        int bagItemCountToCompareItemLimit = 0;
        for (BagItem item : getItems()) {
            // A line counts when its own offer, not necessarily the same offer id, is of the same
            // kind as bagItemOffer and covers this PLU.
            if ((item.getReward() != null && getAvailableItemMapByBagItm(menu, item.getReward(), item).containsKey(bagItem.getPlu()) && bagItemOffer.isReward()) ||
                    (item.getPromoCode() != null && getAvailableItemMapByBagItm(menu, item.getPromoCode(), item).containsKey(bagItem.getPlu()) && bagItemOffer.isPromoCode()) ||
                    (item.getFoodDiscount() != null && getAvailableItemMapByBagItm(menu, item.getFoodDiscount(), item).containsKey(bagItem.getPlu()) && bagItemOffer.isAutoDiscount())) {
                if (bagItemOffer.getConditionalInfo() == null || !bagItemOffer.getConditionalInfo().isItemsMustMatch() || item.getPlu().equals(bagItem.getPlu())) {
                    bagItemCountToCompareItemLimit += item.getCount();
                }
            }
        }

        bagItemCountToCompareItemLimit += quantity - bagItem.getCount();
        if (bagItemOffer.getItemLimit() != null && (bagItemOffer.getItemLimit() < bagItemCountToCompareItemLimit)
                && (bagItemOffer.getConditionalInfo() == null || !bagItemOffer.getConditionalInfo().isConditionalItem())) {
            int valueToBeSplit = bagItemCountToCompareItemLimit - bagItemOffer.getItemLimit();
            setCountAndSplit(bagItem, quantity, valueToBeSplit, menu);
        } else {
            bagItem.setCount(quantity);
            // Conditional example: at 2 purchases per unit with 4 purchased, 2 units are allowed.
            // A projected 3 needs 6, which is more than 4, so 1 is split off and the line keeps
            // 3-1=2 when it is the only offered line.
            if (bagItemOffer.getConditionalInfo() != null && bagItemOffer.getConditionalInfo().isConditionalItem()) {
                int quantityToBePurchased = bagItemOffer.getConditionalInfo().getQuantityToBePurchased() * bagItemCountToCompareItemLimit;
                int orderQuantity = OfferConditions.getPurchasedRequiredQuantity(bagItemOffer, this, bagItem, menu, dayPartingEnabled, itemAvailabilityAtStoreEnabled);
                if (quantityToBePurchased > orderQuantity || ((bagItemOffer.getItemLimit() != null) && (bagItemOffer.getItemLimit() < bagItemCountToCompareItemLimit))) {
                    int validAmountForRewardItemAdjust = orderQuantity / bagItemOffer.getConditionalInfo().getQuantityToBePurchased();
                    // The item limit replaces the allowed amount only when the projection exceeds
                    // the limit and the limit is the smaller of the two.
                    if ((bagItemOffer.getItemLimit() != null) && (bagItemOffer.getItemLimit() < bagItemCountToCompareItemLimit) && bagItemOffer.getItemLimit() < validAmountForRewardItemAdjust) {
                        validAmountForRewardItemAdjust = bagItemOffer.getItemLimit();
                    }
                    int valueToBeSplit = bagItemCountToCompareItemLimit - validAmountForRewardItemAdjust;
                    setCountAndSplit(bagItem, quantity, valueToBeSplit, menu);
                }
            }
        }
        applyOffer(bagItemOffer, menu, dayPartingEnabled, itemAvailabilityAtStoreEnabled);
    }

    /**
     * Finds the first line with the condiment's PLU and rejects the call when the given global
     * limit exceeds the configured one. The new count works out to limit. An existing line is
     * removed at 0, or otherwise replaced by a fresh condiment line that drops any offers the old
     * line held; a condiment not yet in the bag is appended with count limit.
     */
    public void addCondiment(FoodItem condiment, Integer limit, Integer condimentGlobalLimit, FoodMenu menu) throws BagLimitException {
        String parentId = condiment.getId();
        String id = condiment.getId();
        String plu = condiment.getPlu();
        String name = condiment.getName();
        Integer index = null;
        for (int i = 0; i < getItems().size(); i++) {
            BagItem item = getItem(i);
            if (item != null && item.getPlu().equals(plu)) {
                index = i;
                break;
            }
        }
        if (condimentGlobalLimit > getMenuGlobalCondimentLimit()) {
            throw new BagLimitException();
        }
        if (index != null) {
            BagItem item = getItem(index);
            int newCount = limit - item.getCount() + item.getCount();
            if (newCount == 0) {
                removeItemByIndex(index);
            } else {
                BagItem.Builder bagItemBuilder = new BagItem.Builder()
                        .setCount2(newCount)
                        .setParentId(parentId)
                        .setId(id)
                        .setPlu(plu)
                        .setImage(condiment.getListImage())
                        .setCloudinaryImage(condiment.getCloudinaryListImage())
                        .setName(name)
                        .setCondimentItem(true)
                        .setLocalProduct(condiment.isLocalProduct());
                BagItem bagItem = bagItemBuilder.build();
                // replaceItem skips offer reevaluation, unlike the addItem path used for a new
                // condiment.
                replaceItem(index, bagItem, menu);
            }
        } else {
            BagItem.Builder bagItemBuilder = new BagItem.Builder()
                    .setCount2(limit)
                    .setParentId(parentId)
                    .setId(id)
                    .setPlu(plu)
                    .setImage(condiment.getListImage())
                    .setCloudinaryImage(condiment.getCloudinaryListImage())
                    .setName(name)
                    .setCondimentItem(true)
                    .setLocalProduct(condiment.isLocalProduct());

            addItem(bagItemBuilder.build(), menu);
        }
    }

    /**
     * Rebuilds lines from a past order using the historical menu and adds them against the current
     * menu, returning the lines added. Each discount is looked up before the previous entries'
     * lines are added, so getLimitedItemDiscountMap already includes units discounted earlier in
     * this call. A BagLimitException or a resolution failure stops the loop and leaves earlier
     * lines in place.
     */
    public List<BagItem> addHistoricalItemsToBag(HistoricalOrderRequest order, FoodOffers offers, FoodMenu historicalMenu, FoodMenu currentMenu) throws Exception {
        List<BagItem> bagItems = new ArrayList<>();
        for (HistoricalOrderEntry singleItem : order.getEntries()) {
            Offer discount;
            if (offers == null || singleItem == null ||  singleItem.getItemId() == null) {
                discount = null;
            } else {
                discount = offers.getDiscount(singleItem.getItemId(), orderSelections.getStore(), getLimitedItemDiscountMap());
            }
            if (singleItem.getEntryClass().equals("COMBO")) {
                // Component entries are sorted using HistoricalOrderEntry's own ordering before
                // positions are mapped to combo steps.
                Collections.sort(singleItem.getEntries());
                FoodItem foodItem = historicalMenu.getFoodItem(singleItem.getMenuInfo().getProductId());
                List<FoodComboCategory> categories = Arrays.asList(foodItem.getComboCategories());
                List<BagItem> comboCategories = new ArrayList<>();
                boolean comboItemDelisted = false;
                for (int i = 0; i < singleItem.getEntries().size(); i++) {
                    BagItem bagItem = createBagItemFromHistoricalOrderEntry(singleItem.getEntries().get(i), null, historicalMenu);
                    for (FoodComboCategory category : categories) {
                        // Steps are numbered from 1: the component at sorted position 0 gets the
                        // category whose step is 1.
                        if (category.getStep() == i + 1) {
                            bagItem.setCategory(category);
                        }
                    }
                    // Expiry is judged on the historical menu; a single expired component skips
                    // the whole combo.
                    if (historicalMenu.getFoodItem(bagItem.getId()).isExpired(historicalMenu)) {
                        comboItemDelisted = true;
                    }
                    comboCategories.add(bagItem);
                }
                if (comboItemDelisted) {
                    //one of the items in this combo has been delisted, so the combo is not added
                    continue;
                }
                BagItem singleItemCode = createBagItemFromHistoricalOrderEntry(singleItem, comboCategories, historicalMenu);
                if (discount != null) {
                    singleItemCode.setFoodDiscount(discount);
                }
                singleItemCode.setCategories(categories);
                addItem(singleItemCode, currentMenu);

                bagItems.add(singleItemCode);
            } else {
                BagItem bagItem = createBagItemFromHistoricalOrderEntry(singleItem, null, historicalMenu);
                if (discount != null) {
                    bagItem.setFoodDiscount(discount);
                }
                FoodItem foodItem = historicalMenu.getFoodItem(bagItem.getId());
                // A plain item that has expired is built but neither added nor returned.
                if (!foodItem.isExpired(historicalMenu)) {
                    addItem(bagItem, currentMenu);
                    bagItems.add(bagItem);
                }
            }
        }
        return bagItems;
    }

    /**
     * Stops at the first BagLimitException; items added before it stay in the bag.
     */
    public void addItems(ArrayList<BagItem> items, FoodMenu menu) throws BagLimitException {
        for (BagItem item : items) {
            addItem(item, menu);
        }
    }

    @Nullable
    public List<Integer> applyActiveDiscounts(FoodOffers offers, Store selectedStore, FoodMenu menu) {
        if (offers == null) {
            return null;
        }

        List<Integer> appliedDiscountIndexes = new ArrayList<>();
        for (int i = 0; i < getItems().size(); i++) {
            BagItem item = getItem(i);
            if (item.getReward() == null && item.getPromoCode() == null) {
                Offer discountOffer = offers.getDiscount(item.getPlu(), selectedStore, getLimitedItemDiscountMap());
                if (discountOffer != null) {
                    try {
                        applyOffer(discountOffer, menu, this.dayPartingEnabled, this.itemAvailabilityAtStoreEnabled);
                        appliedDiscountIndexes.add(i);
                    } catch (BagLimitException ignored) {

                    }
                }
            }
        }
        return appliedDiscountIndexes;
    }

    /**
     * Walks the lines in order and attaches the offer to each eligible line, reducing the
     * remaining capacity as it goes. Lines are skipped when their PLU is not covered, capacity is
     * used up, purchases already back the conditional units, an offer of that kind is present, or
     * the line is the priciest required item or costs more than it.
     */
    public void applyOffer(Offer bagItemOffer, FoodMenu menu, boolean dayPartingEnabled, boolean itemAvailabilityAtStoreEnabled) throws BagLimitException {
        if (bagItemOffer == null) {
            return;
        }
        ConditionalInfo conditionalInfo = bagItemOffer.getConditionalInfo();
        List<BagItem> items = getItems();
        Integer quantityDiff = amountLeftForOffer(bagItemOffer);

        for (BagItem item : items) {
            int orderQuantity = OfferConditions.getPurchasedRequiredQuantity(bagItemOffer, this, item, menu, dayPartingEnabled, itemAvailabilityAtStoreEnabled);
            BagItem highestPriceItem = getHighestPriceItemRequired(bagItemOffer, menu);

            if(!getAvailableItemMapByBagItm(menu, bagItemOffer, item).containsKey(item.getPlu()) ||
                    (quantityDiff != null && quantityDiff == 0) ||
                    (conditionalInfo != null && conditionalInfo.isConditionalItem() && getOfferQuantity(bagItemOffer, item) >= orderQuantity / conditionalInfo.getQuantityToBePurchased()) ||
                    autoDiscountAlreadyApplied(bagItemOffer, item) ||
                    sameTypeOfOfferApplied(item, bagItemOffer) ||
                    (bagItemOffer.isAutoDiscount() && (item.getPromoCode() != null || item.getReward() != null)) ||
                    ((conditionalInfo != null && conditionalInfo.isDiscountedItemsMustBeEqualOrLessValue()) && (highestPriceItem != null && ((item == highestPriceItem) || highestPriceItem.getAveragePrice().compareTo(item.getAveragePrice()) < 0)))) {
                continue;
            }

            //Splits up into two items if the quantity being ordered is greater than the remaining items for offer
            if (quantityDiff != null && item.getCount() > quantityDiff) {
                int valueToBeSplit = item.getCount() - quantityDiff;
                setOfferOnBagItem(bagItemOffer, item);
                item.setCount(quantityDiff);
                splitBagItem(this.items.size(), item, valueToBeSplit, true, menu);
                break;
            }

            if (conditionalInfo != null && conditionalInfo.isConditionalItem()) {
                //Splits up into two items if the quantity being ordered is greater than the remaining items for conditional offer
                boolean offerAppliedSameType = (sameTypeOfOfferApplied(item, bagItemOffer));
                // Lines of the same kind were already skipped above, so both ternaries add the
                // line's own count. Example: 2 purchases per unit, 5 purchased, 1 unit already
                // offered and a line of 3 give (1+3)*2=8, which is more than 5. The split is
                // 4-2=2, and the line keeps 2-1=1 unit with the offer.
                if ((getOfferQuantity(bagItemOffer, item) + (offerAppliedSameType ? 0 : item.getCount())) * conditionalInfo.getQuantityToBePurchased() > orderQuantity) {
                    int validAmountForRewardItemAdjust = orderQuantity / conditionalInfo.getQuantityToBePurchased();
                    int valueToBeSplit = getOfferQuantity(bagItemOffer, item) + (sameTypeOfOfferApplied(item, bagItemOffer) ? 0 : item.getCount()) - validAmountForRewardItemAdjust;
                    item.setCount(validAmountForRewardItemAdjust - getOfferQuantity(bagItemOffer, item));
                    setOfferOnBagItem(bagItemOffer, item);
                    splitBagItem(this.items.size(), item, valueToBeSplit, false, menu);
                    break;
                }
            }
            setOfferOnBagItem(bagItemOffer, item);
            // Without a limit there is no capacity to track, so every eligible line gets the
            // offer.
            if (quantityDiff != null) {
                quantityDiff -= item.getCount();
            }
        }
    }

    /**
     * For each line, it removes at most one offer, checking reward, then promo, then discount,
     * when that offer needs a purchase the bag cannot support. It does not call update().
     */
    public void checkAndRemoveItemsIfPurchaseNeeded() {
        for (BagItem item : getItems()) {
            Offer autoDiscount = item.getFoodDiscount();
            Offer reward = item.getReward();
            Offer promo = item.getPromoCode();
            if ((item.getReward() != null) && !purchaseNeededOfferValid(reward)) {
                item.setReward(null);
            } else if ((item.getPromoCode() != null) && !purchaseNeededOfferValid(promo)) {
                item.setPromoCode(null);
            } else if ((item.getFoodDiscount() != null) && !purchaseNeededOfferValid(autoDiscount)) {
                item.setFoodDiscount(null);
            }
        }
    }

    /**
     * Clears promo codes only; the count is unchanged and nothing is saved.
     */
    public void clearCartPromoCodes() {
        for (BagItem item : this.items) {
            item.setPromoCode(null);
        }
    }

    public void clearCartRewards() {
        for (BagItem item : this.items) {
            item.setReward(null);
        }
    }

    /**
     * Finds the menu condiment with the fixed drink-carrier content id and checks whether any line
     * has its PLU. It returns false when the menu has no such condiment.
     */
    public boolean containsDrinkCarrier(FoodMenu menu) {
        FoodItem drinkCarrier = null;
        for(FoodItem foodItem : menu.getAllCondiments().values()) {
            if("mpc-drink-carrier".equals(foodItem.getContentId())) {
                drinkCarrier = foodItem;
                break;
            }
        }
        if(drinkCarrier == null) {
            return false;
        }

        boolean containsDrinkCarrier = false;
        for(BagItem bagItem : items) {
            if(bagItem.getPlu().equals(drinkCarrier.getPlu())) {
                containsDrinkCarrier = true;
                break;
            }
        }
        return containsDrinkCarrier;
    }

    /**
     * Counts condiment units, not condiment lines.
     */
    public int getCondimentsCount() {
        int counter = 0;
        for (BagItem item : this.items) {
            if (item.isCondimentItem()) {
                counter += item.getCount();
            }
        }
        return counter;
    }

    @Nullable
    public BagItem getHighestPriceItemRequired(Offer offer, FoodMenu menu) {
        List<BagItem> itemsRequired = getRequiredItemsOnBag(offer, menu);
        BagItem item = null;
        if (itemsRequired.isEmpty()) {
            return item;
        }
        item = itemsRequired.get(0);
        for (BagItem temp : itemsRequired) {
            if (item.getAveragePrice() != null && temp.getAveragePrice() != null) {
                if (item.getAveragePrice().compareTo(temp.getAveragePrice()) < 0) {
                    item = temp;
                }
            }
        }
        return item;
    }

    /**
     * Returns null instead of throwing for an index outside the list, which lets
     * itemsWithConditionalOffer and addCondiment probe freely.
     */
    public BagItem getItem(int index) {
        if (this.items != null && index >= 0 && index < this.items.size()) {
            return this.items.get(index);
        }
        return null;
    }

    /**
     * Maps each limited food-discount id to the units already carrying it, for
     * FoodOffers.getDiscount. Example: two lines holding discount D with 2 and 1 units give D to
     * 3. Discounts without a limit are left out.
     */
    public Map<String, Integer> getLimitedItemDiscountMap() {
        Map<String, Integer> limitedItemDiscountMap = new HashMap<>();
        for (int i = 0; i < getItems().size(); i++) {
            BagItem item = getItem(i);
            if (item != null && item.getFoodDiscount() != null && item.getFoodDiscount().getItemLimit() != null) {
                Offer discountOffer = item.getFoodDiscount();
                if (limitedItemDiscountMap.containsKey(discountOffer.getId())) {
                    Integer itemAmount = limitedItemDiscountMap.get(discountOffer.getId());
                    itemAmount += item.getCount();
                    limitedItemDiscountMap.put(discountOffer.getId(), itemAmount);
                } else {
                    limitedItemDiscountMap.put(discountOffer.getId(), item.getCount());
                }
            }
        }
        return limitedItemDiscountMap;
    }

    /**
     * Lines holding a reward, in bag order; setOfferOnBagItem reports this list to analytics.
     */
    public List<BagItem> getRewardBagItems() {
        List<BagItem> rewardBagItems = new ArrayList<>();
        for (BagItem i: this.items) {
            if (i.getReward() != null) {
                rewardBagItems.add(i);
            }
        }
        return rewardBagItems;
    }

    @Nullable
    public Map<BagItem, UnavailableItem> getUnavailableItems(FoodMenu menu, boolean dayPartingEnabled, boolean itemAvailabilityAtStoreEnabled) {
        if (menu == null || this.items == null) {
            return null;
        }

        Map<BagItem, UnavailableItem> savedItems = null;

        for (BagItem bagItem : this.items) {
            UnavailableItem unavailableItem = getUnavailableItem(bagItem, menu, dayPartingEnabled, itemAvailabilityAtStoreEnabled);
            if (unavailableItem != null) {
                if (savedItems == null) {
                    savedItems = new HashMap<>();
                }
                savedItems.put(unavailableItem.getBagItem(), unavailableItem);
            }
        }

        return savedItems;
    }

    public boolean hasPriceQuoteError() {
        if (this.items != null) {
            for (BagItem item : this.items) {
                if (item.getItemPriceError() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isDiscountPlu(String plu) {
        for (BagItem item: this.items) {
            if (item.getFoodDiscount() != null && item.getFoodDiscount().getDiscountPlu().equals(plu)) {
                return true;
            }
        }
        return false;
    }

    public boolean isOfferAppliedPromoCode() {
        for (BagItem item : getItems()) {
            if (item.getPromoCode() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * For each failing PLU, only the first matching branch runs: discount, reward, promo code and
     * then modifiers. If the discount matches a PLU, the modifiers are not checked for that same
     * PLU. Modifiers are removed through the iterator so the loop can continue, and the grouped
     * copy and the price error are removed with them.
     */
    public void removeDiscountAndModifiersWithError(BagItem item, List<String> pluList) {
        for (String plu : pluList) {
            if (item.getFoodDiscount() != null && plu.equals(item.getFoodDiscount().getDiscountPlu())) {
                item.setFoodDiscount(null);
                item.setDiscountPriceError(null);
            } else if (item.getReward() != null && plu.equals(item.getReward().getDiscountPlu())) {
                item.setReward(null);
                item.setRewardAdjustmentPriceError(null);
            } else if (item.getPromoCode() != null && plu.equals(item.getPromoCode().getDiscountPlu())) {
                item.setPromoCode(null);
                item.setPromoCodePriceError(null);
            } else if (item.getModifiers() != null && item.getModifiers().size() > 0) {
                Iterator<FoodModifier> itr = item.getModifiers().iterator();
                while (itr.hasNext()) {
                    FoodModifier modifier = itr.next();
                    if (plu.equals(modifier.getPlu())) {
                        itr.remove();
                        item.removeModifierPriceError(plu);
                        item.removeModifierByPlu(modifier.getGroupId(), plu);
                    }
                }
            }
        }
    }

    /**
     * Removes the line by equality, adjusting the count and saving only if it was found. If a
     * reward or promo remains on the bag, offers are revalidated (the callback hears of each line
     * that loses one) and reapplied. A removed discounted line triggers discount reapplication.
     * BagLimitException is swallowed, and the bag is saved at the end.
     */
    public void removeItem(BagItem item, FoodOffers offers, FoodMenu menu, ResultCallbacks.ItemCallback<Pair<BagItem, Boolean>> callback) {
        if (this.items.remove(item)) {
            this.itemCount -= item.getCount();
            update();
        }

        try {
            Offer item_offer = getOfferOnBag();
            if (item_offer != null) {
                updateOffers(orderSelections.getOffers(), menu, callback);
                applyOffer(item_offer, menu, this.dayPartingEnabled, this.itemAvailabilityAtStoreEnabled);
            }
            if (item.getFoodDiscount() != null) {
                Store selectedStore = orderSelections.getStore();
                applyActiveDiscounts(offers, selectedStore, menu);
            }
        } catch (BagLimitException e) {

        }
        update();
    }

    /**
     * Unlike removeItem, this does no offer revalidation. List.remove(int) throws for an
     * out-of-range index.
     */
    public void removeItemByIndex(int index) {
        BagItem item = this.items.remove(index);
        if (item != null) {
            this.itemCount -= item.getCount();
            update();
        }
    }

    public void removeItemFromRequiredAndRewardList(FoodItem foodItem) {
        for (BagItem item : this.requiredAndRewardItems) {
            if (item.getPlu().equals(foodItem.getPlu())) {
                // The break is required: removing from the list inside its own for-each and then
                // continuing would throw ConcurrentModificationException. Only the first line with
                // that PLU is removed.
                this.requiredAndRewardItems.remove(item);
                break;
            }
        }
    }

    public void removeItems(Set<BagItem> toDelete, FoodMenu menu) throws BagLimitException {
        // Counts are subtracted for the members of toDelete once removeAll reports a change.
        // Discounts are reapplied at most once, even when several deleted lines held one.
        if (this.items.removeAll(toDelete)) {
            for (BagItem todelete : toDelete) {
                this.itemCount -= todelete.getCount();
            }
            update();
        }
        Offer item_offer = getOfferOnBag();
        if (item_offer != null) {
            updateOffers(orderSelections.getOffers(), menu, null);
            applyOffer(item_offer, menu, this.dayPartingEnabled, this.itemAvailabilityAtStoreEnabled);
        }
        for (BagItem i : toDelete) {
            if (i.getFoodDiscount() != null) {
                applyActiveDiscounts(orderSelections.getOffers(), orderSelections.getStore(), menu);
                break;
            }
        }
        update();
    }

    /**
     * Does nothing for an empty list. Otherwise it keeps plain lines whose PLU is not listed. A
     * combo stays whole only if every component survives; otherwise it is replaced by its
     * surviving components as separate lines. Example: a three-part combo with one failing PLU
     * becomes two lines. A component survives when its count plus the counts of bag lines with the
     * same id is at most 20.
     */
    public void removeItemsByPlu(List<String> pluList, FoodOffers offers, FoodMenu menu) {
        List<BagItem> list = new ArrayList<>();
        if (!pluList.isEmpty()) {
            for (BagItem item : items) {
                if (item.hasComboItems()) {
                    list.add(item);
                    List<BagItem> comboBagArrayList = new ArrayList<>();
                    for (Map.Entry<Integer, BagItem> entry : item.getComboBagItems().entrySet()) {
                        if (!pluList.contains(entry.getValue().getPlu())) {
                            removeDiscountAndModifiersWithError(entry.getValue(), pluList);
                            int quantity = entry.getValue().getCount();
                            for (BagItem x : items) {
                                if (x.getId().equals(entry.getValue().getId())) {
                                    quantity += x.getCount() ;
                                }
                            }
                            if(quantity <=MAX_BAG_ITEM_QUANT) {
                                comboBagArrayList.add(entry.getValue());
                            }
                        }
                    }
                    // A combo whose components all survived was added at the top and is not
                    // removed here, so it stays as one line.
                    if (comboBagArrayList.size() < item.getComboBagItems().entrySet().size()) {
                        list.addAll(comboBagArrayList);
                        list.remove(item);
                    }
                } else if (!(pluList.contains(item.getPlu()))) {
                    list.add(item);
                }
            }

            // reset() saves an empty bag and zeroes the condiment counter. itemCount is then
            // rebuilt from the kept lines' counts rather than by subtraction.
            reset();
            this.items = list;
            this.itemCount = items.stream().mapToInt(BagItem::getCount).sum();
            applyActiveDiscounts(offers, orderSelections.getStore(), menu);
            for (BagItem item : this.items) {
                removeDiscountAndModifiersWithError(item, pluList);
            }
            update();
        }
    }

    /**
     * Removal and insertion each save. The new line counts toward itemCount, but offers are not
     * reapplied.
     */
    public void replaceItem(int index, BagItem item, FoodMenu menu) throws BagLimitException {
        removeItemByIndex(index);
        addItemToIndex(item, index, true, true, true, menu);
    }

    /**
     * Leaves requiredAndRewardItems and the reorder flag as they are, and saves the empty bag.
     */
    public void reset() {
        this.items = new ArrayList<>();
        this.itemCount = 0;
        this.toAddCondimentsCount = 0;
        update();
    }

    public void resetPriceQuoteErrors() {
        if (this.items != null && !this.items.isEmpty()) {
            for (int i = 0; i < this.items.size(); i++) {
                BagItem item = this.items.get(i);
                item.resetPriceErrors();
            }
        }
    }

    /**
     * Saved immediately, because the flag is part of the persisted bag.
     */
    public void setOrderAheadReorder(boolean isReorder) {
        this.isOrderAheadReorder = isReorder;
        update();
    }

    /**
     * The clone keeps the original's contents but has no offers and holds quantityToSplit units.
     * It is inserted at index without counting toward itemCount. The cap check in addItemToIndex
     * includes the original's remaining units; for example, 3 left plus a clone of 2 gives 5.
     */
    public void splitBagItem(int index, BagItem original, int quantityToSplit, boolean saveBag, FoodMenu menu) throws BagLimitException {
        BagItem bagItemClone = original.copy();
        bagItemClone.setCount(quantityToSplit);
        bagItemClone.setReward(null);
        bagItemClone.setFoodDiscount(null);
        bagItemClone.setPromoCode(null);
        addItemToIndex(bagItemClone, index, saveBag, false, false, menu);
    }

    public void updateItemQuantity(int index, BagItem item, int newQuantity, FoodMenu menu) throws BagLimitException {
        if (item.isCondimentItem()) {
            if(getCondimentsCount() - item.getCount() + newQuantity > getMenuGlobalCondimentLimit()){
                throw new BagLimitException();
            }
        }
        this.itemCount = this.itemCount - item.getCount() + newQuantity;
        if (item.hasComboItems() && newQuantity > 1) {
            for (int i = 0; i < (newQuantity - 1); i++) {
                splitBagItem(index + i, item, 1, false, menu);
            }
        } else if (item.getReward() != null) {
            updateQuantityWithOffer(item.getReward(), item, newQuantity, menu, this.dayPartingEnabled, this.itemAvailabilityAtStoreEnabled);
        } else if (item.getPromoCode() != null) {
            updateQuantityWithOffer(item.getPromoCode(), item, newQuantity, menu, this.dayPartingEnabled, this.itemAvailabilityAtStoreEnabled);
        } else if (item.getFoodDiscount() != null) {
            updateQuantityWithOffer(item.getFoodDiscount(), item, newQuantity, menu, this.dayPartingEnabled, this.itemAvailabilityAtStoreEnabled);
        } else {
            item.setCount(newQuantity);
        }
        Offer item_offer = getOfferOnBag();
        if (item_offer != null) {
            updateOffers(orderSelections.getOffers(), menu, null);
            applyOffer(item_offer, menu, this.dayPartingEnabled, this.itemAvailabilityAtStoreEnabled);
        }
        update();
    }

    /**
     * For each line, the first failing offer, checked in the order discount, reward, promo, is
     * removed when it is not available now, not offered at the selected store (when a store is
     * set), or fails its conditional or value rules. A valid discount lets the check fall through
     * to the reward. Active discounts are then reapplied and their indexes returned.
     */
    public List<Integer> updateOffers(FoodOffers currentOffers, FoodMenu menu, ResultCallbacks.ItemCallback<Pair<BagItem, Boolean>> callback) {
        for (int i  = 0; i <  this.items.size(); i++) {
            BagItem bagItemOffer = this.items.get(i);
            Offer autoDiscount = bagItemOffer.getFoodDiscount();
            Offer reward = bagItemOffer.getReward();
            Offer promo = bagItemOffer.getPromoCode();

            // Computed before this line is checked, from the lines up to and including it. Lines
            // earlier in this pass that already lost their offer no longer contribute.
            int itemsWithConditionalOffer = itemsWithConditionalOffer(getOfferOnBagItem(bagItemOffer), i, bagItemOffer);
            boolean removedItem = false;
            if (autoDiscount != null && ((!autoDiscount.isAvailableNow() || (orderSelections.getStore() != null  && !autoDiscount.isAvailableAtStore(orderSelections.getStore())))
                    || doesNotMeetConditionalRequirements(autoDiscount, itemsWithConditionalOffer, bagItemOffer, menu, this.dayPartingEnabled, this.itemAvailabilityAtStoreEnabled)
                    || doesNotMeetConditionalPriceRequirements(autoDiscount, bagItemOffer, menu))) {
                bagItemOffer.setFoodDiscount(null);
                removedItem = true;
            } else if (reward != null && ((!reward.isAvailableNow()  || (orderSelections.getStore() != null && !reward.isAvailableAtStore(orderSelections.getStore())))
                    || doesNotMeetConditionalRequirements(reward, itemsWithConditionalOffer, bagItemOffer, menu, this.dayPartingEnabled, this.itemAvailabilityAtStoreEnabled)
                    || doesNotMeetConditionalPriceRequirements(reward, bagItemOffer, menu))) {
                bagItemOffer.setReward(null);
                removedItem = true;
            } else if (promo != null && ((!promo.isAvailableNow() || (orderSelections.getStore() != null && !promo.isAvailableAtStore(orderSelections.getStore())))
                    || doesNotMeetConditionalRequirements(promo, itemsWithConditionalOffer, bagItemOffer, menu, this.dayPartingEnabled, this.itemAvailabilityAtStoreEnabled)
                    || doesNotMeetConditionalPriceRequirements(promo, bagItemOffer, menu))) {
                bagItemOffer.setPromoCode(null);
                removedItem = true;
            }

            if(removedItem && callback!=null){
                callback.onSuccess(new Pair<BagItem, Boolean>(bagItemOffer, true));
            }
        }

        return applyActiveDiscounts(currentOffers, this.orderSelections.getStore(), menu);
    }

    private boolean autoDiscountAlreadyApplied(Offer bagItemOffer, BagItem currentItem) {
        return (currentItem.getFoodDiscount() != null && bagItemOffer.isAutoDiscount());
    }

    /**
     * Discount first, then reward, then promo, which is a different precedence from getOfferOnBag.
     */
    private Offer getOfferOnBagItem(BagItem item) {
        return item.getFoodDiscount() != null ? item.getFoodDiscount() :
                (item.getReward() != null ? item.getReward() : item.getPromoCode());
    }

    /**
     * Appends the item, counts it, saves and then reapplies the bag's reward or promo offer.
     */
    public void addItem(BagItem item, FoodMenu menu) throws BagLimitException {
        addItemToIndex(item, this.items.size(), true, true, false, menu);
    }

    public void addToRequiredAndRewardItems(BagItem item) {
        this.requiredAndRewardItems.add(item);
    }

    /**
     * Filters the offer's item map to food items that are available now, judged with this bag line
     * as context and with the stored availability flags.
     */
    public Map<String, FoodMenuInfo> getAvailableItemMapByBagItm(FoodMenu menu, Offer offer, BagItem item) {
        return offer.getItemMap(menu, foodItem -> ItemAvailabilityChecker.instance.checkUnavailable(foodItem, item, menu, this.dayPartingEnabled, this.itemAvailabilityAtStoreEnabled) == null);
    }

    public int getItemCount() {
        return itemCount;
    }

    public List<BagItem> getItems() {
        return items;
    }

    /**
     * config must be set first.
     */
    public Integer getMenuCondimentLimit() {
        return config.getCondimentLimit();
    }

    public Integer getMenuGlobalCondimentLimit() {
        return config.getGlobalCondimentLimit();
    }

    public ArrayList<BagItem> getRequiredAndRewardItems() {
        return this.requiredAndRewardItems;
    }

    public int getToAddCondimentsCount() {
        return toAddCondimentsCount;
    }

    /**
     * Based on itemCount, not on the list size.
     */
    public boolean isEmpty() {
        return itemCount == 0;
    }

    public boolean isOrderAheadReorder() {
        return isOrderAheadReorder;
    }

    public void resetRequiredAndRewardItems() {
        this.requiredAndRewardItems = new ArrayList<>();
    }

    public void setApp(App app) {
        this.app = app;
    }

    public void setConfig(AppConfig config) {
        this.config = config;
    }

    public void setCurrentOrderSelections(OrderSelections orderSelections) {
        this.orderSelections = orderSelections;
    }

    public void setPersistence(Persistence persistence) {
        this.persistence = persistence;
    }

    public void setSonicFirebaseAnalytics(AnalyticsEvent analytics) {
        this.sonicFirebaseAnalytics = analytics;
    }

    public void setToAddCondimentsCount(int toAddCondimentsCount) {
        this.toAddCondimentsCount = toAddCondimentsCount;
    }

    /**
     * Writes the whole bag through persistence; setPersistence must have been called.
     */
    public void update() {
        this.persistence.saveBag(this);
    }
}
