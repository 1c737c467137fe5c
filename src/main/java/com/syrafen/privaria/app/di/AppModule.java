package com.syrafen.privaria.app.di;

import android.content.Context;

import com.privaria.bff.mobile.client.service.BffService;
import com.privaria.bff.mobile.client.service.RetrofitBffService;
import com.syrafen.privaria.R;
import com.syrafen.privaria.config.AppConfig;
import com.syrafen.privaria.observer.ForegroundObserver;

import auth.AuthManager;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * The backend client and the other shared services. The backend's address is the bff_base_url
 * setting, which the system property privaria.bffUrl overrides.
 */
@Module
public class AppModule {
    @Provides
    @Singleton
    static BffService provideBffService(Context context) {
        String baseUrl = System.getProperty("privaria.bffUrl", context.getString(R.string.bff_base_url));
        return new RetrofitBffService(null, null, null, baseUrl, false, false, null);
    }

    /** The maintenance check on each return to the foreground. */
    @Provides
    @Singleton
    static ForegroundObserver provideForegroundObserver(AppConfig config, Context context, AuthManager authManager) {
        return new ForegroundObserver(config, context, authManager);
    }
}
