/*
 * Lets the user type a promo code and submits it to the presenter, which answers through the view
 * methods by opening a combo screen, showing one of five error dialogs, or finishing with a
 * result. Typed text is forced to upper case and has all whitespace stripped before it is sent, so
 * the presenter receives a compact code. The apply button stays disabled while the field is empty;
 * the keyboard Done key also submits. Split-test flags are copied onto the presenter, and the
 * presenter is attached in onCreate and detached in onDestroy.
 */
package com.syrafen.privaria.ui.screen.promocode;

import javax.inject.Inject;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.split.SplitTreatment;
import com.syrafen.privaria.ui.screen.fooddetail.combos.SelectComboActivity;
import com.syrafen.privaria.ui.widget.CtaButton;
import com.privaria.bff.mobile.client.model.Offer;

import base.BaseActivity;
import promo.PromoCodeView;

public class PromoCodeActivity extends BaseActivity
        implements PromoCodeView, BaseActivity.ActivityCallbacks {
    @Inject PromoCodePresenter presenter;

    private EditText promoCodeInput;
    private CtaButton applyButton;

    /**
     * Launches with request code 0 so the caller gets the finishWithSuccess result in its
     * onActivityResult, then applies the push transition to the caller.
     */
    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PromoCodeActivity.class), 0);
        BaseActivity.applyTransition(activity, "PUSH");
    }

    @Override
    protected void applySplitTreatment(SplitTreatment splitTreatment) {
        // Writes the two split flags straight into presenter fields, so the presenter must already
        // be injected when this runs.
        presenter.dayPartingEnabled = splitTreatment.isDayPartingEnabled();
        presenter.itemAvailabilityAtStoreEnabled = splitTreatment.isItemAvailabilityAtStoreEnabled();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the presenter field is set before the base class
        // or any later line in this method can touch it.
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_code);
        transitionType = "PUSH";
        // Attached before any listener exists, so a click or Done action can never reach a
        // presenter without a view.
        presenter.attachView(this);
        registerActivityCallbacks(this);
        setupToolbar();
        toolbar.setTitle(getString(R.string.promo_code_title));
        applyButton = findViewById(R.id.promo_code_button_apply);
        applyButton.setOnClickListener(this::onApplyClicked);
        promoCodeInput = findViewById(R.id.promo_code_input_field);
        // setFilters replaces any filters set in the layout. Typing "ab c1" shows "AB C1", which
        // is submitted as "AB C1" with whitespace removed, giving "ABC1".
        promoCodeInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        promoCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The apply button is only enabled while a code has been entered.
                if (s.length() > 0) {
                    applyButton.setEnabled(true);
                } else {
                    applyButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Only the button is gated on length, so pressing Done on an empty field submits an empty
        // string.
        promoCodeInput.setOnEditorActionListener(this::onEditorAction);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        unregisterActivityCallbacks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only the first display.
        presenter.resume();
    }

    @Override
    public void setPillStyle() {
        applyButton.setStyle("pill");
    }

    @Override
    public void setKeyboardStyle(final int keyboardType) {
        applyButton.setStyle("keyboard");
    }

    private void onApplyClicked(final View view) {
        // The regex removes every whitespace character, including inner ones: " AB 12 " becomes
        // "AB12".
        presenter.applyPromoCode(promoCodeInput.getText().toString().replaceAll("\\s", ""));
    }

    private boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            presenter.applyPromoCode(promoCodeInput.getText().toString().replaceAll("\\s", ""));
            // Returning true consumes Done; any other action returns false so the editor keeps its
            // default handling.
            return true;
        }
        return false;
    }

    @Override
    public void openCombo(final Offer comboOffer) {
        SelectComboActivity.startWithOffer(this, comboOffer);
    }

    @Override
    public void showInvalidPromoDialog() {
        // The five dialog methods differ only in their string resources; invalid, used and expired
        // share one title, while not-valid and invalid-store share another.
        App.showDialog(
                this,
                false,
                getResources().getString(R.string.promo_code_dialog_title),
                getResources().getString(R.string.promo_code_invalid_dialog_message),
                getResources().getString(R.string.ok),
                null
        );
    }

    @Override
    public void showUsedPromoDialog() {
        App.showDialog(
                this,
                false,
                getResources().getString(R.string.promo_code_dialog_title),
                getResources().getString(R.string.promo_code_used_dialog_message),
                getResources().getString(R.string.ok),
                null
        );
    }

    @Override
    public void showExpiredPromoDialog() {
        App.showDialog(
                this,
                false,
                getResources().getString(R.string.promo_code_dialog_title),
                getResources().getString(R.string.promo_code_expired_dialog_message),
                getResources().getString(R.string.ok),
                null
        );
    }

    @Override
    public void showNotValidPromoDialog() {
        App.showDialog(
                this,
                false,
                getResources().getString(R.string.promo_code_not_valid_dialog_title),
                getResources().getString(R.string.promo_code_not_valid_dialog_message),
                getResources().getString(R.string.ok),
                null
        );
    }

    @Override
    public void showInvalidStoreDialog() {
        App.showDialog(
                this,
                false,
                getResources().getString(R.string.promo_code_not_valid_dialog_title),
                getResources().getString(R.string.promo_code_invalid_store_dialog_message),
                getResources().getString(R.string.ok),
                null
        );
    }

    @Override
    public void finishWithSuccess() {
        // Hands result code 14 to the activity that called start, then closes this screen.
        setResult(14);
        finish();
    }
}
