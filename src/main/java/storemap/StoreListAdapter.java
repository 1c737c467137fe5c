/*
 * Feeds one RecyclerView in one of two modes, chosen by whether a presenter was given. In the
 * locator's mode it keeps the search's stores and the favourites and merges them into rows. In the
 * picker's mode it takes rows straight from an open list and a closed list. rows is the single
 * source for counts, binding and getItem; the picker puts a header at position 0, so its store
 * positions sit one past their row index. Taps go through the overridable onStoreClicked,
 * onPhoneClicked and onAddressClicked hooks.
 */
package storemap;

import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.UnitValue;
import com.syrafen.privaria.R;

import java.util.ArrayList;
import java.util.List;

import geo.SphericalMath;
import session.SessionProvider;
import util.StoreAddressFormatter;

/**
 * A list of stores. The store locator's (made with its presenter): favourite stores first, then
 * the others found, each once and as the last search found it; a tap opens the store. The
 * order-ahead picker's (made without one): a header, the stores taking orders ahead, then the
 * others greyed out; each row's phone and address can be tapped apart from the row.
 */
public class StoreListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only the picker ever reports HEADER, and only at position 0.
     */
    private static final int HEADER = 0;
    private static final int STORE = 1;

    /**
     * Null marks the picker mode (see isPicker); the locator's mode needs it for onStoreClicked.
     */
    private final StoreLocationMapPresenter presenter;
    /**
     * The locator's stores from the last search, in the search's order; only rebuild reads them.
     */
    private final List<Store> stores = new ArrayList<>();
    /**
     * Favourites in the order they were added; rebuild lists them first, and locator rows show the
     * favourite icon for stores matched here by number.
     */
    private final List<Store> favorites = new ArrayList<>();
    /**
     * What is shown: in the locator, rebuild's merge; in the picker, open stores then closed
     * stores.
     */
    private final List<Store> rows = new ArrayList<>();
    /**
     * How many leading rows take orders ahead; set only by the picker's setStores, and used for
     * the header count and for greying rows out.
     */
    private int openCount;
    /**
     * The point distances are measured from; while null, rows show the backend's distance.
     */
    private Location center;
    /**
     * Only picker rows read it, to show their favourite icon.
     */
    private SessionProvider.Session session;

    /** The order-ahead picker's list: the picker takes the taps. */
    public StoreListAdapter() {
        this(null);
    }

    public StoreListAdapter(StoreLocationMapPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Does nothing here; a subclass overrides it to act on the tapped phone number.
     */
    protected void onPhoneClicked(String phone) {
    }

    protected void onAddressClicked(String address) {
    }

    /**
     * Passes the tap to the presenter, so a list built without one must override this.
     */
    protected void onStoreClicked(Store store) {
        presenter.onStoreSelected(store);
    }

    private boolean isPicker() {
        return presenter == null;
    }

    /**
     * Empties the rows too, so a picker list then shows nothing, not even its header.
     */
    public void clearItems() {
        stores.clear();
        favorites.clear();
        rows.clear();
        notifyDataSetChanged();
    }

    /**
     * Locator entry: both lists are copied into the adapter's own, so later changes to the
     * caller's lists do not reach the rows; null counts as empty.
     */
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

    /**
     * Ignored when a favourite with the same number is already held, so no duplicate rows appear.
     */
    public void addFavorite(Store store) {
        if (indexOf(favorites, store) < 0) {
            favorites.add(store);
            rebuild();
        }
    }

    /**
     * Removes only the first match by number; an unknown store changes nothing.
     */
    public void removeFavorite(Store store) {
        int index = indexOf(favorites, store);
        if (index >= 0) {
            favorites.remove(index);
            rebuild();
        }
    }

    public void setSession(SessionProvider.Session session) {
        this.session = session;
        notifyDataSetChanged();
    }

    /**
     * Picker entry; neither list may be null. For example, 2 open and 3 closed stores give
     * openCount 2 and 5 rows, which with the header make 6 items.
     */
    public void setStores(List<Store> openStores, List<Store> closedStores, Location center) {
        rows.clear();
        rows.addAll(openStores);
        rows.addAll(closedStores);
        openCount = openStores.size();
        this.center = center;
        notifyDataSetChanged();
    }

    /**
     * In the picker, position 0 is the header, so position 3 reads rows[2].
     */
    public Store getItem(int position) {
        return rows.get(isPicker() ? position - 1 : position);
    }

    /** A favourite that the search found again is listed as found, with its distance from there. */
    private void rebuild() {
        // Example: favourites [A, B] and found stores [C, A2], where A2 has A's number, give rows
        // [A2, B, C]. A2 replaces A, B stays although not found, and C follows; the second pass
        // skips A2 as already listed.
        rows.clear();
        for (Store favorite : favorites) {
            int found = indexOf(stores, favorite);
            rows.add(found >= 0 ? stores.get(found) : favorite);
        }
        for (Store store : stores) {
            if (indexOf(rows, store) < 0) {
                rows.add(store);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Matches by store number rather than object equality, so copies from different answers count
     * as the same store.
     */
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
        // The header is added only when there are rows, so an empty picker shows no header.
        return isPicker() && !rows.isEmpty() ? rows.size() + 1 : rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isPicker() && position == 0 ? HEADER : STORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == HEADER) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_order_ahead_store_header, parent, false)) {
            };
        }
        return new StoreHolder(inflater.inflate(isPicker() ? R.layout.item_order_ahead_store : R.layout.item_store_location,
                parent, false), isPicker());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header holder is the only one that is not a StoreHolder.
        if (!(holder instanceof StoreHolder)) {
            TextView header = holder.itemView.findViewById(R.id.order_ahead_store_header_text);
            header.setText(holder.itemView.getResources().getQuantityString(
                    R.plurals.order_ahead_store_list_header, openCount, openCount));
            return;
        }
        StoreHolder row = (StoreHolder) holder;
        Store store = getItem(position);
        row.street.setText(store.getStreetAddress());
        row.city.setText(StoreAddressFormatter.format(row.itemView.getContext(), store));
        row.distance.setText(distance(row, store));
        if (!isPicker()) {
            row.name.setText(store.getName());
            // Locator favourites come from this adapter's list; picker favourites come from the
            // session.
            row.favorite.setVisibility(indexOf(favorites, store) >= 0 ? View.VISIBLE : View.GONE);
            row.itemView.setOnClickListener(v -> onStoreClicked(store));
            return;
        }
        // Rows before openCount take orders ahead: with openCount 2, positions 1 and 2 show
        // normally and position 3 onward is greyed.
        boolean available = position - 1 < openCount;
        row.status.setText(StoreAddressFormatter.formatOpenStatus(row.itemView.getContext(), store.getOpenStatus()));
        row.phone.setText(store.getPhone());
        int color = ContextCompat.getColor(row.itemView.getContext(), available ? R.color.dark_navy : R.color.gray_light);
        row.street.setTextColor(color);
        row.city.setTextColor(color);
        row.favorite.setVisibility(session != null && session.isFavorite(store) ? View.VISIBLE : View.GONE);
        row.phone.setOnClickListener(v -> onPhoneClicked(store.getPhone()));
        // Joins the street and the city line as displayed, giving "street, city text".
        row.city.setOnClickListener(v -> onAddressClicked(store.getStreetAddress() + ", " + row.city.getText()));
        row.itemView.setOnClickListener(v -> onStoreClicked(store));
    }

    /** From the list's centre when there is one, else as the backend measured it. */
    private String distance(StoreHolder row, Store store) {
        UnitValue distance = store.getDistance();
        // With a centre, the distance is measured on the sphere in metres; for example, a store
        // 1500 m away becomes UnitValue("METER", 1500) for the formatter.
        if (center != null) {
            distance = new UnitValue("METER", SphericalMath.distanceBetween(
                    new LatLng(center.getLatitude(), center.getLongitude()), new LatLng(store.getLatitude(), store.getLongitude())));
        }
        // With no centre and no backend distance, the field is left blank.
        return distance == null ? "" : StoreAddressFormatter.formatDistance(row.itemView.getContext(), distance);
    }

    /** A row of either list: the picker's has no name, the locator's no status or phone. */
    static final class StoreHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView street;
        final TextView city;
        final TextView status;
        final TextView phone;
        final TextView distance;
        final ImageView favorite;

        StoreHolder(View view, boolean picker) {
            super(view);
            name = view.findViewById(R.id.store_location_item_text_name);
            // Ids differ between the two layouts and are picked by the same flag that chose the
            // layout in onCreateViewHolder.
            street = view.findViewById(picker ? R.id.order_ahead_store_item_text_street : R.id.store_location_item_text_address);
            city = view.findViewById(picker ? R.id.order_ahead_store_item_text_city : R.id.store_location_item_text_city);
            status = view.findViewById(R.id.order_ahead_store_item_text_status);
            phone = view.findViewById(R.id.order_ahead_store_item_text_phone);
            distance = view.findViewById(picker ? R.id.order_ahead_store_item_text_distance : R.id.store_location_item_text_distance);
            favorite = view.findViewById(picker ? R.id.order_ahead_store_item_image_favorite : R.id.store_location_item_image_favorite);
        }
    }
}
