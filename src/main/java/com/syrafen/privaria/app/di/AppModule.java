package com.syrafen.privaria.app.di;

import android.content.Context;

import com.privaria.bff.mobile.client.service.BffService;
import com.privaria.bff.mobile.client.service.RetrofitBffService;
import com.syrafen.privaria.R;

import javax.inject.Singleton;

import dagger.Module;
import pa.SessionManager;
import dagger.Provides;

/**
 * The backend client and the other shared services. The backend's address is the bff_base_url
 * setting, which the system property privaria.bffUrl overrides.
 */
@Module
public class AppModule {
    @Provides
    @Singleton
    static BffService provideBffService(Context context, SessionManager sessionManager) {
        String baseUrl = System.getProperty("privaria.bffUrl", context.getString(R.string.bff_base_url));
        // The session gives each call its token and hears when the backend no longer takes it.
        return new RetrofitBffService(null, sessionManager, sessionManager, baseUrl, false, false, null);
    }
}
