package com.syrafen.privaria.util;

import android.os.Handler;
import android.os.Looper;

import com.privaria.bff.mobile.client.service.BffService;

import java.io.IOException;

import common.bff.client.core.base.errors.ServerErrorException;

/**
 * A backend callback for presenters: the answer arrives on the main thread as onData (for calls
 * without a body, with null) or as one onFailure, where no answer is an IOException, a broken
 * contract its ContractException and a 403 a ServerErrorException with status 403.
 */
public abstract class MainThreadCallback<T> implements BffService.DataCallback<T>, BffService.VoidCallback {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected abstract void onData(T data);

    protected abstract void onFailure(Throwable error);

    @Override
    public final void onResult(T result) {
        MAIN.post(() -> onData(result));
    }

    @Override
    public final void onSuccess() {
        MAIN.post(() -> onData(null));
    }

    @Override
    public final void onContractError(BffService.Contract.ContractException error) {
        MAIN.post(() -> onFailure(error));
    }

    @Override
    public final void onNetworkError() {
        MAIN.post(() -> onFailure(new IOException("The backend can't be reached")));
    }

    @Override
    public final void onError(Throwable error) {
        MAIN.post(() -> onFailure(error));
    }

    @Override
    public final void onForbidden() {
        MAIN.post(() -> onFailure(new ServerErrorException(403, null)));
    }

    /** The backend's error code of a failure, or null. */
    public static String errorCode(Throwable error) {
        return error instanceof ServerErrorException ? ((ServerErrorException) error).getErrorCode() : null;
    }
}
