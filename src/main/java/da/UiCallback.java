package da;

import android.os.Handler;
import android.os.Looper;

import com.privaria.bff.mobile.client.service.BffService;

import common.bff.client.core.base.errors.ServerErrorException;

/**
 * A backend callback whose outcome reaches the home screen's presenters on the main thread: the
 * result, or a failure that says whether the user lacks a valid session (403, or 401).
 */
public abstract class UiCallback<T> implements BffService.DataCallback<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract void onData(T data);

    public abstract void onFailure(boolean signedOut);

    @Override
    public void onResult(T result) {
        MAIN.post(() -> onData(result));
    }

    @Override
    public void onForbidden() {
        MAIN.post(() -> onFailure(true));
    }

    @Override
    public void onContractError(BffService.Contract.ContractException error) {
        MAIN.post(() -> onFailure(false));
    }

    @Override
    public void onNetworkError() {
        MAIN.post(() -> onFailure(false));
    }

    @Override
    public void onError(Throwable error) {
        boolean signedOut = error instanceof ServerErrorException
                && ((ServerErrorException) error).getStatusCode() == 401;
        MAIN.post(() -> onFailure(signedOut));
    }
}
