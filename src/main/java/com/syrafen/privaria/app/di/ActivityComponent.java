package com.syrafen.privaria.app.di;

import com.syrafen.privaria.ui.screen.maintenance.MaintenanceModeActivity;

import dagger.Subcomponent;

/**
 * Injects the screens.
 */
@Subcomponent
public interface ActivityComponent {
    void inject(MaintenanceModeActivity activity);
}
