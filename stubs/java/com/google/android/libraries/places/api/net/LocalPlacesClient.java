// Stand-in: the places search stand-in's client over a small local list of places (cities near the
// backend stand-in's stores); not the real Places SDK. A query matches places whose name or address
// contains every word of it; matches inside the location bias come first, then by distance from its
// centre. Answers are already-completed tasks.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class LocalPlacesClient implements PlacesClient {
    private static final Place[] PLACES = {
            new Place("place-wichita", "Wichita", "Wichita, KS, USA", new LatLng(37.6872, -97.3301)),
            new Place("place-wichita-east", "East Kellogg Drive", "E Kellogg Dr, Wichita, KS, USA", new LatLng(37.6781, -97.2452)),
            new Place("place-wichita-west", "West Central Avenue", "W Central Ave, Wichita, KS, USA", new LatLng(37.6924, -97.4431)),
            new Place("place-park-city", "Park City", "Park City, KS, USA", new LatLng(37.8000, -97.3184)),
            new Place("place-derby", "Derby", "Derby, KS, USA", new LatLng(37.5456, -97.2689)),
            new Place("place-hutchinson", "Hutchinson", "Hutchinson, KS, USA", new LatLng(38.0608, -97.9298)),
            new Place("place-topeka", "Topeka", "Topeka, KS, USA", new LatLng(39.0473, -95.6752)),
            new Place("place-kansas-city", "Kansas City", "Kansas City, MO, USA", new LatLng(39.0997, -94.5786)),
            new Place("place-oklahoma-city", "Oklahoma City", "Oklahoma City, OK, USA", new LatLng(35.4676, -97.5164)),
            new Place("place-tulsa", "Tulsa", "Tulsa, OK, USA", new LatLng(36.1540, -95.9928)),
            new Place("place-dallas", "Dallas", "Dallas, TX, USA", new LatLng(32.7767, -96.7970)),
            new Place("place-omaha", "Omaha", "Omaha, NE, USA", new LatLng(41.2565, -95.9345)),
    };

    @Override
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        String query = request.getQuery() == null ? "" : request.getQuery().trim().toLowerCase(Locale.US);
        List<Place> found = new ArrayList<>();
        if (!query.isEmpty()) {
            for (Place place : PLACES) {
                String text = (place.getName() + " " + place.getAddress()).toLowerCase(Locale.US);
                boolean all = true;
                for (String word : query.split("\\s+")) {
                    all &= text.contains(word);
                }
                if (all) {
                    found.add(place);
                }
            }
        }
        if (request.getLocationBias() != null) {
            LatLng centre = request.getLocationBias().getCenter();
            found.sort((a, b) -> {
                boolean inA = request.getLocationBias().contains(a.getLatLng());
                boolean inB = request.getLocationBias().contains(b.getLatLng());
                if (inA != inB) {
                    return inA ? -1 : 1;
                }
                return Double.compare(squaredDistance(centre, a.getLatLng()), squaredDistance(centre, b.getLatLng()));
            });
        }
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (Place place : found) {
            // the address without the name it starts with
            String address = place.getAddress();
            String secondary = address.startsWith(place.getName() + ", ") ? address.substring(place.getName().length() + 2) : address;
            predictions.add(new AutocompletePrediction(place.getId(), place.getName(), secondary));
        }
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    @Override
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (Place place : PLACES) {
            if (place.getId().equals(request.getPlaceId())) {
                return Tasks.forResult(new FetchPlaceResponse(place));
            }
        }
        return Tasks.forException(new IllegalArgumentException("NOT_FOUND: " + request.getPlaceId()));
    }

    private static double squaredDistance(LatLng a, LatLng b) {
        double dLat = a.latitude - b.latitude;
        double dLng = a.longitude - b.longitude;
        return dLat * dLat + dLng * dLng;
    }
}
