package com.syrafen.privaria.app.di;

import android.content.Context;

import com.privaria.bff.mobile.client.service.BffService;
import com.privaria.bff.mobile.client.service.RetrofitBffService;
import com.syrafen.privaria.R;

import javax.inject.Singleton;

import common.bff.client.core.base.auth.TokenStore;
import dagger.Module;
import pa.SessionManager;
import settings.DebugPreferences;
import dagger.Provides;

/**
 * The backend client and the other shared services. The backend's address is the bff_base_url
 * setting, which the environment chosen in the debug screen and, over both, the system property
 * privaria.bffUrl override.
 */
@Module
public class AppModule {
    @Provides
    @Singleton
    static BffService provideBffService(Context context, SessionManager sessionManager, DebugPreferences debugPreferences) {
        String baseUrl = bffBaseUrl(context, debugPreferences);
        Integer environment = baseUrl == null ? debugPreferences.getEnvironment() : null;
        // The session gives each call its token and hears when the backend no longer takes it.
        return new RetrofitBffService(environment, sessionManager, sessionManager, baseUrl, false, false, null);
    }

    /**
     * The property privaria.bffUrl; else null when the debug screen chose an environment (the
     * backend client then takes that environment's host); else the bff_base_url setting.
     */
    public static String bffBaseUrl(Context context, DebugPreferences debugPreferences) {
        String property = System.getProperty("privaria.bffUrl");
        if (property != null) {
            return property;
        }
        if (debugPreferences.getEnvironment() != null) {
            return null;
        }
        return context.getString(R.string.bff_base_url);
    }

    @Provides
    static TokenStore provideTokenStore(SessionManager sessionManager) {
        return sessionManager;
    }
}
