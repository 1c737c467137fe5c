package w9;

/**
 * The add-existing-gift-card screen as its presenter sees it.
 */
public interface AddExistingGiftCardView {
    void showAlreadyAdded();

    void showInvalidCard();

    void showNoBalance();

    void onCardAdded();

    void enableAddButton();

    void disableAddButton();

    void showError(String message);

    void finish();
}
