/*
 * Edits one gift card's auto-reload rule and saves it through BffService. setGiftCard fills the
 * screen from the card's saved rule or the defaults, then loads the user's credit cards to pick a
 * payment card. Done sends either a disable request or a new rule. On success the gift card is
 * fetched again so the manage screen opens with the saved rule; on failure the done button is
 * re-enabled. The done button stays on only while auto-reload is off or a payment card is known.
 */
package com.syrafen.privaria.ui.screen.giftcardautoreloadsettings;

import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.CreditCardList;
import com.privaria.bff.mobile.client.model.DisableSvcAutoReloadRequest;
import com.privaria.bff.mobile.client.model.Svc;
import com.privaria.bff.mobile.client.model.SvcAutoReload;
import com.privaria.bff.mobile.client.model.SvcAutoReloadRequest;
import com.privaria.bff.mobile.client.model.SvcList;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;

import java.util.Calendar;

import javax.inject.Inject;

/**
 * Turns a gift card's auto-reload on (reload amount, threshold, payment card) or off on the
 * server. Done needs a payment card while auto-reload is on; a reload amount not above the
 * threshold is refused. A saved request runs for a year; the screen starts from the card's saved
 * rule.
 */
public class GiftCardAutoReloadSettingsPresenter {
    /**
     * Start values when the card has no saved rule; they pass the save check, since 2500 is above
     * 500.
     */
    static final long DEFAULT_RELOAD = 2500;
    static final long DEFAULT_THRESHOLD = 500;

    private final BffService bffService;
    private GiftCardAutoReloadSettingsView view;
    private Svc giftCard;
    /**
     * Payment card for the rule; null until the card list answers or the user picks one.
     */
    private CreditCard card;
    private boolean enabled;
    private long reloadAmount = DEFAULT_RELOAD;
    private long thresholdAmount = DEFAULT_THRESHOLD;

    @Inject
    public GiftCardAutoReloadSettingsPresenter(BffService bffService) {
        this.bffService = bffService;
    }

    public void attachView(GiftCardAutoReloadSettingsView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void setGiftCard(Svc svc) {
        // With no gift card there is nothing to edit, so the screen closes.
        if (svc == null) {
            view.close();
            return;
        }
        giftCard = svc;
        // The card's saved rule, when it has one, is where the settings start.
        final SvcAutoReload rule = svc.getAutoReload();
        if (rule != null) {
            enabled = true;
            reloadAmount = rule.getReloadAmount();
            thresholdAmount = rule.getThresholdAmount();
        }
        view.setReloadAmount(reloadAmount);
        view.setThresholdAmount(thresholdAmount);
        view.setAutoReloadEnabled(enabled);
        if (enabled) {
            view.showSettingsContainer();
        } else {
            view.hideSettingsContainer();
        }
        view.clearPaymentCard();
        // No payment card is known yet, so with auto-reload on the done button starts disabled.
        updateDone();
        bffService.getCreditCards2(new MainThreadCallback<CreditCardList>() {
            @Override
            protected void onAnswer(CreditCardList result) {
                // A card the user picked before this answer arrived is kept.
                if (card == null && result.getCards() != null) {
                    CreditCard ruleCard = null;
                    for (CreditCard saved : result.getCards()) {
                        // The first card is taken, then any preferred card replaces it, and the
                        // rule's own card wins over both. Example: A, B preferred, C with the rule
                        // on C gives C; with no rule it gives B; with no preferred card it gives
                        // A.
                        if (card == null || saved.isPreferred()) {
                            card = saved;
                        }
                        if (rule != null && saved.getId().equals(rule.getCreditCardId())) {
                            ruleCard = saved;
                        }
                    }
                    if (ruleCard != null) {
                        card = ruleCard;
                    }
                }
                // The view may have detached while the list was loading.
                if (view != null && card != null) {
                    view.showPaymentCard(card);
                    updateDone();
                }
            }
        });
    }

    public void onAutoReloadToggled(boolean on) {
        // A toggle to the state already held does nothing, so the container is not shown or hidden
        // again.
        if (on == enabled) {
            return;
        }
        enabled = on;
        if (enabled) {
            view.showSettingsContainer();
        } else {
            view.hideSettingsContainer();
        }
        updateDone();
    }

    public void onReloadAmountSelected(long value) {
        // Amounts are only stored here; they are checked against each other when done is tapped.
        reloadAmount = value;
    }

    public void onThresholdAmountSelected(long value) {
        thresholdAmount = value;
    }

    public void onPaymentCardSelected(CreditCard selected) {
        if (selected != null) {
            card = selected;
            view.showPaymentCard(card);
            updateDone();
        }
    }

    public void onAddCardClicked() {
        view.openAddPaymentCard();
    }

    public void onSelectCardClicked() {
        view.openPaymentCardPicker(card);
    }

    public void onDoneClicked() {
        // One callback serves both the disable request and the new-rule request.
        MainThreadCallback<Void> saved = new MainThreadCallback<Void>() {
            @Override
            protected void onAnswer(Void result) {
                // The manage screen, and the settings it opens again, get the card with its rule as now saved.
                bffService.getSvcList2(new MainThreadCallback<SvcList>() {
                    @Override
                    protected void onAnswer(SvcList list) {
                        // Replaces the held gift card with the fresh copy carrying the saved rule;
                        // if the card is missing from the list, the old copy stays.
                        for (Svc svc : list.getCards()) {
                            if (svc.getId().equals(giftCard.getId())) {
                                giftCard = svc;
                            }
                        }
                        openManageGiftCard();
                    }

                    @Override
                    protected void onFailure(Throwable error) {
                        // The save itself succeeded, so the screen moves on even without a fresh
                        // copy.
                        openManageGiftCard();
                    }
                });
            }

            @Override
            protected void onFailure(Throwable error) {
                // Re-enables done when auto-reload is off or a card is known, so the user can try
                // again.
                updateDone();
            }
        };
        if (!enabled) {
            // Done is disabled while the request runs, so a second tap cannot send it again.
            view.disableDoneButton();
            bffService.disableSvcAutoReload2(new DisableSvcAutoReloadRequest(giftCard.getId()), saved);
            return;
        }
        // The reload amount must exceed the threshold: 2500 over 500 passes, while 500 over 500 is
        // refused and the threshold is shown. The done button stays enabled on this path.
        if (reloadAmount <= thresholdAmount) {
            view.showBalanceError(thresholdAmount);
            return;
        }
        // The rule expires one year from now, by the device clock.
        Calendar expiration = Calendar.getInstance();
        expiration.add(Calendar.YEAR, 1);
        SvcAutoReloadRequest request = new SvcAutoReloadRequest.Builder()
                .withSvcId(giftCard.getId())
                .withCreditCardId(card.getId())
                .withReloadAmount(reloadAmount)
                .withThresholdAmount(thresholdAmount)
                .withReloadExpiration(expiration)
                .build();
        view.disableDoneButton();
        bffService.addSvcAutoReloadRequest2(request, saved);
    }

    private void openManageGiftCard() {
        // Without an attached view the navigation is skipped.
        if (view != null) {
            view.openManageGiftCard(giftCard);
            view.close();
        }
    }

    private void updateDone() {
        if (view == null) {
            return;
        }
        // Off needs nothing more; on also needs a payment card.
        if (!enabled || card != null) {
            view.enableDoneButton();
        } else {
            view.disableDoneButton();
        }
    }
}
