package com.syrafen.privaria.app;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's own switches kept on the device. Combos (ordering items as a meal) are on unless
 * turned off.
 */
@Singleton
public class AppPreferences {
    private static final String PREFS = "appPreferences";
    private static final String KEY_COMBOS_ENABLED = "combosEnabled";

    private final SharedPreferences prefs;

    @Inject
    public AppPreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isCombosEnabled() {
        return prefs.getBoolean(KEY_COMBOS_ENABLED, true);
    }

    public void setCombosEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_COMBOS_ENABLED, enabled).apply();
    }
}
