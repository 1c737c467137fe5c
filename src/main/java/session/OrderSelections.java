package session;

import androidx.annotation.Nullable;

import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodOffers;
import com.privaria.bff.mobile.client.model.Store;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * What the current order is made against: the chosen store, its menu and the offers that apply.
 */
@Singleton
public class OrderSelections {
    @Nullable
    private Store store;
    @Nullable
    private FoodMenu menu;
    @Nullable
    private FoodOffers offers;

    @Inject
    public OrderSelections() {
    }

    @Nullable
    public Store getStore() {
        return store;
    }

    public void setStore(@Nullable Store store) {
        this.store = store;
    }

    @Nullable
    public FoodMenu getMenu() {
        return menu;
    }

    public void setMenu(@Nullable FoodMenu menu) {
        this.menu = menu;
    }

    @Nullable
    public FoodOffers getOffers() {
        return offers;
    }

    public void setOffers(@Nullable FoodOffers offers) {
        this.offers = offers;
    }
}
