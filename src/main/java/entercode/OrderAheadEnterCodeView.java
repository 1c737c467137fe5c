/*
 * Adds to the shared keypad calls find-code navigation, the accepted result, location and
 * inside-pickup messages, check-in tracking, and closing.
 */
package entercode;

public interface OrderAheadEnterCodeView extends CodeEntry.CodeView {
    void openFindCode();

    void onCodeAccepted();

    void showLocationChanged();

    void showLocationChangedAgain();

    void showInsidePickupError();

    void trackCheckinSuccess();

    void trackRewardRedeemed();

    /** Closes the screen (the activity's own finish). */
    void finish();
}
