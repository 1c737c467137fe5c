package cart;

import androidx.annotation.Nullable;

import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodItemSize;

import javax.inject.Inject;

/**
 * The choice a combo or offer screen is making: the item picked and its size. Each screen gets
 * its own.
 */
public class CartModel {
    @Nullable
    private FoodItem item;
    @Nullable
    private FoodItemSize size;

    @Inject
    public CartModel() {
    }

    @Nullable
    public FoodItem getItem() {
        return item;
    }

    /** A new item drops the size chosen for the old one. */
    public void setItem(@Nullable FoodItem item) {
        this.item = item;
        this.size = null;
    }

    @Nullable
    public FoodItemSize getSize() {
        return size;
    }

    public void setSize(@Nullable FoodItemSize size) {
        this.size = size;
    }
}
