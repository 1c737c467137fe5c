package com.syrafen.privaria.app.di;

import android.content.Context;

import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.config.AppConfig;
import com.syrafen.privaria.config.ConfigModule;
import com.syrafen.privaria.observer.ForegroundObserver;
import com.syrafen.privaria.receiver.UpgradeReceiver;
import com.syrafen.privaria.split.SplitTreatmentManager;

import javax.inject.Singleton;

import analytics.Analytics;
import dagger.BindsInstance;
import dagger.Component;
import m8.StoreSettings;

/**
 * Builds the app's shared services once; screens are injected through getActivityComponent.
 */
@Singleton
@Component(modules = {AppModule.class, ConfigModule.class})
public interface AppComponent {
    ActivityComponent getActivityComponent();

    void inject(UpgradeReceiver receiver);

    BffService getBffService();

    AppConfig getAppConfig();

    Analytics getAnalytics();

    SplitTreatmentManager getSplitTreatmentManager();

    StoreSettings getStoreSettings();

    ForegroundObserver getForegroundObserver();

    @Component.Factory
    interface Factory {
        AppComponent create(@BindsInstance Context context);
    }
}
