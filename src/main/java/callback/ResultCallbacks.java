package callback;

/**
 * Callbacks that hand one result back to the caller.
 */
public final class ResultCallbacks {
    private ResultCallbacks() {
    }

    /** Receives an item. */
    public interface ItemCallback<T> {
        void onSuccess(T item);
    }
}
