/*
 * loadGiftCard keeps the card as shared state, draws it, starts a balance refresh and fetches the
 * offers for the device time zone. Each balance answer replaces the card with withBalance's result
 * and redraws; show enables delete only at a zero balance. A 403 on delete or balance refresh
 * offers the logout dialog, and confirming it closes the screen whatever the server answers.
 * Answers arriving after detach change no view.
 */
package managegiftcard;

import android.os.Handler;
import android.os.Looper;

import com.privaria.bff.mobile.client.model.FoodOffers;
import com.privaria.bff.mobile.client.model.Svc;
import com.privaria.bff.mobile.client.model.SvcBalance;
import com.privaria.bff.mobile.client.service.APIService;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;

import java.util.TimeZone;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one gift card, keeps its balance fresh and lists the offers of the day beside it. Only an
 * empty card may be deleted. When the server refuses the session (403), the user is offered to
 * log out.
 */
public class ManageGiftCardPresenter {
    private final BffService bffService;
    private final APIService apiService;
    /**
     * Brings the offers answer onto the main thread before the view is read.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private ManageGiftCardView view;
    /**
     * Replaced after each balance answer, so later clicks and redraws pass the latest balance.
     */
    private Svc card;

    @Inject
    public ManageGiftCardPresenter(BffService bffService, APIService apiService) {
        this.bffService = bffService;
        this.apiService = apiService;
    }

    public void attach(ManageGiftCardView view) {
        this.view = view;
    }

    public void detach() {
        view = null;
    }

    public void loadGiftCard(Svc giftCard) {
        card = giftCard;
        // A null card closes the screen before any call reaches card.getId.
        if (card == null) {
            view.finish();
            return;
        }
        show();
        refreshBalance();
        apiService.getDiscounts(TimeZone.getDefault().getID()).enqueue(new Callback<FoodOffers>() {
            @Override
            public void onResponse(Call<FoodOffers> call, Response<FoodOffers> response) {
                mainThread.post(() -> {
                    if (view != null && response.isSuccessful() && response.body() != null) {
                        view.showOffers(response.body().getOffersList());
                    }
                });
            }

            // A failed offers request leaves the offers area as it was.
            @Override
            public void onFailure(Call<FoodOffers> call, Throwable error) {
            }
        });
    }

    /** The screen came back to the front with the same card: its balance may have changed. */
    public void onNewIntent() {
        if (card != null) {
            refreshBalance();
        }
    }

    public void onTransactionsClicked() {
        view.openTransactions(card);
    }

    /** The settings screen comes back here (ManageGiftCardActivity.start) once saved. */
    public void onAutoReloadClicked() {
        view.openAutoReloadSettings(card);
    }

    public void onDeleteClicked() {
        // Disabled before the request so a second tap sends nothing; a failure redraws through
        // show, which sets the button again by balance.
        view.disableDeleteButton();
        bffService.deleteSvc2(card.getId(), new MainThreadCallback<Void>() {
            @Override
            protected void onAnswer(Void result) {
                if (view != null) {
                    view.finish();
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                // Only a 403 offers logout; any other failure redraws the card.
                if (view != null && status(error) == 403) {
                    view.showLogoutDialog();
                } else if (view != null) {
                    show();
                }
            }
        });
    }

    public void onLogoutConfirmed() {
        bffService.logoutMe2(new MainThreadCallback<Void>() {
            @Override
            protected void onAnswer(Void result) {
                close();
            }

            @Override
            protected void onFailure(Throwable error) {
                // Closes on failure as well, so the user leaves even when the logout call fails.
                close();
            }

            private void close() {
                if (view != null) {
                    view.dismissLogoutDialog();
                    view.finish();
                }
            }
        });
    }

    public void onLogoutCancelled() {
        view.dismissLogoutDialog();
    }

    private void refreshBalance() {
        bffService.getSvcBalance2(card.getId(), new MainThreadCallback<SvcBalance>() {
            @Override
            protected void onAnswer(SvcBalance balance) {
                // The card is updated even with no view attached; only the redraw needs one.
                card = card.withBalance(balance.getBalanceString());
                if (view != null) {
                    show();
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                // Other failures keep the previous balance on screen.
                if (view != null && status(error) == 403) {
                    view.showLogoutDialog();
                }
            }
        });
    }

    private void show() {
        view.showGiftCard(card);
        // Exact comparison with zero: any other balance, negative included, keeps delete disabled.
        if (card.getCardBalance() == 0) {
            view.enableDeleteButton();
        } else {
            view.disableDeleteButton();
        }
    }
}
