package storemap;

import android.location.Location;

import com.privaria.bff.mobile.client.model.Store;

import java.util.List;

/**
 * The order-ahead store picker.
 */
public interface StoreMapView {
    /** Stores taking orders ahead, and the others, around the user's location. */
    void showStores(Location center, List<Store> openStores, List<Store> closedStores);

    void showNoStoresError();

    /** A failed store load: the error's retry hands on to onRetryClicked. */
    void showError(String message);

    void openCheckout();

    void onRetryClicked();

    void finish();
}
