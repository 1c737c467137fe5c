/*
 * Calls the presenter makes to draw the card, offers and logout dialog and to leave; finish
 * follows a deletion, a logout or a missing card.
 */
package managegiftcard;

import com.privaria.bff.mobile.client.model.Offer;
import com.privaria.bff.mobile.client.model.Svc;

import java.util.List;

/**
 * The manage-gift-card screen as its presenter sees it.
 */
public interface ManageGiftCardView {
    void showOffers(List<Offer> offers);

    void showGiftCard(Svc giftCard);

    void showLogoutDialog();

    void dismissLogoutDialog();

    void openTransactions(Svc card);

    void openAutoReloadSettings(Svc card);

    void enableDeleteButton();

    void disableDeleteButton();

    void finish();
}
