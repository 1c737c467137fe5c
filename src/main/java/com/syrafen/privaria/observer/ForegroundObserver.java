/*
 * Checks a remote maintenance-mode endpoint each time the observed lifecycle reaches ON_START, and
 * copies the answer into the maintenance and oa-disabled flags held by AuthManager. The request
 * runs asynchronously. Its callback does one of three things: opens MaintenanceModeActivity, sends
 * a "finishActivity" broadcast after clearing flags, or only updates flags. No request is made
 * when the config has no maintenance URL.
 */
package com.syrafen.privaria.observer;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.syrafen.privaria.config.AppConfig;
import com.syrafen.privaria.ui.screen.maintenance.MaintenanceModeActivity;
import com.privaria.bff.mobile.client.model.MaintenanceModeResponse;

import com.syrafen.privaria.util.StringUtils;

import java.io.IOException;

import auth.AuthManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ForegroundObserver implements LifecycleEventObserver {

    private final AppConfig config;
    /**
     * Receives the maintenance-enabled and oa-disabled flags set from each check result.
     */
    private final AuthManager appSettings;
    private final Context context;


    public ForegroundObserver(AppConfig config, Context context, AuthManager appSettings) {

        this.config = config;
        this.context = context;
        this.appSettings = appSettings;
    }

    /**
     * A new OkHttpClient sends a GET to the configured URL on every call.
     */
    private void checkMaintenanceMode() {
        if (!StringUtils.isNullOrEmpty(config.getMaintenanceModeUrl())) {
            Request.Builder requestBuilder = new Request.Builder();
            Request request = requestBuilder.url(config.getMaintenanceModeUrl()).build();
            // enqueue runs the call asynchronously, and the callbacks come back on an OkHttp
            // worker thread rather than the main thread. The Firebase wrapper records performance
            // metrics around the call.
            FirebasePerfOkHttpClient.enqueue(new OkHttpClient().newCall(request), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure turns maintenance off and broadcasts "finishActivity", but
                    // leaves the oa-disabled flag as it was.
                    Intent intent = new Intent("finishActivity");
                    appSettings.setMaintenanceEnabled(false);
                    context.sendBroadcast(intent);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only successful responses are read; any other response leaves every stored
                    // flag unchanged.
                    if (!response.isSuccessful()) {
                        response.close();
                    }
                    // A failed response has already been closed above, so it is dropped here and
                    // nothing else runs.
                    response = response.isSuccessful() ? response : null;
                    if (response != null) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            // string() reads the whole body into memory and closes it.
                            CharSequence responseString = body.string();
                            if (responseString != null) {
                                String json = kotlin.text.StringsKt.trim(responseString).toString();
                                // A body that is blank after trimming counts as no answer and
                                // changes nothing.
                                json = json.length() > 0 ? json : null;
                                if (json != null) {
                                    com.google.gson.Gson gson = new com.google.gson.Gson();
                                    MaintenanceModeResponse maintenanceModeResponse;
                                    try {
                                        maintenanceModeResponse = gson.fromJson(json, MaintenanceModeResponse.class);
                                    } catch (com.google.gson.JsonParseException e) {
                                        // Malformed JSON is ignored and leaves the flags
                                        // unchanged.
                                        return;
                                    }
                                    if (maintenanceModeResponse.isEnabled()) {
                                        // The type is matched case-insensitively, so "OA_DISABLED"
                                        // also sets oa-disabled and clears maintenance, without
                                        // opening any screen or sending a broadcast.
                                        if (kotlin.text.StringsKt.equals("oa_disabled", maintenanceModeResponse.getType(), true)) {
                                            appSettings.setMaintenanceEnabled(false);
                                            appSettings.setOaDisabled(true);

                                        } else {
                                            // Any other enabled type turns maintenance on and
                                            // opens the maintenance screen with the parsed
                                            // response.
                                            appSettings.setMaintenanceEnabled(true);
                                            appSettings.setOaDisabled(false);

                                            MaintenanceModeActivity.start(context, maintenanceModeResponse);
                                        }
                                    } else {
                                        // Maintenance is off, so both flags are cleared and the
                                        // same broadcast as on failure is sent.
                                        Intent intent = new Intent("finishActivity");
                                        appSettings.setMaintenanceEnabled(false);
                                        appSettings.setOaDisabled(false);

                                        context.sendBroadcast(intent);

                                    }

                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {

        // Only ON_START starts a check; other events are ignored.
        switch (event) {
            case ON_START:
                checkMaintenanceMode();
                break;
        }
    }
}
