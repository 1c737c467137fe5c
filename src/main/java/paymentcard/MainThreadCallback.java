package paymentcard;

import android.os.Handler;
import android.os.Looper;

import com.privaria.bff.mobile.client.service.BffService;

/**
 * A backend callback for the card screens' presenters: the backend client answers on its own
 * threads, and this hands every outcome to the main thread. Every kind of failure ends in
 * {@link #onFailed}, which tells a 403 (session no longer valid) apart.
 */
public abstract class MainThreadCallback<T> implements BffService.DataCallback<T>, BffService.VoidCallback {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The answer of a call with a body. */
    protected void onData(T result) {
    }

    /** The answer of a call without a body. */
    protected void onDone() {
    }

    protected abstract void onFailed(boolean forbidden);

    @Override
    public final void onResult(T result) {
        MAIN.post(() -> onData(result));
    }

    @Override
    public final void onSuccess() {
        MAIN.post(this::onDone);
    }

    @Override
    public final void onForbidden() {
        MAIN.post(() -> onFailed(true));
    }

    @Override
    public final void onNetworkError() {
        MAIN.post(() -> onFailed(false));
    }

    @Override
    public final void onError(Throwable error) {
        MAIN.post(() -> onFailed(false));
    }

    @Override
    public final void onContractError(BffService.Contract.ContractException error) {
        MAIN.post(() -> onFailed(false));
    }
}
