package com.syrafen.privaria.app.di;

import dagger.Subcomponent;

/**
 * Injects the screens.
 */
@Subcomponent
public interface ActivityComponent {
    void inject(com.syrafen.privaria.ui.screen.storelocationsearch.StoreLocationSearchActivity activity);

    void inject(com.syrafen.privaria.ui.screen.storelocationonboarding.StoreLocationOnboardingActivity activity);
}
