/*
 * Configures Glide for the whole app: default options apply to every image request, and GlideUrl
 * loads go through an OkHttp client built from the shared setup.
 */
package com.syrafen.privaria.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import com.bumptech.glide.load.DecodeFormat;

import okhttp3.OkHttpClient;

import util.OkHttpSetup;

@GlideModule
public class SonicGlideModule extends AppGlideModule {

    /**
     * Hardware bitmaps are disallowed and ARGB_8888 is preferred, so decoded images use four bytes
     * per pixel in ordinary memory.
     */
    private static RequestOptions createRequestOptions() {
        return new RequestOptions()
                .disallowHardwareConfig()
                .format(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDefaultRequestOptions(createRequestOptions());
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        OkHttpSetup.configure(clientBuilder);
        // These are set after OkHttpSetup.configure, so the 30-second timeouts win over any
        // timeouts that setup applies.
        clientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(30, TimeUnit.SECONDS);
        // Load GlideUrl images through OkHttp
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(clientBuilder.build()));
    }
}
