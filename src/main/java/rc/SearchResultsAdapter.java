package rc;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;

import java.util.Collections;

import b9.PlacesService;

/**
 * Place suggestions for the query as it is typed, near the search area. Answers to an older query
 * than the current one are dropped. Without a session token given, one is made for this search.
 * The rows are the recent searches' rows.
 */
public class SearchResultsAdapter extends RecentSearchesAdapter {
    private final PlacesService placesService;
    private final LatLngBounds bounds;
    private final AutocompleteSessionToken token;
    private String query = "";

    public SearchResultsAdapter(StoreLocationSearchPresenter presenter, PlacesService placesService, LatLngBounds bounds,
                                AutocompleteSessionToken token) {
        super(presenter);
        this.placesService = placesService;
        this.bounds = bounds;
        this.token = token != null ? token : AutocompleteSessionToken.newInstance();
    }

    public void setQuery(CharSequence text) {
        String asked = text == null ? "" : text.toString().trim();
        query = asked;
        if (asked.isEmpty()) {
            setItems(Collections.emptyList());
            return;
        }
        placesService.findSuggestions(asked, bounds, token, places -> {
            if (asked.equals(query)) {
                setItems(places);
            }
        });
    }
}
