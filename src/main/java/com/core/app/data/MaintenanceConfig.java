package com.core.app.data;

import com.syrafen.privaria.config.AppConfig;

import javax.inject.Inject;

/**
 * Where the maintenance state is read: the remote config's maintenance URL.
 */
public class MaintenanceConfig {
    private final AppConfig config;

    @Inject
    public MaintenanceConfig(AppConfig config) {
        this.config = config;
    }

    /** Null or empty when no check is configured. */
    public String getUrl() {
        return config.getMaintenanceModeUrl();
    }
}
