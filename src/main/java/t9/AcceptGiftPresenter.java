/*
 * Runs a two-step claim: getGift2 fetches the gift, its status decides the outcome, and only a
 * gift neither claimed, canceled nor failed goes on to acceptGift2. Each answer is dropped if the
 * view was detached in the meantime.
 */
package t9;

import com.privaria.bff.mobile.client.model.AcceptGiftRequest;
import com.privaria.bff.mobile.client.model.Gift;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;

import javax.inject.Inject;

/**
 * Claims a gift by its id: a gift already claimed says so, one canceled, failed or unknown is
 * invalid, and a refused session goes home. A claimed gift is celebrated.
 */
public class AcceptGiftPresenter {
    private final BffService bffService;
    private AcceptGiftView view;

    @Inject
    public AcceptGiftPresenter(BffService bffService) {
        this.bffService = bffService;
    }

    public void attach(AcceptGiftView view) {
        this.view = view;
    }

    public void detach() {
        view = null;
    }

    /**
     * Needs an attached view; a null id shows an invalid gift without any request.
     */
    public void loadGift(String giftId) {
        if (giftId == null) {
            view.showInvalidGift();
            return;
        }
        bffService.getGift2(giftId, new MainThreadCallback<Gift>() {
            @Override
            protected void onAnswer(Gift gift) {
                if (view == null) {
                    return;
                }
                String status = gift.getStatus();
                if (Gift.CLAIMED.equals(status)) {
                    view.showAlreadyRedeemed();
                } else if (Gift.CANCELED.equals(status) || Gift.FAILED.equals(status)) {
                    view.showInvalidGift();
                } else {
                    accept(gift);
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                // A 403 failure goes to the dashboard; any other failure shows the gift as
                // invalid.
                if (view != null && status(error) == 403) {
                    view.openDashboard();
                } else if (view != null) {
                    view.showInvalidGift();
                }
            }
        });
    }

    private void accept(Gift gift) {
        // Sends only the gift's id; success celebrates the gift as it was fetched, and any failure
        // shows it as invalid.
        bffService.acceptGift2(new AcceptGiftRequest(gift.getId()), new MainThreadCallback<Void>() {
            @Override
            protected void onAnswer(Void result) {
                if (view != null) {
                    view.openCelebration(gift);
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                if (view != null) {
                    view.showInvalidGift();
                }
            }
        });
    }
}
