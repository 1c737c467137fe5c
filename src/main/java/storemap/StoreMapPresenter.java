/*
 * Runs the picker's flow from a location fix to a chosen store. loadStores asks LocationProvider
 * for a fix, fetchStores asks the backend for stores within the configured maximum distance, and
 * showStores splits them by takesOrdersAhead into the view's open and closed lists. Backend
 * answers are posted to the main looper before any view is touched. Each load carries a number
 * from search, so only the latest load, with a view still attached, reaches the view. Phone and
 * address taps become dial and map intents started from the application context.
 */
package storemap;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.StoreFilter;
import com.privaria.bff.mobile.client.model.StoreList;
import com.privaria.bff.mobile.client.model.StoreOpenStatus;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.config.AppConfig;
import com.syrafen.privaria.util.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import geo.StoreGeofenceRegistrar;
import location.LocationProvider;
import xe.StoreSession;

/**
 * Picks the store for an order ahead: the stores within the configured distance of the user, split
 * into those taking orders ahead now and the others. Choosing one makes it the current store,
 * watches its geofence and goes on to checkout.
 */
public class StoreMapPresenter {
    private static final String TAG = "StoreMap";

    private final Context context;
    private final BffService service;
    private final LocationProvider locationProvider;
    private final AppConfig config;
    private final StoreSession storeSession;
    private final StoreGeofenceRegistrar geofences;
    /**
     * Backend callbacks post through this, so view calls run on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private StoreMapView view;
    private boolean fromMapDialog;
    /**
     * Set by the first loadStores; refresh does nothing before then.
     */
    private boolean loaded;
    /**
     * Load number: bumped by each loadStores and by detachView, and compared by every answer.
     */
    private int search;

    @Inject
    public StoreMapPresenter(Context context, BffService service, LocationProvider locationProvider, AppConfig config,
                             StoreSession storeSession, StoreGeofenceRegistrar geofences) {
        // The application context outlives any screen; starting activities from it needs the
        // NEW_TASK flag that open adds.
        this.context = context.getApplicationContext();
        this.service = service;
        this.locationProvider = locationProvider;
        this.config = config;
        this.storeSession = storeSession;
        this.geofences = geofences;
    }

    public void attachView(StoreMapView view) {
        this.view = view;
    }

    /**
     * Any load in flight is dropped, since its callbacks now find a different number.
     */
    public void detachView() {
        view = null;
        search++;
    }

    /** Opened from the home screen's store dialog: the picker closes once a store is chosen. */
    public void setFromMapDialog(boolean fromMapDialog) {
        this.fromMapDialog = fromMapDialog;
    }

    public void onViewStarted() {
    }

    /** Loads again once the map has loaded the first time. */
    public void refresh() {
        if (loaded) {
            loadStores();
        }
    }

    public void onMyLocationClicked() {
        loadStores();
    }

    /**
     * Example: loads numbered 1 and 2 are both in flight; the fix or list for load 1 finds search
     * at 2 and is discarded.
     */
    public void loadStores() {
        loaded = true;
        final int mine = ++search;
        locationProvider.requestLocation(new LocationProvider.Callback() {
            @Override
            public void onLocation(Location location) {
                if (mine == search) {
                    fetchStores(location, mine);
                }
            }

            @Override
            public void onError(Exception exception) {
                Logger.warn(TAG, "no location: " + exception.getMessage());
                // Without a fix, the view shows the same error as for no stores nearby.
                if (mine == search && view != null) {
                    view.showNoStoresError();
                }
            }
        });
    }

    private void fetchStores(Location location, int mine) {
        // Radius comes from config, not a fixed default.
        StoreFilter filter = new StoreFilter.Builder().withDistance(config.getMaxStoreDistance()).build();
        service.getStoreList2(location.getLatitude(), location.getLongitude(), filter, null, false,
                new BffService.ResultCallback<StoreList>() {
                    @Override
                    public void onResult(StoreList result) {
                        // Posted to the main thread; showStores checks the load number and the
                        // view itself.
                        main.post(() -> showStores(location, result.getStores(), mine));
                    }

                    @Override
                    public void onContractError(BffService.Contract.ContractException error) {
                        fail("store list: " + error.getMessage(), mine);
                    }

                    @Override
                    public void onNetworkError() {
                        fail("store list: network error", mine);
                    }

                    @Override
                    public void onError(Throwable error) {
                        fail("store list: " + error, mine);
                    }
                });
    }

    /**
     * Each failure logs its own message, but the view always gets the generic error with a null
     * message.
     */
    private void fail(String message, int mine) {
        Logger.error(TAG, message);
        main.post(() -> {
            if (mine == search && view != null) {
                view.showError(null);
            }
        });
    }

    private void showStores(Location location, List<Store> stores, int mine) {
        if (mine != search || view == null) {
            return;
        }
        List<Store> open = new ArrayList<>();
        List<Store> closed = new ArrayList<>();
        // A null list counts as empty and leads to showNoStoresError.
        if (stores != null) {
            for (Store store : stores) {
                (takesOrdersAhead(store) ? open : closed).add(store);
            }
        }
        if (open.isEmpty() && closed.isEmpty()) {
            view.showNoStoresError();
        } else {
            view.showStores(location, open, closed);
        }
    }

    /**
     * Both must hold: the store accepts orders ahead, and its state is one of the two enabled open
     * states; a null status gives false.
     */
    public static boolean takesOrdersAhead(Store store) {
        StoreOpenStatus status = store.getOpenStatus();
        return store.isOrderAheadAccepted() && status != null
                && (StoreOpenStatus.OPEN_OA_ACCEPTED_ENABLED.equals(status.getState())
                || StoreOpenStatus.OPEN_OA_ACCEPTED_ENABLED_CLOSING_SOON.equals(status.getState()));
    }

    /** Stores not taking orders ahead now cannot be chosen. */
    public void onStoreSelected(Store store) {
        // Tapping a greyed row therefore does nothing.
        if (!takesOrdersAhead(store)) {
            return;
        }
        // Needs an attached view. The current store is set and its geofence registered before
        // checkout opens; the picker finishes only after that, and only when opened from the
        // dialog.
        storeSession.setCurrentStore(store);
        geofences.register(store);
        view.openCheckout();
        if (fromMapDialog) {
            view.finish();
        }
    }

    public void onPhoneClicked(String phone) {
        // Trimmed so surrounding spaces stay out of the tel: URI.
        open(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim())));
    }

    public void onAddressClicked(String address) {
        // A geo URI at 0,0 with a query asks a maps app to search the address; Uri.encode escapes
        // its spaces and commas.
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
    }

    private void open(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Logger.warn(TAG, "no app for " + intent.getData());
        }
    }
}
