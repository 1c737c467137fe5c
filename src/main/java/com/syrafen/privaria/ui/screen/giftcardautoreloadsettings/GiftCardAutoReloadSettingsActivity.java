/*
 * Screen for editing a gift card's auto-reload settings, acting as the view for
 * GiftCardAutoReloadSettingsPresenter. onCreate routes the switch, both money selectors, the
 * payment card widget and the done button to presenter callbacks. The view methods let the
 * presenter set those widgets, fade the settings container and open other screens. start passes
 * the gift card as a Parcelable extra, and onCreate reads it and hands it to the presenter last,
 * after every widget is found and wired. A chosen payment card comes back through onActivityResult
 * and goes to the presenter, and the presenter is detached in onDestroy.
 */
package com.syrafen.privaria.ui.screen.giftcardautoreloadsettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import base.BaseActivity;

import com.dynatrace.android.callback.Callback;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.ui.screen.addorselectpaymentcard.AddOrSelectPaymentCardWidget;
import com.syrafen.privaria.ui.screen.addpaymentcard.AddPaymentCardActivity;
import com.syrafen.privaria.ui.screen.managegiftcard.ManageGiftCardActivity;
import com.syrafen.privaria.ui.screen.selectpaymentcard.SelectPaymentCardActivity;
import com.syrafen.privaria.ui.widget.MoneySelectorWidget;
import com.syrafen.privaria.util.MoneyFormatter;
import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.Svc;

import javax.inject.Inject;

