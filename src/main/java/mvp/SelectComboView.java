/*
 * Declares the calls a presenter makes into the combo or offer item screen: moving on to an offer,
 * a food item or customization, animating the next and customize buttons, showing sizes and menu
 * sections, applying colours, showing or hiding the tab bar, filtering items, and reporting a
 * combo result, a promo offer or the error state. The screen implements each of them.
 */
package mvp;

import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodItemSize;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.Offer;

import java.util.List;

/**
 * The combo (or offer) item choice screen as its presenter drives it.
 */
public interface SelectComboView {
    void startOffer(Offer offer);

    void startFoodItem(String id, String date, int portion, boolean isEdit);

    void selectSize(FoodItemSize size);

    void openCustomize(FoodItem item, Offer offer, String category);

    void openCustomizeWithItem(String items, String orderId, String date, String category, int position,
                               boolean isEdit, int bagItemIndex, boolean isGroupOrder);

    void setTitle(String title);

    /**
     * Button animations come in matching up and down pairs, one pair for the next button and one
     * for the customize button.
     */
    void animateNextButtonUp();

    void animateNextButtonDown();

    void animateCustomizeButtonUp();

    void animateCustomizeButtonDown();

    void showSizes(FoodItemSize[] foodItemSizes);

    void hideStrawAndSlideDown();

    void applyColors(int primaryColor, int secondaryColor);

    void hideTabBar();

    void showTabBar();

    void addSection(FoodMenu menu, String elementId, List<FoodItem> items);

    void setItemsOffset(int offset);

    void filterItems(String query);

    void onComboResult(boolean isComboAvalable, boolean updataMode, int portionSize, boolean editIt);

    void onPromoOffer(Offer offer);

    void showErrorState();
}
