/*
 * The search screen's side of StoreLocationSearchPresenter. It toggles the recent and results
 * sections, fills the list, looks up a place and hands back the chosen coordinates.
 */
package rc;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;

import java.util.List;

import c9.StorePlace;

/**
 * The store locator's place search.
 */
public interface StoreLocationSearchView {
    void showRecentSearches();

    void hideRecentSearches();

    /** Fills the recent searches. */
    void showResults(List<StorePlace> places);

    void showResultsList();

    void hideResults();

    /**
     * Resolves a place id asynchronously; the presenter reads the coordinates from the successful
     * response's place.
     */
    void fetchPlace(String placeId, OnSuccessListener<FetchPlaceResponse> successListener, OnFailureListener failureListener);

    void returnLocation(double lat, double lng);
}
