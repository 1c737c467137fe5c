package b9;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tells callbacks when the store map is ready: at once if it already is, else when it becomes
 * ready. Resetting (the map went away) cancels the callbacks still waiting.
 */
@Singleton
public class MapReadyRegistrar {
    public interface Callback {
        void onReady();

        default void onCancel() {
        }

        default void onFailure() {
        }
    }

    private final List<Callback> waiting = new ArrayList<>();
    private boolean ready;

    @Inject
    public MapReadyRegistrar() {
    }

    public void register(Callback callback) {
        if (ready) {
            callback.onReady();
        } else {
            waiting.add(callback);
        }
    }

    public void markReady() {
        ready = true;
        List<Callback> callbacks = new ArrayList<>(waiting);
        waiting.clear();
        for (Callback callback : callbacks) {
            callback.onReady();
        }
    }

    public void reset() {
        ready = false;
        List<Callback> callbacks = new ArrayList<>(waiting);
        waiting.clear();
        for (Callback callback : callbacks) {
            callback.onCancel();
        }
    }
}
