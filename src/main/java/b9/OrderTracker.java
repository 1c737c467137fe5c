package b9;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.privaria.bff.mobile.client.model.OrderRestoration;
import com.privaria.bff.mobile.client.service.BffService;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import com.syrafen.privaria.ui.mvp.MainThreadCallback;

/**
 * The user's current order as the backend last reported it: an order ahead waiting for pickup, a
 * visit at a stall, or nothing.
 */
@Singleton
public class OrderTracker {
    private OrderRestoration current;

    @Inject
    public OrderTracker() {
    }

    /** Null while nothing is known. */
    public OrderRestoration getCurrent() {
        return current;
    }

    public void setCurrent(OrderRestoration restoration) {
        current = restoration;
    }

    /** An order ahead not yet picked up, or an open visit. */
    public static boolean isActive(OrderRestoration restoration) {
        return restoration != null && (restoration.getOrderRequest() != null
                || (restoration.getVisit() != null && restoration.getVisit().isOpen()));
    }

    /**
     * Ties order updates to a screen: each time the screen starts, the current order is asked for
     * again and every listener hears it; destroy ends it.
     */
    public static class OrderLifecycle implements LifecycleEventObserver {
        public interface Listener {
            void onOrderChanged(OrderRestoration restoration);
        }

        private final OrderTracker tracker;
        private final BffService service;
        private final List<Listener> listeners = new ArrayList<>();
        private LifecycleOwner owner;

        @Inject
        public OrderLifecycle(OrderTracker tracker, BffService service) {
            this.tracker = tracker;
            this.service = service;
        }

        public void register(LifecycleOwner owner) {
            this.owner = owner;
            owner.getLifecycle().addObserver(this);
        }

        public void addListener(Listener listener) {
            listeners.add(listener);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_START) {
                refresh();
            }
        }

        /** Asks for the current order; a failed answer leaves the last known one. */
        public void refresh() {
            service.restoreCurrentState2(new MainThreadCallback<OrderRestoration>() {
                @Override
                protected void onAnswer(OrderRestoration restoration) {
                    tracker.setCurrent(restoration);
                    notifyListeners();
                }

                @Override
                protected void onFailure(Throwable error) {
                    if (signedOut(error)) {
                        tracker.setCurrent(null);
                    }
                    notifyListeners();
                }
            });
        }

        private void notifyListeners() {
            if (owner == null) {
                return;
            }
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onOrderChanged(tracker.getCurrent());
            }
        }

        public void destroy() {
            if (owner != null) {
                owner.getLifecycle().removeObserver(this);
                owner = null;
            }
            listeners.clear();
        }
    }
}
