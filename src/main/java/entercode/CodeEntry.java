package entercode;

import com.syrafen.privaria.ui.mvp.MainThreadCallback;
import com.syrafen.privaria.ui.mvp.ViewPresenter;

/**
 * The keypad both enter-code screens share: the stall code as it is keyed in (up to MAX_DIGITS
 * digits), shown with the next button on while there is one, and the backend's refusal of a code.
 */
public abstract class CodeEntry<V extends CodeEntry.CodeView> extends ViewPresenter<V> {
    static final int MAX_DIGITS = 3;
    /** The backend's error codes for a stall someone else is at, and a store not open. */
    static final String STALL_BUSY = "stallBusy";
    static final String STORE_CLOSED = "storeClosed";

    /** What both screens show of the code. */
    public interface CodeView {
        void showCode(String code);

        void enableNextButton();

        void disableNextButton();

        void showBusy();

        void showStoreOffline();

        void showEnterCodeFailed();
    }

    final StringBuilder code = new StringBuilder();

    public void onDigitClicked(int digit) {
        if (code.length() < MAX_DIGITS) {
            code.append(digit);
            showCode();
        }
    }

    public void onDeleteClicked() {
        if (code.length() > 0) {
            code.setLength(code.length() - 1);
        }
        showCode();
    }

    void showCode() {
        view.showCode(code.toString());
        if (code.length() == 0) {
            view.disableNextButton();
        } else {
            view.enableNextButton();
        }
    }

    void showFailure(Throwable error) {
        if (!hasView()) {
            return;
        }
        String code = MainThreadCallback.errorCode(error);
        if (STALL_BUSY.equals(code)) {
            view.showBusy();
        } else if (STORE_CLOSED.equals(code) || "storeOffline".equals(code)) {
            view.showStoreOffline();
        } else {
            view.showEnterCodeFailed();
        }
    }
}
