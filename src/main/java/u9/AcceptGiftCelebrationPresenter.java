package u9;

import com.privaria.bff.mobile.client.model.Gift;

import javax.inject.Inject;

/**
 * Celebrates a claimed gift: its card, who sent it and their message (each only when there is
 * one), and confetti once the screen is laid out. The button goes home.
 */
public class AcceptGiftCelebrationPresenter {
    private AcceptGiftCelebrationView view;

    @Inject
    public AcceptGiftCelebrationPresenter() {
    }

    public void attach(AcceptGiftCelebrationView view) {
        this.view = view;
    }

    public void detach() {
        view = null;
    }

    public void loadGift(Gift gift) {
        if (gift == null) {
            view.hideSenderInfo();
            return;
        }
        view.showCardImage(gift.getImageId());
        String sender = gift.getSenderName();
        if (sender != null && !sender.isEmpty()) {
            view.setSenderName(sender);
            view.showSenderInfo();
        } else {
            view.hideSenderInfo();
        }
        String message = gift.getMessage();
        if (message != null && !message.isEmpty()) {
            view.setMessage(message);
            view.showMessageView();
        }
    }

    public void onViewReady() {
        if (view != null) {
            view.clearConfetti();
        }
    }

    public void onCtaClicked() {
        view.openDashboard();
    }
}
