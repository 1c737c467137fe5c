/*
 * Holds one place row, inflated without being attached to the list. It binds a place's two text
 * lines and its tap handler to that row.
 */
package rc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrafen.privaria.R;

import c9.StorePlace;

/**
 * A place row of the search screen's lists; a tap chooses the place.
 */
final class PlaceRowHolder extends RecyclerView.ViewHolder {
    private final TextView primary;
    private final TextView secondary;

    PlaceRowHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_search_place, parent, false));
        primary = itemView.findViewById(R.id.store_search_item_text_primary);
        secondary = itemView.findViewById(R.id.store_search_item_text_secondary);
    }

    void bind(StorePlace place, StoreLocationSearchPresenter presenter) {
        primary.setText(place.getPrimaryText());
        secondary.setText(place.getSecondaryText());
        // An empty or missing secondary line collapses its view so the primary text stands alone.
        // Rows are recycled, so VISIBLE has to be set again for places that have one.
        secondary.setVisibility(place.getSecondaryText() == null || place.getSecondaryText().isEmpty() ? View.GONE : View.VISIBLE);
        // The listener is replaced on every bind, so a recycled row reports the place it now
        // shows, not an earlier one.
        itemView.setOnClickListener(v -> presenter.onPlaceSelected(place));
    }
}
