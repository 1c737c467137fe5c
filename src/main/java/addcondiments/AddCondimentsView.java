package addcondiments;

import com.privaria.bff.mobile.client.model.FoodItem;

import java.util.Map;

/**
 * The condiments screen as its presenter drives it.
 */
public interface AddCondimentsView {
    void bindViews();

    void setupRecycler();

    void setupListeners();

    void showItems(Map<String, FoodItem> items);

    void closeScreen();
}
