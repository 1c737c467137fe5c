/*
 * What the auto-reload setup presenter does to its screen, including handing back the edited
 * request.
 */
package com.syrafen.privaria.ui.screen.giftcardautoreloadsetup;

import com.privaria.bff.mobile.client.model.SvcAutoReloadRequest;

/**
 * The auto-reload setup screen as its presenter sees it.
 */
public interface GiftCardAutoReloadSetupView {
    void setAutoReloadEnabled(boolean isSwitchOn);

    void showSettingsContainer();

    void hideSettingsContainer();

    void setReloadAmount(long amount);

    void setThresholdAmount(long value);

    void close();

    /**
     * Receives null when auto-reload is switched off.
     */
    void finishWithResult(SvcAutoReloadRequest request);

    void showBalanceError(long balance);
}
