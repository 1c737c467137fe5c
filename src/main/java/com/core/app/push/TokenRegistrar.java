package com.core.app.push;

import android.content.Context;

import com.braze.Braze;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Hands the device's push token to Braze, which sends the app's push messages.
 */
@Singleton
public class TokenRegistrar {
    private final Context context;

    @Inject
    public TokenRegistrar(Context context) {
        this.context = context;
    }

    public void register(String token) {
        Braze.getInstance(context).setRegisteredPushToken(token);
    }
}
