/*
 * Adds to the shared keypad calls the title and find-code texts, navigation, and the location and
 * closed-visit messages.
 */
package entercode;

public interface EnterCodeView extends CodeEntry.CodeView {
    void setTitle(int resId);

    void setFindCodeText(int resId);

    void navigateToFindCode(String checkInType);

    void navigateToOrder();

    void showVisitClosedError();

    void showLocationChanged();

    void showLocationChangedDialog();
}
