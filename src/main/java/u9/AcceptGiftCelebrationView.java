package u9;

/**
 * The gift celebration screen as its presenter sees it.
 */
public interface AcceptGiftCelebrationView {
    void setMessage(String message);

    void showSenderInfo();

    void hideSenderInfo();

    void setSenderName(String senderName);

    void showCardImage(String url);

    void showMessageView();

    void clearConfetti();

    void openDashboard();
}
