/*
 * Lists places in PlaceRowHolder rows and passes each tap to the search presenter. setItems
 * replaces the whole list and redraws every row.
 */
package rc;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import c9.StorePlace;

/**
 * The recent searches, newest first.
 */
public class RecentSearchesAdapter extends RecyclerView.Adapter<PlaceRowHolder> {
    private final StoreLocationSearchPresenter presenter;
    /**
     * The adapter's own copy, so later changes to a list handed to setItems do not reach the rows.
     */
    private final List<StorePlace> items = new ArrayList<>();

    public RecentSearchesAdapter(StoreLocationSearchPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Order is kept exactly as given; the adapter does no sorting of its own.
     */
    public void setItems(List<StorePlace> places) {
        items.clear();
        items.addAll(places);
        notifyDataSetChanged();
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
