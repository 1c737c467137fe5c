/*
 * Screen for setting up auto-reload from a SvcAutoReloadRequest, acting as the view for
 * GiftCardAutoReloadSetupPresenter. It is started for a result with request code 2. onCreate wires
 * the switch and two money selectors to the presenter, logs a view event, then hands the request
 * extra to the presenter. The back key, the toolbar up button and close each log a save event and
 * call presenter.save instead of finishing. finishWithResult is the only method here that calls
 * finish, and it returns RESULT_OK whether or not a request is attached.
 */
package com.syrafen.privaria.ui.screen.giftcardautoreloadsetup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import shared.mobile.app.analytics.params.AnalyticsParam;
import shared.mobile.app.analytics.params.AnalyticsParams;
import base.BaseActivity;

import com.dynatrace.android.callback.Callback;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.ui.widget.MoneySelectorWidget;
import com.syrafen.privaria.util.MoneyFormatter;
import com.privaria.bff.mobile.client.model.SvcAutoReloadRequest;

import javax.inject.Inject;

public class GiftCardAutoReloadSetupActivity extends BaseActivity
        implements GiftCardAutoReloadSetupView, CompoundButton.OnCheckedChangeListener {
    // region members
    @Inject
    GiftCardAutoReloadSetupPresenter presenter;

    SwitchCompat autoReloadSwitch;

    View container;

    private MoneySelectorWidget reloadSelector;
    private MoneySelectorWidget thresholdSelector;
    // endregion

    // region Activity stuff
    public static void start(BaseActivity activity, SvcAutoReloadRequest request) {
        Intent intent = new Intent(activity, GiftCardAutoReloadSetupActivity.class);
        intent.putExtra("extra_auto_reload_request", request);
        // Request code 2 identifies this screen's result in the caller's onActivityResult.
        activity.startActivityForResult(intent, 2);

        BaseActivity.applyTransition(activity, "PUSH");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        transitionType = "PUSH";
        setContentView(R.layout.activity_gift_card_auto_reload_setup);

        presenter.attachView(this);

        autoReloadSwitch = findViewById(R.id.gift_card_auto_reload_setup_switch);
        autoReloadSwitch.setOnCheckedChangeListener(this);
        container = findViewById(R.id.gift_card_auto_reload_setup_container);
        reloadSelector = findViewById(R.id.gift_card_auto_reload_setup_widget_money_selector_reload);

        reloadSelector.setAmounts(new long[]{1500, 2500, 5000});
        reloadSelector.setAmountRange(500, 9500, 500, 5000);
        reloadSelector.setButtonClickListener((button, value) -> presenter.onReloadAmountSelected(value));

        thresholdSelector = findViewById(R.id.gift_card_auto_reload_setup_widget_money_selector_threshold);

        thresholdSelector.setAmounts(new long[]{500, 1500, 2500});
        thresholdSelector.setAmountRange(500, 9000, 500, 5000);
        thresholdSelector.setButtonClickListener((button, value) -> presenter.onThresholdAmountSelected(value));

        // Logged on every onCreate, including when the activity is recreated.
        getAnalytics().trackEvent("svc", "autoReload", "view", null);

        SvcAutoReloadRequest request = getIntent() != null && getIntent().getExtras() != null
                ? getIntent().getExtras().getParcelable("extra_auto_reload_request")
                : null;

        // A null request reaches the presenter when the intent or its extras are missing.
        presenter.setRequest(request);
    }

    @Override
    protected void onDestroy() {
        Callback.onDestroy(this);
        super.onDestroy();

        presenter.detachView();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key alone does not close the screen; it
        // stays open until finishWithResult runs.
        getAnalytics().trackEvent("svc", "autoReload", "submit", "save");

        presenter.save();
    }
    // endregion

    // region Interface implements
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Also logged for changes made through setAutoReloadEnabled, since setChecked with a new
        // value invokes this listener too.
        getAnalytics().trackEvent("svc", "autoReload", "toggle", null,
                AnalyticsParams
                        .of(new AnalyticsParam("setting", b ? "on" : "off")));

        presenter.onAutoReloadToggled(b);
    }

    @Override
    public void setAutoReloadEnabled(boolean isSwitchOn) {
        autoReloadSwitch.setChecked(isSwitchOn);
    }

    @Override
    public void showSettingsContainer() {
        container.setAlpha(0f);
        container.setVisibility(View.VISIBLE);
        container.animate().alpha(1f).setDuration(200).setListener(new ContainerShowListener(this));
    }

    @Override
    public void hideSettingsContainer() {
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

    /** The toolbar's up button closes the screen. */
    @Override
    public void onToolbarBackPressed() {
        // Going through close gives the up button the same save event and save call as the back
        // key.
        close();
    }

    @Override
    public void close() {
        getAnalytics().trackEvent("svc", "autoReload", "submit", "save");

        presenter.save();
    }

    @Override
    public void finishWithResult(SvcAutoReloadRequest request) {
        Intent result = new Intent();

        // A null request logs a cancel click and still returns RESULT_OK, with an intent that has
        // no extra. Callers can only tell a cancel from a save by the missing extra, not by the
        // result code.
        if (request != null) {
            result.putExtra("extra_auto_reload_request", request);
        } else {
            getAnalytics().trackEvent("svc", "autoReload", "click", "cancel");
        }

        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void showBalanceError(long balance) {
        // The formatted balance is used for both placeholders in the message.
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
    // endregion
}
