/*
 * Checks a configured maintenance endpoint each time the observed lifecycle reaches ON_START, then
 * opens or closes the maintenance screen. onForeground sends an asynchronous GET only when the
 * config URL is not empty. The nested MaintenanceCallback parses the JSON answer and either starts
 * MaintenanceModeActivity or sends the "finishActivity" broadcast. The callback reaches the
 * Context through the observer it holds, so both use that one context. ON_STOP does nothing.
 */
package com.syrafen.privaria.observer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;

import com.core.app.data.MaintenanceConfig;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.privaria.bff.mobile.client.model.MaintenanceModeResponse;
import com.syrafen.privaria.ui.screen.maintenance.MaintenanceModeActivity;
import com.syrafen.privaria.util.StringUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MaintenanceModeObserver implements LifecycleObserver{
    private MaintenanceConfig maintenanceConfig;
    /**
     * Read by MaintenanceCallback both to start the maintenance screen and to send the broadcast.
     */
    Context context;

    public MaintenanceModeObserver(MaintenanceConfig maintenanceConfig,Context context){
        this.maintenanceConfig = maintenanceConfig;
        this.context = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onForeground() {
        // With an empty URL no request is made and no broadcast is sent, so an open maintenance
        // screen stays as it is.
        if (!StringUtils.isEmpty(maintenanceConfig.getUrl())) {
            OkHttpClient client = new OkHttpClient();

            Request.Builder request = new Request.Builder();
            request.url(maintenanceConfig.getUrl());
            // enqueue returns at once, and the callback later runs on OkHttp's worker thread
            // rather than the caller's thread.
            client.newCall(request.build()).enqueue(new MaintenanceCallback(this));
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onBackground() {
    }

    /**
     * Acts on the maintenance state the observer asked for: maintenance on opens the maintenance
     * screen; off, or no readable answer, sends the "finishActivity" broadcast that closes it.
     */
    static class MaintenanceCallback implements Callback {
        private final MaintenanceModeObserver observer;

        MaintenanceCallback(MaintenanceModeObserver observer) {
            this.observer = observer;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            observer.context.sendBroadcast(new Intent("finishActivity"));
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            MaintenanceModeResponse state = null;
            ResponseBody body = response.body();
            if (response.isSuccessful() && body != null) {
                try {
                    // body.string() reads the whole body into memory. Malformed JSON falls through
                    // to the broadcast branch as a null state.
                    state = new Gson().fromJson(body.string(), MaintenanceModeResponse.class);
                } catch (JsonParseException e) {
                    state = null;
                }
            }
            // Also closes the body of a non-2xx response, which is never parsed.
            if (body != null) body.close();
            // Maintenance shows only when the flag is on and the type differs from OA_DISABLED,
            // ignoring case. For example, enabled=true with that type still sends the broadcast.
            if (state != null && state.isEnabled()
                    && !MaintenanceModeResponse.OA_DISABLED.equalsIgnoreCase(state.getType())) {
                MaintenanceModeActivity.start(observer.context, state);
            } else {
                observer.context.sendBroadcast(new Intent("finishActivity"));
            }
        }
    }
}
