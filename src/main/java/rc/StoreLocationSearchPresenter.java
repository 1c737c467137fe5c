/*
 * Drives the place search screen and keeps a short history of chosen places as a JSON list in
 * private shared preferences. An empty or blank query shows that history; a non-blank one swaps to
 * the results list, which this presenter does not fill. Selecting a place either returns its known
 * coordinates at once or asks the view to fetch them. The place is then recorded at the front of
 * the history before its coordinates are handed back.
 */
package rc;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syrafen.privaria.util.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import c9.StorePlace;

/**
 * The place search: with no query it shows the recent searches, with one the suggestions. Choosing a
 * place looks up where it is (unless a recent search already knows), keeps it at the top of the
 * five recent searches (the "searchHistory" settings) and returns its position.
 */
public class StoreLocationSearchPresenter {
    /**
     * Cap on kept history entries; anything beyond it is dropped from the oldest end in remember.
     */
    static final int MAX_RECENT = 5;
    private static final String KEY_RECENT = "recentSearches";

    private final SharedPreferences history;
    private final Gson gson = new Gson();
    private StoreLocationSearchView view;

    @Inject
    public StoreLocationSearchPresenter(Context context) {
        history = context.getSharedPreferences("searchHistory", Context.MODE_PRIVATE);
    }

    public void attach(StoreLocationSearchView view) {
        this.view = view;
    }

    public void detach() {
        view = null;
    }

    public void loadInitialState() {
        view.hideResults();
        showRecent();
    }

    public void onQueryChanged(CharSequence query) {
        // Whitespace-only text counts as no query, matching the trimming SearchResultsAdapter
        // applies before searching.
        if (query == null || query.toString().trim().isEmpty()) {
            view.hideResults();
            showRecent();
        } else {
            view.hideRecentSearches();
            view.showResultsList();
        }
    }

    private void showRecent() {
        List<StorePlace> recent = loadRecent();
        view.showResults(recent);
        // showResults fills the list even when the history is empty; only the section is hidden
        // then.
        if (recent.isEmpty()) {
            view.hideRecentSearches();
        } else {
            view.showRecentSearches();
        }
    }

    public void onPlaceSelected(StorePlace place) {
        // A place that already carries coordinates, such as one from the history, skips the
        // lookup.
        if (place.hasLocation()) {
            remember(place);
            view.returnLocation(place.getLatitude(), place.getLongitude());
            return;
        }
        view.fetchPlace(place.getId(), response -> {
            LatLng latLng = response.getPlace().getLatLng();
            // The answer can arrive after detach, so a null view ends it. A place the lookup gives
            // no coordinates for is neither remembered nor returned.
            if (latLng == null || view == null) {
                return;
            }
            place.setLocation(latLng.latitude, latLng.longitude);
            remember(place);
            view.returnLocation(latLng.latitude, latLng.longitude);
        }, e -> Logger.warn("StoreLocationSearch", "place " + place.getId() + " not found: " + e));
    }

    private List<StorePlace> loadRecent() {
        // A missing key reads as an empty JSON array. The null check covers stored text that Gson
        // reads as no value.
        List<StorePlace> recent = gson.fromJson(history.getString(KEY_RECENT, "[]"), new TypeToken<List<StorePlace>>() {
        }.getType());
        return recent != null ? recent : new ArrayList<>();
    }

    private void remember(StorePlace place) {
        List<StorePlace> recent = loadRecent();
        // Walks backward so a removal does not shift entries still to be checked, and every copy
        // with the same id goes. Example: history [A,B,C], choosing B gives [B,A,C].
        for (int i = recent.size() - 1; i >= 0; i--) {
            if (recent.get(i).getId().equals(place.getId())) {
                recent.remove(i);
            }
        }
        recent.add(0, place);
        // Trims from the end: with five stored and a new place added, the sixth and oldest entry
        // drops.
        while (recent.size() > MAX_RECENT) {
            recent.remove(recent.size() - 1);
        }
        // apply updates the in-memory preferences at once, so the next loadRecent already sees the
        // new list while the disk write happens later.
        history.edit().putString(KEY_RECENT, gson.toJson(recent)).apply();
    }
}
