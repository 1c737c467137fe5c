/*
 * Looks up places for the store locator through the Places SDK client. findSuggestions turns a
 * typed query into StorePlace entries that have no position yet, and findPlaces fetches one
 * place's id, name and coordinates by its id. The SDK is set up once per process before the client
 * is made, and results reach the caller only through listeners.
 */
package b9;

import android.content.Context;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.syrafen.privaria.R;
import com.syrafen.privaria.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import c9.StorePlace;

/**
 * Place search for the store locator through the Places client: suggestions for a query near an
 * area, and one place's position by its id.
 */
@Singleton
public class PlacesService {
    public interface SuggestionsCallback {
        void onSuggestions(List<StorePlace> places);
    }

    private final PlacesClient client;

    @Inject
    public PlacesService(Context context) {
        // Initialization runs only if nothing in the process has done it yet, so building this
        // service again reuses the first setup. The client is created only after that setup.
        if (!Places.isInitialized()) {
            Places.initialize(context.getApplicationContext(), context.getString(R.string.places_api_key));
        }
        client = Places.createClient(context);
    }

    public void findPlaces(String placeId, OnSuccessListener<FetchPlaceResponse> successListener, OnFailureListener failureListener) {
        // Only the id, name and LatLng fields are requested for the place.
        client.fetchPlace(FetchPlaceRequest.newInstance(placeId, Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG)))
                .addOnSuccessListener(successListener)
                .addOnFailureListener(failureListener);
    }

    public void findSuggestions(String query, LatLngBounds bounds, AutocompleteSessionToken token, SuggestionsCallback callback) {
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setQuery(query)
                .setLocationBias(RectangularBounds.newInstance(bounds))
                .setSessionToken(token)
                .build();
        // Success maps predictions to StorePlace in order. Failure is only logged, so the callback
        // is never called for a failed search.
        client.findAutocompletePredictions(request)
                .addOnSuccessListener(response -> {
                    List<StorePlace> places = new ArrayList<>();
                    for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                        // Each suggestion keeps the place id and the plain primary and secondary
                        // text; its position stays unset.
                        places.add(new StorePlace(prediction.getPlaceId(),
                                prediction.getPrimaryText(null).toString(), prediction.getSecondaryText(null).toString()));
                    }
                    callback.onSuggestions(places);
                })
                .addOnFailureListener(e -> Logger.warn("PlacesService", "no suggestions for " + query + ": " + e));
    }
}
