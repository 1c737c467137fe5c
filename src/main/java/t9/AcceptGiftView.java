package t9;

import com.privaria.bff.mobile.client.model.Gift;

/**
 * The accept-gift screen as its presenter sees it.
 */
public interface AcceptGiftView {
    void showAlreadyRedeemed();

    void showInvalidGift();

    void openDashboard();

    void openCelebration(Gift gift);
}
