/*
 * A numeric keypad screen where the user enters a code to check in an order-ahead order. It reuses
 * the mobile-pay enter-code layout, swaps in stall-specific texts and shows the inside-pickup
 * button. Each key press goes to the presenter, which keeps the entered code and calls back
 * through showCode, enableNextButton, disableNextButton and the error dialogs; Next submits the
 * code text as currently displayed. Once the presenter accepts a code, this screen opens the
 * mobile-pay order screen and finishes. The presenter is injected before super.onCreate, attached
 * at the end of onCreate after codeText is bound, and detached in onDestroy.
 */
package com.syrafen.privaria.ui.screen.orderaheadentercode;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.ui.screen.mobilepayfindcode.MobilePayFindCodeActivity;
import com.syrafen.privaria.ui.screen.mobilepayorder.MobilePayOrderActivity;

import javax.inject.Inject;

import analytics.Analytics;
import base.BaseActivity;

import entercode.OrderAheadEnterCodePresenter;
import entercode.OrderAheadEnterCodeView;

public class OrderAheadEnterCodeActivity extends BaseActivity implements OrderAheadEnterCodeView {
    private TextView codeText;
    private TextView findCodeButton;
    private ImageButton nextButton;
    private TextView insidePickupButton;

    @Inject
    OrderAheadEnterCodePresenter presenter;
    @Inject
    Analytics analytics;

    /**
     * Started with startActivity, so no result returns to the caller; the MODAL transition is
     * applied to the caller's activity.
     */
    public static void start(final Activity activity) {
        final Intent intent = new Intent(activity, OrderAheadEnterCodeActivity.class);
        activity.startActivity(intent);
        BaseActivity.applyTransition(activity, "MODAL");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_pay_enter_code);
        this.transitionType = "MODAL";
        final TextView titleTextView = (TextView) findViewById(R.id.mobile_pay_enter_code_text_title);
        // Title and find-code texts are replaced with the stall variants on top of the shared
        // layout.
        titleTextView.setText(R.string.mobile_pay_enter_code_title_stall);

        this.findCodeButton = (TextView) findViewById(R.id.mobile_pay_enter_code_button_find_code);
        findCodeButton.setText(R.string.mobile_pay_enter_code_button_find_code_stall);
        findCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                presenter.onFindCodeClicked();
            }
        });
        this.insidePickupButton = (TextView) findViewById(R.id.mobile_pay_enter_code_button_inside_pickup);
        this.insidePickupButton.setVisibility(View.VISIBLE);
        insidePickupButton.setOnClickListener(view -> {
            onInsidePickupClicked(view);
        });
        this.nextButton = (ImageButton) findViewById(R.id.mobile_pay_enter_code_button_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Sends what codeText displays, so the submitted code is whatever the presenter
                // last passed to showCode.
                presenter.onSubmitCode(codeText.getText().toString());
            }
        });
        // Next starts with the disabled look. The disabled state only changes alpha and
        // background; the click listener stays set, so taps still reach onSubmitCode.
        disableNextButton();
        // Digit buttons are found by building the ids mobile_pay_enter_code_button_0 through 9 at
        // runtime, so the layout must define all ten; a missing id resolves to 0 and findViewById
        // then returns null.
        for (int i = 0; i < 10; i++) {
            // Copied into a final local so each listener captures its own value, e.g. the listener
            // on button 7 reports 7.
            final int digit = i;
            final int digitButtonResId = getResources().getIdentifier("mobile_pay_enter_code_button_" + i, "id", getPackageName());
            findViewById(digitButtonResId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    presenter.onDigitClicked(digit);
                }
            });
        }
        findViewById(R.id.mobile_pay_enter_code_button_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                presenter.onDeleteClicked();
            }
        });
        // Assigned after the Next listener is created; the listener reads the field at click time,
        // so it is set by then.
        this.codeText = (TextView) findViewById(R.id.mobile_pay_enter_code_text_code);
        // Attached last so codeText and nextButton exist before the presenter can call showCode or
        // the button methods.
        this.presenter.attachView(this);
    }

    private void onInsidePickupClicked(final View view) {
        this.presenter.onInsidePickupClicked();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.presenter.detachView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.presenter.onStop();
    }

    @Override
    protected void onBackNavigation() {
        this.presenter.onBackNavigation();
    }

    @Override
    public void showBusy() {
        App.showDialog(
                this,
                true,
                getString(R.string.mobile_pay_enter_code_busy_title),
                getString(R.string.mobile_pay_enter_code_busy_message),
                getString(android.R.string.ok),
                null);
    }

    @Override
    public void showStoreOffline() {
        App.showDialog(
                this,
                true,
                getString(R.string.store_offline_dialog_title),
                getString(R.string.store_offline_dialog_message),
                getString(android.R.string.ok),
                null);
    }

    @Override
    public void showEnterCodeFailed() {
        App.showDialog(
                this,
                true,
                getString(R.string.mobile_pay_enter_code_failed_title),
                getString(R.string.mobile_pay_enter_code_failed_message),
                getString(android.R.string.ok),
                null);
    }

    @Override
    public void showLocationChanged() {
        // On OK the presenter is told the location change was acknowledged; the other callbacks do
        // nothing.
        App.showDialog(
                this,
                true,
                getString(R.string.mobile_pay_enter_code_location_changed_title),
                getString(R.string.mobile_pay_enter_code_location_changed_message),
                getString(android.R.string.ok),
                new App.DialogCallback() {
                    @Override
                    public void onPositive(final DialogInterface dialog) {
                        presenter.onLocationChangeAcknowledged();
                    }

                    @Override
                    public void onNegative(final DialogInterface dialog) {
                        // do nothing
                    }

                    @Override
                    public void onCancel() {
                        // do nothing
                    }

                    @Override
                    public void onDismiss() {
                        // do nothing
                    }
                }
        );
    }

    @Override
    public void showLocationChangedAgain() {
        // Shows the same dialog as the first location change.
        showLocationChanged();
    }

    @Override
    public void showInsidePickupError() {
        App.showDialog(
                this,
                true,
                getString(R.string.mobile_pay_enter_code_dialog_inside_pickup_title),
                getString(R.string.mobile_pay_enter_code_dialog_inside_pickup_message),
                getString(android.R.string.ok),
                null);
    }

    @Override
    public void showCode(final String code) {
        codeText.setText(code);
    }

    @Override
    public void openFindCode() {
        // Opens the find-code screen with "stall" as its argument.
        MobilePayFindCodeActivity.start(this, "stall");
    }

    @Override
    public void onCodeAccepted() {
        // Makes the code view non-focusable, opens the order screen, then finishes so Back does
        // not return to the keypad.
        codeText.setFocusable(false);
        MobilePayOrderActivity.start(this);
        finish();
    }

    @Override
    public void enableNextButton() {
        // Enabled look: full opacity with the bg_white_to_sonicred background; disableNextButton
        // reverses it with 0.3 alpha and no background.
        nextButton.setAlpha(1.0f);
        nextButton.setBackgroundResource(R.drawable.bg_white_to_sonicred);
    }

    @Override
    public void disableNextButton() {
        nextButton.setAlpha(0.3f);
        nextButton.setBackground(null);
    }

    @Override
    public void trackCheckinSuccess() {
        // Sends the check-in success event to analytics under the name
        // "order_ahead_checkin_success".
        this.analytics.track(this, "order_ahead_checkin_success");
    }

    @Override
    public void trackRewardRedeemed() {
        this.analytics.track(this, "reward_redeemed");
    }
}
