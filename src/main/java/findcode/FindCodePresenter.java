package findcode;

import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.mvp.ViewPresenter;

import entercode.EnterCodePresenter;

import javax.inject.Inject;

/**
 * Shows where the code for the check-in type is found: a stall's number on its menu board, any
 * other code on the receipt printer's screen at the window.
 */
public class FindCodePresenter extends ViewPresenter<FindCodeView> {
    private String checkInType;

    @Inject
    public FindCodePresenter() {
    }

    public void setCheckInType(String checkInType) {
        this.checkInType = checkInType;
        show();
    }

    public void retry() {
        show();
    }

    private void show() {
        if (EnterCodePresenter.CHECK_IN_STALL.equals(checkInType)) {
            view.setTitle(R.string.mobile_pay_find_code_title_stall);
            view.showImage(R.drawable.img_find_code_stall);
            view.showMessage(R.string.mobile_pay_find_code_message_stall);
        } else {
            view.setTitle(R.string.mobile_pay_find_code_title);
            view.showImage(R.drawable.img_find_code);
            view.showMessage(R.string.mobile_pay_find_code_message);
        }
    }
}
