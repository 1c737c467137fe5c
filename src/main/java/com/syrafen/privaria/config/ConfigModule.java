/*
 * Provides the single shared AppConfig, parsed through ConfigDeserializer from the JSON bundled as
 * res/raw/app_config on first request. A read failure is rethrown as IllegalStateException, which
 * fails the injection that asked for it.
 */
package com.syrafen.privaria.config;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.syrafen.privaria.R;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * The shared AppConfig starts from the config bundled in res/raw; the remote one replaces it once
 * loaded.
 */
@Module
public class ConfigModule {
    @Provides
    @Singleton
    static AppConfig provideAppConfig(Context context) {
        // try-with-resources closes the raw resource stream whether parsing succeeds or throws.
        try (InputStreamReader reader = new InputStreamReader(
                context.getResources().openRawResource(R.raw.app_config), StandardCharsets.UTF_8)) {
            return new GsonBuilder()
                    .registerTypeAdapter(AppConfig.class, new ConfigDeserializer())
                    .create()
                    .fromJson(reader, AppConfig.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("bundled config unreadable", e);
        }
    }
}
