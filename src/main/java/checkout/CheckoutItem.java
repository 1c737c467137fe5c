package checkout;

import com.privaria.bff.mobile.client.model.FoodModifier;
import com.privaria.bff.mobile.client.model.Offer;
import com.privaria.bff.mobile.client.model.PriceQuoteError;

import java.util.Collection;
import java.util.Map;

/**
 * A line of the bag as checkout prices it. The bag's own lines (app.bag.BagItem) have these
 * members, and are these once they say they implement it.
 */
public interface CheckoutItem {
    String getPlu();

    String getName();

    int getCount();

    Collection<FoodModifier> getModifiers();

    boolean hasComboItems();

    Map<Integer, ? extends CheckoutItem> getComboBagItems();

    Offer getFoodDiscount();

    Offer getPromoCode();

    Offer getReward();

    void setItemPriceError(PriceQuoteError itemPriceError);
}
