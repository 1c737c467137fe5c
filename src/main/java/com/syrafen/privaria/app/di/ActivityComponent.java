package com.syrafen.privaria.app.di;

import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;
import com.syrafen.privaria.ui.screen.maintenance.MaintenanceModeActivity;
import com.syrafen.privaria.ui.screen.splash.SplashActivity;

import dagger.Subcomponent;

/**
 * Injects the screens.
 */
@Subcomponent
public interface ActivityComponent {
    void inject(SplashActivity activity);

    void inject(DashboardActivity activity);

    void inject(MaintenanceModeActivity activity);
}
