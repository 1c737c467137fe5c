package eb;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.StoreFilter;
import com.privaria.bff.mobile.client.model.StoreList;
import com.privaria.bff.mobile.client.model.UnitValue;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;
import com.syrafen.privaria.util.Logger;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Records that the user came near a store: the store nearest the location (within a mile) is looked
 * up, the time of the visit is kept in the "events" settings under the store's number, and the
 * callback gets the store number as an int. Nothing is reported when no store is near.
 */
@Singleton
public class LocationVisitor {
    public interface Callback<T> {
        void onSuccess(T result);
    }

    private static final String TAG = "LocationVisitor";

    private final BffService service;
    private final SharedPreferences events;

    @Inject
    public LocationVisitor(Context context, BffService service) {
        this.service = service;
        this.events = context.getSharedPreferences("events", Context.MODE_PRIVATE);
    }

    public void visitLocation(Location location, Callback<Integer> callback) {
        StoreFilter filter = new StoreFilter.Builder()
                .withDistance(new UnitValue("MILE", 1f))
                .withPerPage(1)
                .build();
        service.getStoreList2(location.getLatitude(), location.getLongitude(), filter, null, false,
                new MainThreadCallback<StoreList>() {
                    @Override
                    protected void onAnswer(StoreList result) {
                        List<Store> stores = result == null ? null : result.getStores();
                        if (stores == null || stores.isEmpty()) {
                            Logger.info(TAG, "no store near " + location);
                            return;
                        }
                        Store store = stores.get(0);
                        events.edit().putLong("visit_" + store.getNumber(), location.getTime()).apply();
                        callback.onSuccess(Integer.parseInt(store.getNumber()));
                    }

                    @Override
                    protected void onFailure(Throwable error) {
                        Logger.error(TAG, "store list: " + error);
                    }
                });
    }
}
