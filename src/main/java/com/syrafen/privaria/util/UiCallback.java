package com.syrafen.privaria.util;

import android.os.Handler;
import android.os.Looper;

import com.privaria.bff.mobile.client.service.BffService;

/**
 * A backend callback that hands every outcome to the main thread, where presenters may touch
 * their views. Override the outcomes you need: onData for a body, onDone for a call without one,
 * onFailure for any error (null when the server could not be reached), onDenied for a 403 (which
 * by default counts as a failure).
 */
public abstract class UiCallback<T> implements BffService.DataCallback<T>, BffService.VoidCallback {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected void onData(T result) {
    }

    protected void onDone() {
    }

    protected void onFailure(Throwable error) {
    }

    protected void onDenied() {
        onFailure(null);
    }

    @Override
    public final void onResult(T result) {
        MAIN.post(() -> onData(result));
    }

    @Override
    public final void onSuccess() {
        MAIN.post(this::onDone);
    }

    @Override
    public final void onContractError(BffService.Contract.ContractException error) {
        MAIN.post(() -> onFailure(error));
    }

    @Override
    public final void onNetworkError() {
        MAIN.post(() -> onFailure(null));
    }

    @Override
    public final void onError(Throwable error) {
        MAIN.post(() -> onFailure(error));
    }

    @Override
    public final void onForbidden() {
        MAIN.post(this::onDenied);
    }
}
