/*
 * Receives instance ID token refreshes and registers the newest token through TokenRegistrar once
 * injection is possible. onTokenRefresh fetches the token and posts it to a main-looper handler.
 * As a result, sendTokenWhenReady and its retries all run on the main thread and share
 * tokenPending and pendingToken without locking. Injection waits until the session manager holds a
 * token; until then a delayed retry checks again. sendToken clears the pending flag when a
 * registration happens.
 */
package com.syrafen.privaria.service;

import android.os.Handler;
import android.os.Looper;

import com.core.app.push.TokenRegistrar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.util.Logger;

import javax.inject.Inject;

public class SonicFirebaseInstanceIdService extends FirebaseInstanceIdService {
    private final String tag = SonicFirebaseInstanceIdService.class.getSimpleName();

    @Inject
    TokenRegistrar tokenRegistrar;

    private Handler handler;

    /**
     * True while a delayed retry is scheduled, which stops a second retry from being queued.
     */
    boolean tokenPending = false;

    private String pendingToken;


    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        final String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Logger.debug(tag, "Refreshed token: " + refreshedToken);

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendTokenWhenReady(refreshedToken);
            }
        });
    }

    private void sendTokenWhenReady(final String refreshedToken) {
        // After the first successful inject, tokenRegistrar is non-null, so later refreshes
        // register at once without checking the session.
        if (tokenRegistrar == null) {
            // inject only once the session has a token, otherwise retry later
            if (((App) getApplication()).getAppComponent().getSessionManager().getToken() != null) {
                ((App) getApplication()).getAppComponent().inject(this);
                sendToken(refreshedToken);
            } else {
                pendingToken = refreshedToken;
                if (tokenPending) {
                    return;
                }
                tokenPending = true;
                // Retries every 5 seconds with no limit until the session has a token. A single
                // retry chain runs and always sends the newest token.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If sendToken ran in the meantime the flag is already false, and this
                        // retry ends without sending again.
                        if (tokenPending) {
                            tokenPending = false;
                            sendTokenWhenReady(pendingToken);
                        }
                    }
                }, 5000L);
            }
        } else {
            sendToken(refreshedToken);
        }
    }

    private void sendToken(String refreshedToken) {
        tokenPending = false;
        tokenRegistrar.register(refreshedToken);
    }
}
