package com.syrafen.privaria.ui.mvp;

import android.os.Handler;
import android.os.Looper;

import com.privaria.bff.mobile.client.service.BffService;

import java.io.IOException;

import common.bff.client.core.base.errors.ServerErrorException;

/**
 * Takes a backend answer on the network thread and hands it to the main thread, where presenters
 * may touch their views: a body (null for calls without one) to onAnswer, anything else to
 * onFailure; override the outcomes you need. A 403 arrives as a ServerErrorException with status
 * 403, and no answer at all as an IOException.
 */
public abstract class MainThreadCallback<T> implements BffService.DataCallback<T>, BffService.VoidCallback {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected void onAnswer(T result) {
    }

    protected void onFailure(Throwable error) {
    }

    @Override
    public final void onResult(T result) {
        MAIN.post(() -> onAnswer(result));
    }

    @Override
    public final void onSuccess() {
        MAIN.post(() -> onAnswer(null));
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

    /** The server's error code, or null when the failure carried none. */
    public static String errorCode(Throwable error) {
        return error instanceof ServerErrorException ? ((ServerErrorException) error).getErrorCode() : null;
    }

    /** The HTTP status of a failure, or 0 when there was no answer. */
    public static int status(Throwable error) {
        return error instanceof ServerErrorException ? ((ServerErrorException) error).getStatusCode() : 0;
    }

    /** The backend no longer takes the session: the failure is a 401 or a 403. */
    public static boolean signedOut(Throwable error) {
        return status(error) == 401 || status(error) == 403;
    }
}
