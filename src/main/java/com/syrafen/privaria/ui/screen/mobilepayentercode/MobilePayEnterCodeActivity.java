/*
 * Collects a numeric code from ten on-screen digit keys and a delete key, passing each key press
 * to EnterCodePresenter, which replies through the EnterCodeView callbacks below. onCreate injects
 * the presenter, wires every button, attaches the view, passes the check-in type from the launch
 * intent and then calls onViewReady. That order means the presenter has a view and its type before
 * it is told the screen is ready. Dialogs, the next button's look and navigation to the order or
 * find-code screens all happen only when the presenter calls back. finish always notifies the
 * presenter, and onDestroy detaches it.
 */
package com.syrafen.privaria.ui.screen.mobilepayentercode;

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

import entercode.EnterCodePresenter;
import entercode.EnterCodeView;

import base.BaseActivity;

public class MobilePayEnterCodeActivity extends BaseActivity implements EnterCodeView {

    /**
     * Extra key that start writes and onCreate reads, so both sides must use the same string.
     */
    private static final String EXTRA_CHECK_IN_TYPE = "EXTRA_CHECK_IN_TYPE";

    private TextView titleText;
    private TextView findCodeButton;
    private ImageButton nextButton;
    private TextView codeText;

    @Inject
    EnterCodePresenter presenter;

    /**
     * Filled from the launch intent in onCreate; the value given to the presenter is read again
     * from the extras into a local variable that shadows this field.
     */
    private String checkInType;


    /**
     * Puts checkInType in the intent extras, then applies the MODAL transition to the calling
     * activity right after startActivity.
     */
    public static void start(Activity activity, String checkInType) {
        Intent intent = new Intent(activity, MobilePayEnterCodeActivity.class);
        intent.putExtra(EXTRA_CHECK_IN_TYPE, checkInType);
        activity.startActivity(intent);
        BaseActivity.applyTransition(activity, "MODAL");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so presenter is already set when BaseActivity's
        // onCreate and everything after it run.
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_pay_enter_code);

        // Stores MODAL in the inherited transitionType, matching the transition that start
        // applies.
        transitionType = "MODAL";

        checkInType = getIntent().getStringExtra(EXTRA_CHECK_IN_TYPE);

        titleText = (TextView) findViewById(R.id.mobile_pay_enter_code_text_title);

        findCodeButton = (TextView) findViewById(R.id.mobile_pay_enter_code_button_find_code);
        findCodeButton.setOnClickListener(this::onFindCodeClicked);

        nextButton = (ImageButton) findViewById(R.id.mobile_pay_enter_code_button_next);
        nextButton.setOnClickListener(this::onNextClicked);

        codeText = (TextView) findViewById(R.id.mobile_pay_enter_code_text_code);

        // Digit buttons 0-9 are looked up by their resource name.
        for (int i = 0; i < 10; i++) {
            // A final copy is needed because the anonymous listener can't capture the changing
            // loop variable; the key found for i = 3 sends onDigitEntered(3).
            final int digit = i;
            // The layout must define ids mobile_pay_enter_code_button_0 to _9, since getIdentifier
            // returns 0 for a name it can't find.
            int id = getResources().getIdentifier("mobile_pay_enter_code_button_" + i, "id", getPackageName());
            findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onDigitEntered(digit);
                }
            });
        }
        findViewById(R.id.mobile_pay_enter_code_button_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onDeleteClicked();
            }
        });

        // Attaching before setCheckInType and onViewReady gives any callback the presenter makes a
        // view to act on.
        presenter.attachView(this);

        // The check-in type is passed only when the intent carries extras; with none,
        // setCheckInType is never called.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String checkInType = getIntent().getExtras().getString(EXTRA_CHECK_IN_TYPE);
            presenter.setCheckInType(checkInType);
        }

        presenter.onViewReady();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void showBusy() {
        App.showDialog(this, true, getString(R.string.mobile_pay_enter_code_busy_title), getString(R.string.mobile_pay_enter_code_busy_message), getString(android.R.string.ok), null);
    }

    @Override
    public void navigateToOrder() {
        codeText.setFocusable(false);

        // Opens the order screen and then closes this one through the finish override, which tells
        // the presenter first.
        MobilePayOrderActivity.start(this);
        finish();
    }

    @Override
    public void showStoreOffline() {
        App.showDialog(this, true, getString(R.string.store_offline_dialog_title), getString(R.string.store_offline_dialog_message), getString(android.R.string.ok), null);
    }

    @Override
    public void finish() {
        // Reached for every close, including navigateToOrder and the visit-closed dialog, so the
        // presenter always hears about it before the activity ends.
        presenter.onFinish();
        super.finish();
    }

    private void onFindCodeClicked(View v) {
        presenter.onFindCodeClicked();
    }

    private void onNextClicked(View v) {
        // Sends whatever the code view shows, which is the text the presenter last set through
        // showCode.
        presenter.submitCode(codeText.getText().toString());
    }

    @Override
    public void setFindCodeText(int resId) {
        findCodeButton.setText(resId);
    }

    @Override
    public void showCode(String code) {
        codeText.setText(code);
    }

    @Override
    public void navigateToFindCode(String checkInType) {
        MobilePayFindCodeActivity.start(this, checkInType);
    }

    @Override
    public void showLocationChanged() {
        showLocationChangedDialog();
    }

    @Override
    public void enableNextButton() {
        // Enabled look: full opacity plus the pressed-state background; the click listener stays
        // attached in either state.
        nextButton.setAlpha(1.00f);
        nextButton.setBackgroundResource(R.drawable.bg_white_to_sonicred);
    }

    @Override
    public void disableNextButton() {
        // Disabled look: 30% opacity and no background.
        nextButton.setAlpha(0.30f);
        nextButton.setBackground(null);
    }

    @Override
    public void showEnterCodeFailed() {
        App.showDialog(this, true, getString(R.string.mobile_pay_enter_code_failed_title), getString(R.string.mobile_pay_enter_code_failed_message), getString(android.R.string.ok), null);
    }

    @Override
    public void showVisitClosedError() {
        // The OK callback reports the confirmation to the presenter and then closes this screen.
        App.showDialog(this, false, getString(R.string.mobile_pay_order_dialog_visit_closed_without_payment_error_title), getString(R.string.mobile_pay_order_dialog_visit_closed_without_payment_error_message), getString(android.R.string.ok), new App.DialogCallback() {
            @Override
            public void onClick(DialogInterface dialog) {
                presenter.onVisitClosedConfirmed();
                MobilePayEnterCodeActivity.this.finish();
            }
        });
    }

    @Override
    public void showLocationChangedDialog() {
        App.showDialog(this, true, getString(R.string.mobile_pay_enter_code_location_changed_title), getString(R.string.mobile_pay_enter_code_location_changed_message), getString(android.R.string.ok), null);
    }

    @Override
    public void setTitle(int resId) {
        // This signature matches Activity.setTitle(int), so any call with a resource id updates
        // the layout's title text, not the window title.
        titleText.setText(resId);
    }
}
