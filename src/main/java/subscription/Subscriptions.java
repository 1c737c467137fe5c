package subscription;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import javax.inject.Inject;

import location.LocationProvider;
import session.SessionProvider;
import storemap.StoreLocationMapView;

/**
 * Subscriptions of screens to the app's changing state.
 */
public final class Subscriptions {
    private Subscriptions() {
    }

    /**
     * Ties the store map to the session and the device location while the map screen lives: a change
     * of favourite stores tells the map its store list changed, and a location asked for through
     * this subscription reaches the presenter only while the map is bound.
     */
    public static class MapSubscription implements SessionProvider.FavoritesListener {
        private final SessionProvider session;
        private final LocationProvider locationProvider;
        private final Handler main = new Handler(Looper.getMainLooper());
        private StoreLocationMapView view;

        @Inject
        public MapSubscription(SessionProvider session, LocationProvider locationProvider) {
            this.session = session;
            this.locationProvider = locationProvider;
        }

        public void bind(StoreLocationMapView view) {
            this.view = view;
            session.addListener(this);
        }

        public boolean isBound() {
            return view != null;
        }

        public void requestLocation(LocationProvider.Callback callback) {
            locationProvider.requestLocation(new LocationProvider.Callback() {
                @Override
                public void onLocation(Location location) {
                    if (isBound()) {
                        callback.onLocation(location);
                    }
                }

                @Override
                public void onError(Exception exception) {
                    if (isBound()) {
                        callback.onError(exception);
                    }
                }
            });
        }

        @Override
        public void onFavoritesChanged() {
            main.post(() -> {
                if (view != null) {
                    view.onStoreListUpdated();
                }
            });
        }

        public void destroy() {
            session.removeListener(this);
            view = null;
        }
    }
}
