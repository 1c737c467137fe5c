/*
 * Everything the auto-reload settings presenter does to its screen: show values, show or hide the
 * settings container, switch the done button, and open other screens.
 */
package com.syrafen.privaria.ui.screen.giftcardautoreloadsettings;

import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.Svc;

/**
 * The auto-reload settings screen as its presenter sees it.
 */
public interface GiftCardAutoReloadSettingsView {
    void setAutoReloadEnabled(boolean isSwitchOn);

    void showSettingsContainer();

    void hideSettingsContainer();

    void setReloadAmount(long amount);

    void setThresholdAmount(long value);

    void showPaymentCard(CreditCard card);

    void clearPaymentCard();

    void enableDoneButton();

    void disableDoneButton();

    void openPaymentCardPicker(CreditCard selectPaymentCard);

    void openManageGiftCard(Svc manageItem);

    void close();

    void openAddPaymentCard();

    /**
     * The presenter passes the threshold amount, which the reload amount must exceed.
     */
    void showBalanceError(long balance);
}
