/*
 * Holds an auto-reload request being edited, without calling the server. setRequest fills the
 * screen, toggles and amount picks update local state, and save hands the result back through
 * finishWithResult. The view must be attached before setRequest or save, since both call it
 * directly.
 */
package com.syrafen.privaria.ui.screen.giftcardautoreloadsetup;

import com.privaria.bff.mobile.client.model.SvcAutoReloadRequest;

import javax.inject.Inject;

/**
 * Edits an auto-reload request: on or off, the amount to reload and the balance that sets it
 * off. Saving hands back the edited request (null when auto-reload is off); a reload amount not
 * above the threshold is refused.
 */
public class GiftCardAutoReloadSetupPresenter {
    static final long DEFAULT_RELOAD = 2500;
    static final long DEFAULT_THRESHOLD = 500;

    private GiftCardAutoReloadSetupView view;
    /**
     * Source of the credit card and gift card ids copied into the saved request.
     */
    private SvcAutoReloadRequest original;
    private boolean enabled;
    private long reloadAmount = DEFAULT_RELOAD;
    private long thresholdAmount = DEFAULT_THRESHOLD;

    @Inject
    public GiftCardAutoReloadSetupPresenter() {
    }

    public void attachView(GiftCardAutoReloadSetupView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void setRequest(SvcAutoReloadRequest request) {
        original = request;
        // A null request means auto-reload is off, and the default amounts are shown.
        enabled = request != null;
        if (request != null) {
            reloadAmount = request.getReloadAmount();
            thresholdAmount = request.getThresholdAmount();
        }
        view.setReloadAmount(reloadAmount);
        view.setThresholdAmount(thresholdAmount);
        view.setAutoReloadEnabled(enabled);
        showContainer();
    }

    public void onAutoReloadToggled(boolean on) {
        if (on != enabled) {
            enabled = on;
            showContainer();
        }
    }

    public void onReloadAmountSelected(long value) {
        reloadAmount = value;
    }

    public void onThresholdAmountSelected(long value) {
        thresholdAmount = value;
    }

    public void save() {
        if (!enabled) {
            // Off returns null rather than a request.
            view.finishWithResult(null);
            return;
        }
        // Example: reload 2500 over threshold 500 passes; 1000 over 1000 is refused.
        if (reloadAmount <= thresholdAmount) {
            view.showBalanceError(thresholdAmount);
            return;
        }
        // Only the two amounts and the two ids from the original go into the result; with no
        // original, both ids are null.
        SvcAutoReloadRequest request = new SvcAutoReloadRequest.Builder()
                .withReloadAmount(reloadAmount)
                .withThresholdAmount(thresholdAmount)
                .withCreditCardId(original != null ? original.getCreditCardId() : null)
                .withSvcId(original != null ? original.getSvcId() : null)
                .build();
        view.finishWithResult(request);
    }

    private void showContainer() {
        if (enabled) {
            view.showSettingsContainer();
        } else {
            view.hideSettingsContainer();
        }
    }
}
