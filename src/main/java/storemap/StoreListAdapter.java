package storemap;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.UnitValue;
import com.syrafen.privaria.R;

import java.util.ArrayList;
import java.util.List;

import util.StoreAddressFormatter;

/**
 * The store locator's list: favourite stores first, then the others found, each once. A tap opens
 * the store.
 */
public class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.StoreHolder> {
    private final StoreLocationMapPresenter presenter;
    private final List<Store> stores = new ArrayList<>();
    private final List<Store> favorites = new ArrayList<>();
    private final List<Store> rows = new ArrayList<>();

    public StoreListAdapter(StoreLocationMapPresenter presenter) {
        this.presenter = presenter;
    }

    public void clearItems() {
        stores.clear();
        favorites.clear();
        rows.clear();
    }

    public void setStores(List<Store> stores, List<Store> favorites) {
        this.stores.clear();
        if (stores != null) {
            this.stores.addAll(stores);
        }
        setFavorites(favorites);
    }

    public void setFavorites(List<Store> favorites) {
        this.favorites.clear();
        if (favorites != null) {
            this.favorites.addAll(favorites);
        }
        rebuild();
    }

    public void addFavorite(Store store) {
        if (indexOf(favorites, store) < 0) {
            favorites.add(store);
            rebuild();
        }
    }

    public void removeFavorite(Store store) {
        int index = indexOf(favorites, store);
        if (index >= 0) {
            favorites.remove(index);
            rebuild();
        }
    }

    public Store getItem(int position) {
        return rows.get(position);
    }

    private void rebuild() {
        rows.clear();
        rows.addAll(favorites);
        for (Store store : stores) {
            if (indexOf(rows, store) < 0) {
                rows.add(store);
            }
        }
        notifyDataSetChanged();
    }

    private static int indexOf(List<Store> list, Store store) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getNumber().equals(store.getNumber())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public StoreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoreHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_location, parent, false));
    }

    @Override
    public void onBindViewHolder(StoreHolder holder, int position) {
        Store store = rows.get(position);
        holder.name.setText(store.getName());
        holder.address.setText(store.getStreetAddress());
        holder.city.setText(StoreAddressFormatter.format(holder.itemView.getContext(), store));
        UnitValue distance = store.getDistance();
        holder.distance.setText(distance == null ? "" : StoreAddressFormatter.formatDistance(holder.itemView.getContext(), distance));
        holder.favorite.setVisibility(indexOf(favorites, store) >= 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> presenter.onStoreSelected(store));
    }

    static final class StoreHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;
        final TextView city;
        final TextView distance;
        final ImageView favorite;

        StoreHolder(View view) {
            super(view);
            name = view.findViewById(R.id.store_location_item_text_name);
            address = view.findViewById(R.id.store_location_item_text_address);
            city = view.findViewById(R.id.store_location_item_text_city);
            distance = view.findViewById(R.id.store_location_item_text_distance);
            favorite = view.findViewById(R.id.store_location_item_image_favorite);
        }
    }
}
