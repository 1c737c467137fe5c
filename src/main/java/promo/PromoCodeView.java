package promo;

import com.privaria.bff.mobile.client.model.Offer;

import base.BaseActivity;

/**
 * The promo code screen. Its apply button takes the keyboard style while the keyboard is up.
 */
public interface PromoCodeView extends BaseActivity.ActivityCallbacks {
    @Override
    default void onKeyboardShown(int keyboardHeight) {
        setKeyboardStyle(keyboardHeight);
    }

    @Override
    default void onKeyboardHidden() {
        setPillStyle();
    }

    void setPillStyle();

    void setKeyboardStyle(int keyboardType);

    void openCombo(Offer comboOffer);

    void showInvalidPromoDialog();

    void showUsedPromoDialog();

    void showExpiredPromoDialog();

    void showNotValidPromoDialog();

    void showInvalidStoreDialog();

    void finishWithSuccess();
}
