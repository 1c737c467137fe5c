/*
 * Lets the user add an existing gift card by number and PIN. Text watchers report each edit to an
 * injected presenter, and the add button is enabled or disabled through this view. On submit, the
 * presenter replies through onCardAdded or through the already-added, invalid and no-balance
 * messages. How the screen ends after a successful add depends on the static returnAfterAdd flag
 * set by whichever start method launched it. onKeyboardShown and onKeyboardHidden switch the add
 * button between a keyboard style and a pill style.
 */
package com.syrafen.privaria.ui.screen.addexistinggiftcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.config.AppConfig;
import com.syrafen.privaria.ui.widget.CtaButton;

import javax.inject.Inject;

import base.BaseActivity;

import w9.AddExistingGiftCardPresenter;
import w9.AddExistingGiftCardView;

import util.CardNumberFormatter;
import util.InputLengthFilter;

public class AddExistingGiftCardActivity extends BaseActivity implements AddExistingGiftCardView, BaseActivity.ActivityCallbacks {

    /**
     * This resets returnAfterAdd, so a value left by an earlier startForResultReturning
     * call does not apply here.
     */
    public static void startForResult(Activity activity, int code) {
        returnAfterAdd = false;
        Intent intent = new Intent(activity, AddExistingGiftCardActivity.class);
        activity.startActivityForResult(intent, code);

        applyTransition(activity, "PUSH");
    }

    /**
     * The flag is static, so it is shared by every instance and outlives a single launch until a
     * start method sets it again; only onCardAdded reads it.
     */
    private static boolean returnAfterAdd;

    /**
     * The request code here is always 1 rather than chosen by the caller, and the flag given by
     * the caller is stored before the launch.
     */
    public static void startForResultReturning(Activity activity, boolean returnAfterAdd) {
        AddExistingGiftCardActivity.returnAfterAdd = returnAfterAdd;

        Intent intent = new Intent(activity, AddExistingGiftCardActivity.class);
        activity.startActivityForResult(intent, 1);

        applyTransition(activity, "PUSH");
    }

    @Override
    public void showAlreadyAdded() {
        App.showDialog(
                this,
                true,
                getString(R.string.add_existing_gift_card_dialog_title_already_added),
                getString(R.string.add_existing_gift_card_dialog_message_already_added),
                getString(android.R.string.ok),
                null
        );
    }

    @Override
    public void showInvalidCard() {
        App.showDialog(
                this,
                true,
                getString(R.string.add_existing_gift_card_dialog_title_invalid),
                getString(R.string.add_existing_gift_card_dialog_message_invalid),
                getString(android.R.string.ok),
                null
        );
    }

    @Override
    public void showNoBalance() {
        // The configured currency code fills the placeholder in the no-balance message.
        App.showMessage(this, String.format(getString(R.string.no_balance_on_gift_card_message), appConfig.getCurrencyCode()));
    }

    @Inject
    AddExistingGiftCardPresenter presenter;

    @Inject
    AppConfig appConfig;

    private EditText cardNumberField;
    private EditText cardPinField;
    private CtaButton addButton;

    @Override
    public void onCardAdded() {
        // When returnAfterAdd is set, the result code is 7 and the presenter decides how to leave;
        // otherwise the result is RESULT_OK and the screen closes itself.
        if (returnAfterAdd) {
            setResult(7);
            presenter.returnToCaller();
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_existing_gift_card);
        // PUSH matches the transition that both start methods apply when they open this screen.
        transitionType = "PUSH";
        presenter.attach(this);
        // Registers this activity as the callbacks target; onDestroy unregisters it.
        registerActivityCallbacks(this);

        cardNumberField = findViewById(R.id.add_existing_gift_card_field_card_number);
        cardPinField = findViewById(R.id.add_existing_gift_card_field_card_pin);

        cardNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reports the raw text on every change; this watcher is added before the
                // formatter, so it runs first for each edit.
                presenter.onCardNumberChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        CardNumberFormatter.DefaultNumberFormatter formatter = new CardNumberFormatter.DefaultNumberFormatter();
        cardNumberField.addTextChangedListener(formatter);
        cardNumberField.addTextChangedListener(new InputLengthFilter.LengthFilterWatcher(cardPinField, 19));
        cardPinField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                presenter.onPinChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        addButton = findViewById(R.id.add_existing_gift_card_button_add);
        addButton.setOnClickListener(this::onAddClick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
        unregisterActivityCallbacks();
    }

    private void onAddClick(View view) {
        // Sends the current text of both fields as typed, leaving any checks to the presenter.
        presenter.submit(cardNumberField.getText().toString(), cardPinField.getText().toString());
    }

    /** Try again after a failed add sends the card again. */
    @Override
    protected void onRetry() {
        // Retry reuses the click path with addButton as the view, so it submits whatever the
        // fields hold at that moment.
        onAddClick(addButton);
    }

    @Override
    public void onKeyboardShown(int cardLength) {
        // When the keyboard is shown, the button switches to the keyboard style; onKeyboardHidden
        // restores the pill style.
        addButton.setStyle("keyboard");
    }

    @Override
    public void enableAddButton() {
        addButton.setEnabled(true);
    }

    @Override
    public void disableAddButton() {
        addButton.setEnabled(false);
    }

    @Override
    public void onKeyboardHidden() {
        addButton.setStyle("pill");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
