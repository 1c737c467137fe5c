/*
 * Root Dagger graph of the app. Factory.create binds the given Context, and each @Singleton
 * binding from AppModule and ConfigModule, such as the backend client, AppConfig and order-ahead
 * bag, is built once per component instance, when it is first requested.
 */
package com.syrafen.privaria.app.di;

import android.content.Context;

import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.config.AppConfig;
import com.syrafen.privaria.config.ConfigModule;
import com.syrafen.privaria.observer.ForegroundObserver;
import com.syrafen.privaria.receiver.UpgradeReceiver;
import com.syrafen.privaria.split.SplitTreatmentManager;
import com.syrafen.privaria.service.VisitGeofenceIntentService;
import analytics.Analytics;
import com.syrafen.privaria.service.SonicFirebaseInstanceIdService;

import javax.inject.Singleton;


import dagger.BindsInstance;
import dagger.Component;
import m8.StoreSettings;
import pa.SessionManager;

/**
 * Builds the app's shared services once; screens are injected through getActivityComponent.
 */
@Singleton
@Component(modules = {AppModule.class, ConfigModule.class})
public interface AppComponent {
    // Each call returns a new ActivityComponent, but all of them take their singletons from this
    // one graph.
    ActivityComponent getActivityComponent();

    void inject(UpgradeReceiver receiver);

    void inject(com.syrafen.privaria.service.HeadStartGeofenceService service);

    Analytics getAnalytics();

    // AppModule.backendUrl reaches this getter through the App, so relative links resolve against
    // the backend client's actual address.
    BffService getBffService();
    AppConfig getAppConfig();
    SplitTreatmentManager getSplitTreatmentManager();
    StoreSettings getStoreSettings();
    void inject(VisitGeofenceIntentService service);
    void inject(SonicFirebaseInstanceIdService service);
    SessionManager getSessionManager();

    ForegroundObserver getForegroundObserver();

    @Component.Factory
    interface Factory {
        AppComponent create(@BindsInstance Context context);
    }
}
