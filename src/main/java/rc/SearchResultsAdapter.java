package rc;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;

import java.util.ArrayList;
import java.util.List;

import b9.PlacesService;
import c9.StorePlace;

/**
 * Place suggestions for the query as it is typed, near the search area. Answers to an older query
 * than the current one are dropped. Without a session token given, one is made for this search.
 */
public class SearchResultsAdapter extends RecyclerView.Adapter<PlaceRowHolder> {
    private final StoreLocationSearchPresenter presenter;
    private final PlacesService placesService;
    private final LatLngBounds bounds;
    private final AutocompleteSessionToken token;
    private final List<StorePlace> items = new ArrayList<>();
    private String query = "";

    public SearchResultsAdapter(StoreLocationSearchPresenter presenter, PlacesService placesService, LatLngBounds bounds,
                                AutocompleteSessionToken token) {
        this.presenter = presenter;
        this.placesService = placesService;
        this.bounds = bounds;
        this.token = token != null ? token : AutocompleteSessionToken.newInstance();
    }

    public void setQuery(CharSequence text) {
        String asked = text == null ? "" : text.toString().trim();
        query = asked;
        if (asked.isEmpty()) {
            items.clear();
            notifyDataSetChanged();
            return;
        }
        placesService.findSuggestions(asked, bounds, token, places -> {
            if (asked.equals(query)) {
                items.clear();
                items.addAll(places);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PlaceRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlaceRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(PlaceRowHolder holder, int position) {
        holder.bind(items.get(position), presenter);
    }
}
