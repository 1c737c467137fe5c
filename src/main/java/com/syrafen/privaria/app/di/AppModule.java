package com.syrafen.privaria.app.di;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.privaria.bff.mobile.client.model.Offer;
import com.privaria.bff.mobile.client.model.OfferDeserializer;
import com.privaria.bff.mobile.client.service.APIService;
import com.privaria.bff.mobile.client.service.BffService;
import com.privaria.bff.mobile.client.service.RetrofitBffService;
import com.syrafen.payeezymodule.PayeezyClient;
import com.syrafen.payeezymodule.RetrofitPayeezyClient;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.app.bag.OrderAheadBag;
import com.syrafen.privaria.config.AppConfig;
import com.syrafen.privaria.observer.ForegroundObserver;

import auth.AuthManager;


import javax.inject.Singleton;

import common.bff.client.core.base.auth.TokenStore;
import common.bff.client.core.base.interceptors.AuthInterceptor;
import common.bff.client.core.base.interceptors.SessionInterceptor;
import dagger.Module;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import pa.SessionManager;
import settings.DebugPreferences;
import dagger.Provides;
import provider.DeviceInfoProvider;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import session.OrderSelections;
import session.Persistence;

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

    /**
     * A link or image address of the resources: a path ("/legal/terms") is on the backend's host,
     * as the client reaches it; a full address stays as it is.
     */
    public static String backendUrl(Context context, String url) {
        if (url == null || !url.startsWith("/")) {
            return url;
        }
        String baseUrl = ((App) context.getApplicationContext()).getAppComponent().getBffService().getBaseUrl();
        return HttpUrl.get(baseUrl).resolve(url).toString();
    }

    @Provides
    static TokenStore provideTokenStore(SessionManager sessionManager) {
        return sessionManager;
    }

    /**
     * The backend's routes that the facade lacks (card session token, add with token, reward
     * offers), at the facade's address and with its session.
     */
    @Provides
    @Singleton
    static APIService provideApiService(BffService bffService, SessionManager sessionManager) {
        // the signed-in user's token goes with each call, and a 401 ends the session, as with the facade
        // Offers are read by their deserializer, as the facade reads its models by theirs.
        Gson gson = new GsonBuilder().registerTypeAdapter(Offer.class, new OfferDeserializer()).create();
        return new Retrofit.Builder().baseUrl(bffService.getBaseUrl()).addConverterFactory(GsonConverterFactory.create(gson))
                .client(new OkHttpClient.Builder()
                        .addNetworkInterceptor(new AuthInterceptor(sessionManager))
                        .addNetworkInterceptor(new SessionInterceptor(sessionManager)).build())
                .build().create(APIService.class);
    }

    /**
     * The card tokenisation client: the backend's session token, then the payment gateway at the
     * payeezy_base_url setting, or the backend's address when the system property privaria.bffUrl
     * points the app at another backend.
     */
    @Provides
    @Singleton
    static PayeezyClient providePayeezyClient(Context context, APIService apiService) {
        RetrofitPayeezyClient client = new RetrofitPayeezyClient();
        client.init(context.getString(R.string.payeezy_api_key), Build.VERSION.SDK_INT, null,
                new DeviceInfoProvider(apiService),
                System.getProperty("privaria.bffUrl", context.getString(R.string.payeezy_base_url)));
        return client;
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

    /** The maintenance check on each return to the foreground. */
    @Provides
    @Singleton
    static ForegroundObserver provideForegroundObserver(AppConfig config, Context context, AuthManager authManager) {
        return new ForegroundObserver(config, context, authManager);
    }
}
