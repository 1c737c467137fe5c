package com.syrafen.privaria.ui.screen.reviewsavedcards;

import com.privaria.bff.mobile.client.model.CreditCard;

import java.util.List;

/**
 * The saved cards the user is asked to keep or clear.
 */
public interface ReviewSavedCardsView {
    void showCards(List<CreditCard> cards);

    void setKeepEnabled(boolean enabled);

    /** All saved cards are gone. */
    void onCardsCleared();

    /** The cards are kept; the screen closes. */
    void finish();

    /** An error dialog whose retry loads the cards again; a null message says the generic text. */
    void showError(String message);
}
