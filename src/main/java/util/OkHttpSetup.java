package util;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The setup every OkHttp client of the app starts from: the backend client's 60-second timeouts
 * and the Stetho network interceptor, which lets a connected inspector see the traffic and passes
 * requests through untouched otherwise.
 */
public final class OkHttpSetup {
    private OkHttpSetup() {
    }

    public static OkHttpClient.Builder configure(OkHttpClient.Builder builder) {
        builder.connectTimeout(60L, TimeUnit.SECONDS);
        builder.readTimeout(60L, TimeUnit.SECONDS);
        builder.writeTimeout(60L, TimeUnit.SECONDS);
        builder.addNetworkInterceptor(new StethoInterceptor());
        return builder;
    }
}