public class GiftCardAutoReloadSettingsActivity extends BaseActivity
        implements GiftCardAutoReloadSettingsView, CompoundButton.OnCheckedChangeListener {

    @Inject GiftCardAutoReloadSettingsPresenter presenter;

    private SwitchCompat autoReloadSwitch;
    private MoneySelectorWidget reloadSelector;
    private MoneySelectorWidget thresholdSelector;
    private AddOrSelectPaymentCardWidget paymentCardWidget;
    private Button doneButton;

    /**
     * Shown and hidden with a 200 ms alpha fade, and package-visible, unlike the other widgets.
     */
    View container;

    /**
     * Stores the card under extra_gift_card, the key onCreate reads back, then applies the push
     * transition to the calling activity.
     */
    public static void start(BaseActivity activity, Svc giftCard) {
        Intent intent = new Intent(activity, GiftCardAutoReloadSettingsActivity.class);
        intent.putExtra("extra_gift_card", giftCard);
        activity.startActivity(intent);

        BaseActivity.applyTransition(activity, "PUSH");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        // Uses the same transition name that start applies.
        transitionType = "PUSH";
        setContentView(R.layout.activity_gift_card_auto_reload_settings);

        presenter.attachView(this);

        autoReloadSwitch = findViewById(R.id.gift_card_auto_reload_settings_switch);
        autoReloadSwitch.setOnCheckedChangeListener(this);
        container = findViewById(R.id.gift_card_auto_reload_settings_container);
        reloadSelector = findViewById(R.id.gift_card_auto_reload_settings_money_selector_reload);

        // Three preset buttons plus a range of 500 to 9500 in steps of 500. The threshold range
        // set below tops out 500 lower, at 9000.
        reloadSelector.setAmounts(new long[]{1500, 2500, 5000});
        reloadSelector.setAmountRange(500, 9500, 500, 5000);
        reloadSelector.setButtonClickListener((button, value) -> presenter.onReloadAmountSelected(value));

        thresholdSelector = findViewById(R.id.gift_card_auto_reload_settings_money_selector_threshold);

        thresholdSelector.setAmounts(new long[]{500, 1500, 2500});
        thresholdSelector.setAmountRange(500, 9000, 500, 5000);
        thresholdSelector.setButtonClickListener((button, value) -> presenter.onThresholdAmountSelected(value));

        paymentCardWidget = findViewById(R.id.gift_card_auto_reload_settings_widget_add_or_select_payment_card);
        paymentCardWidget.setClickCallback(new PaymentCardClickCallback(this));


        doneButton = findViewById(R.id.gift_card_auto_reload_settings_button_done);
        doneButton.setOnClickListener(new DoneClickListener(this));

        // Falls back to null when there is no intent or no extras, so the presenter receives a
        // null card in that case.
        Svc giftCard = getIntent() != null && getIntent().getExtras() != null
                ? getIntent().getExtras().getParcelable("extra_gift_card")
                : null;

        // Called last so that any view updates it triggers reach widgets that are already looked
        // up and wired.
        presenter.setGiftCard(giftCard);
    }

    @Override
    protected void onDestroy() {
        Callback.onDestroy(this);
        super.onDestroy();

        presenter.detachView();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        presenter.onAutoReloadToggled(b);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with RESULT_OK and a data bundle is handled. Any other result,
        // including a cancel, leaves the presenter untouched.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null
                && data.getExtras() != null) {

            // If the EXTRA_PAYMENT_CARD key is absent, getParcelable yields null and that null is
            // passed on.
            CreditCard selectedCard = data.getExtras().getParcelable("EXTRA_PAYMENT_CARD");

            presenter.onPaymentCardSelected(selectedCard);
        }
    }

    @Override
    public void setAutoReloadEnabled(boolean isSwitchOn) {
        autoReloadSwitch.setChecked(isSwitchOn);
    }

    @Override
    public void showSettingsContainer() {
        // Alpha is reset to 0 before the view becomes VISIBLE, so the fade starts from fully
        // transparent rather than from its earlier alpha.
        container.setAlpha(0f);
        container.setVisibility(View.VISIBLE);
        container.animate().alpha(1f).setDuration(200).setListener(new ContainerShowListener(this));
    }

    @Override
    public void hideSettingsContainer() {
        // Only fades alpha here, and any change to visibility is left to the listener.
        container.animate().alpha(0f).setDuration(200).setListener(new ContainerHideListener(this));
    }

    @Override
    public void setReloadAmount(long amount) {
        reloadSelector.setAmount(amount);
    }

    @Override
    public void setThresholdAmount(long value) {
        thresholdSelector.setAmount(value);
    }

    @Override
    public void showPaymentCard(CreditCard card) {
        paymentCardWidget.setCard(card);
    }

    @Override
    public void clearPaymentCard() {
        paymentCardWidget.clearCard();
    }

    @Override
    public void enableDoneButton() {
        doneButton.setEnabled(true);
    }

    @Override
    public void disableDoneButton() {
        doneButton.setEnabled(false);
    }

    @Override
    public void openPaymentCardPicker(CreditCard selectPaymentCard) {
        SelectPaymentCardActivity.start(this, selectPaymentCard);
    }

    @Override
    public void openManageGiftCard(Svc manageItem) {
        ManageGiftCardActivity.start(this, manageItem);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void openAddPaymentCard() {
        AddPaymentCardActivity.start(this);
    }

    @Override
    public void showBalanceError(long balance) {
        // The same formatted balance fills both placeholders of the message string.
        String balanceString = MoneyFormatter.format(balance);

        App.showDialog(
                this,
                true,
                getString(R.string.gift_card_auto_reload_balance_error_title),
                getString(R.string.gift_card_auto_reload_balance_error_message, balanceString, balanceString),
                getString(R.string.ok),
                null);
    }

    @Override
    public void onPause() {
        Callback.onPause(this);
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        Callback.onPostCreate(this);
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        Callback.onPostResume(this);
        super.onPostResume();
    }

    @Override
    public void onRestart() {
        Callback.onRestart(this);
        super.onRestart();
    }

    @Override
    public void onResume() {
        Callback.onResume(this);
        super.onResume();
    }

    @Override
    public void onStart() {
        Callback.onStart(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        Callback.onStop(this);
        super.onStop();
    }
}
