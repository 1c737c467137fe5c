package com.syrafen.privaria.ui.screen.orderaheadstoremap;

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
 * The order-ahead store list: a header, the stores taking orders ahead, then the others greyed out.
 * Each row's phone and address can be tapped apart from the row.
 */
public abstract class StoreListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER = 0;
    private static final int STORE = 1;

    private final List<Store> open = new ArrayList<>();
    private final List<Store> closed = new ArrayList<>();
    private Location center;
    private SessionProvider.Session session;

    protected abstract void onPhoneClicked(String phone);

    protected abstract void onAddressClicked(String address);

    protected abstract void onStoreClicked(Store store);

    public void setSession(SessionProvider.Session session) {
        this.session = session;
        notifyDataSetChanged();
    }

    public void setStores(List<Store> openStores, List<Store> closedStores, Location center) {
        open.clear();
        open.addAll(openStores);
        closed.clear();
        closed.addAll(closedStores);
        this.center = center;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return open.size() + closed.size() == 0 ? 0 : 1 + open.size() + closed.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER : STORE;
    }

    private Store storeAt(int position) {
        int index = position - 1;
        return index < open.size() ? open.get(index) : closed.get(index - open.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == HEADER) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_order_ahead_store_header, parent, false)) {
            };
        }
        return new StoreHolder(inflater.inflate(R.layout.item_order_ahead_store, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof StoreHolder)) {
            TextView header = holder.itemView.findViewById(R.id.order_ahead_store_header_text);
            header.setText(holder.itemView.getResources().getQuantityString(
                    R.plurals.order_ahead_store_list_header, open.size(), open.size()));
            return;
        }
        StoreHolder row = (StoreHolder) holder;
        Store store = storeAt(position);
        boolean available = position - 1 < open.size();
        row.street.setText(store.getStreetAddress());
        row.city.setText(StoreAddressFormatter.format(row.itemView.getContext(), store));
        row.status.setText(StoreAddressFormatter.formatOpenStatus(row.itemView.getContext(), store.getOpenStatus()));
        row.phone.setText(store.getPhone());
        row.distance.setText(distance(row, store));
        int color = ContextCompat.getColor(row.itemView.getContext(), available ? R.color.dark_navy : R.color.gray_light);
        row.street.setTextColor(color);
        row.city.setTextColor(color);
        row.favorite.setVisibility(session != null && session.isFavorite(store) ? View.VISIBLE : View.GONE);
        row.phone.setOnClickListener(v -> onPhoneClicked(store.getPhone()));
        row.city.setOnClickListener(v -> onAddressClicked(store.getStreetAddress() + ", " + row.city.getText()));
        row.itemView.setOnClickListener(v -> onStoreClicked(store));
    }

    /** From the list's centre when there is one, else as the backend measured it. */
    private String distance(StoreHolder row, Store store) {
        UnitValue distance = store.getDistance();
        if (center != null) {
            distance = new UnitValue("METER", SphericalMath.distanceBetween(
                    new LatLng(center.getLatitude(), center.getLongitude()), new LatLng(store.getLatitude(), store.getLongitude())));
        }
        return distance == null ? "" : StoreAddressFormatter.formatDistance(row.itemView.getContext(), distance);
    }

    static final class StoreHolder extends RecyclerView.ViewHolder {
        final TextView street;
        final TextView city;
        final TextView status;
        final TextView phone;
        final TextView distance;
        final ImageView favorite;

        StoreHolder(View view) {
            super(view);
            street = view.findViewById(R.id.order_ahead_store_item_text_street);
            city = view.findViewById(R.id.order_ahead_store_item_text_city);
            status = view.findViewById(R.id.order_ahead_store_item_text_status);
            phone = view.findViewById(R.id.order_ahead_store_item_text_phone);
            distance = view.findViewById(R.id.order_ahead_store_item_text_distance);
            favorite = view.findViewById(R.id.order_ahead_store_item_image_favorite);
        }
    }
}
