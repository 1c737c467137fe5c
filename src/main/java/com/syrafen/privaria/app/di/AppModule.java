package com.syrafen.privaria.app.di;

import android.content.Context;

import com.privaria.bff.mobile.client.service.BffService;
import com.privaria.bff.mobile.client.service.RetrofitBffService;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.app.bag.OrderAheadBag;
import com.syrafen.privaria.config.AppConfig;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import session.OrderSelections;
import session.Persistence;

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

    /** The order-ahead bag, as saved before the last restart, joined to the shared services. */
    @Provides
    @Singleton
    static OrderAheadBag provideOrderAheadBag(Context context, Persistence persistence, AppConfig config,
                                              OrderSelections orderSelections) {
        OrderAheadBag bag = persistence.loadBag();
        bag.setPersistence(persistence);
        bag.setConfig(config);
        bag.setApp((App) context.getApplicationContext());
        bag.setCurrentOrderSelections(orderSelections);
        return bag;
    }
}
