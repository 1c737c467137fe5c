/*
 * Calls the store-detail presenter makes. They fill the text fields, the hours list and the map
 * pin, and open the phone, directions or home.
 */
package oc;

import com.privaria.bff.mobile.client.model.StoreOperation;

import java.util.List;
import java.util.Map;

/**
 * One store's details.
 */
public interface StoreLocationView {
    void showTitle(String title);

    void showAddress(String address);

    void showDescription(String description);

    void showCity(String city);

    void showDistance(String distance);

    void showPhone(String phoneNumber);

    void showAccept(String accept);

    /**
     * Keys are days; each value lists that day's opening periods.
     */
    void showHours(Map<String, List<StoreOperation>> data);

    void hideHours();

    void showLocation(double lat, double lon);

    /** Hides the favourite toggle when favourites cannot be kept. */
    void checkLocationPermission();

    void onMapReadyStyle();

    void callPhone(String number);

    void openDirections(String location);

    void openDashboard();
}
