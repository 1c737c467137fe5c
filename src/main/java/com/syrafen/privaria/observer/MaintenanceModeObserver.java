package com.syrafen.privaria.observer;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;

import com.core.app.data.MaintenanceConfig;

import com.common.util.Strings;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Sends one maintenance check each time the observed lifecycle reaches ON_START. ON_STOP does
 * nothing.
 */
public class MaintenanceModeObserver implements LifecycleObserver{
    private MaintenanceConfig maintenanceConfig;
    Context context;

    public MaintenanceModeObserver(MaintenanceConfig maintenanceConfig,Context context){
        this.maintenanceConfig = maintenanceConfig;
        this.context = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onForeground() {
        // An empty URL disables the check and no request is made.
        if (!Strings.isEmpty(maintenanceConfig.getUrl())) {
            OkHttpClient client = new OkHttpClient();

            Request.Builder request = new Request.Builder();
            request.url(maintenanceConfig.getUrl());
            // The check runs asynchronously. MaintenanceCallback gets this observer and handles
            // the response.
            client.newCall(request.build()).enqueue(new MaintenanceCallback(this));
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onBackground() {
    }

}
