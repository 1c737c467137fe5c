/*
 * Shows a blocking maintenance screen with the title and message taken from a
 * MaintenanceModeResponse and passed through intent extras. A retry tap goes to the presenter,
 * which drives the progress spinner, the result dialogs and a 30-second countdown that locks the
 * retry button. A broadcast with action "finishActivity" closes the screen; its receiver is
 * registered in onStartView and unregistered in onStop. Back presses are swallowed, so the screen
 * closes through the confirm button of the dialog saying maintenance has ended, or through that
 * broadcast.
 */
package com.syrafen.privaria.ui.screen.maintenance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;
import com.privaria.bff.mobile.client.model.MaintenanceModeResponse;

import maintenance.MaintenanceModePresenter;
import maintenance.MaintenanceModeView;

import base.BaseActivity;

import javax.inject.Inject;

public class MaintenanceModeActivity extends BaseActivity implements MaintenanceModeView {
    private TextView titleText;
    private TextView messageText;
    private TextView retryButton;
    private ProgressBar progressBar;

    @Inject MaintenanceModePresenter presenter;

    private CountDownTimer retryTimer;

    /**
     * The filter already limits delivery to "finishActivity"; the null-checked compare also guards
     * any intent sent to it directly.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("finishActivity")) {
                finish();
            }
        }
    };

    /**
     * config must not be null, since its message and title are read at once;
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start this screen.
     */
    public static void start(Context context, final MaintenanceModeResponse config) {
        Intent intent = new Intent(context, MaintenanceModeActivity.class);
        intent.putExtra("message", config.getMessage());
        intent.putExtra("title", config.getTitle());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_mode);
        transitionType = "MODAL";

        titleText = findViewById(R.id.maintenance_mode_title);
        messageText = findViewById(R.id.maintenance_mode_message);
        retryButton = findViewById(R.id.maintenance_mode_retry);
        retryButton.setOnClickListener(((v) -> onRetryClicked(v)));
        progressBar = findViewById(R.id.maintenance_mode_progress);
        // Tints the spinner drawable solid white with SRC_IN, keeping only its shape.
        progressBar.getIndeterminateDrawable().setColorFilter(0xffffffff, PorterDuff.Mode.SRC_IN);


        // With no extras the title and message keep whatever text the layout gives them.
        if (getIntent() != null && getIntent().getExtras() != null) {
            titleText.setText(getIntent().getExtras().getString("title"));
            messageText.setText(getIntent().getExtras().getString("message"));
        }

        presenter.attach(this);
    }

    private void onRetryClicked(View v) {
        presenter.retry();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Undoes the registration made in onStartView.
        unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onDestroy() {
        // Cancels a running countdown so its tick and finish callbacks stop reaching the retry
        // button once the activity is gone.
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStartView() {
        registerReceiver(finishReceiver, new IntentFilter("finishActivity"));
    }

    @Override
    public void showProgress() {
        // Progress and retry button take turns: one is shown while the other is removed from
        // layout.
        retryButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        retryButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showDisabledDialog() {
        // Shown when maintenance has ended: confirming closes this screen and opens the dashboard
        // with its defaults.
        App.showDialog(this, false,
                "",
                getString(R.string.maintenance_mode_disabled_dialog_message),
                getString(R.string.ok),
                new App.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        dialog.dismiss();
                        finish();
                        DashboardActivity.startDefault(MaintenanceModeActivity.this);
                    }
                });
    }

    @Override
    public void showEnabledDialog() {
        // Maintenance is still on, so confirming only closes the dialog and the user stays here.
        App.showDialog(this, false,
                "",
                getString(R.string.maintenance_mode_enabled_dialog_message),
                getString(R.string.ok),
                new App.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void startRetryCountdown() {
        // Cancels any earlier countdown so only one timer drives the button.
        if (retryTimer != null) {
            retryTimer.cancel();
        }
        // Ticks each second for 30 s; integer division turns the time left into whole seconds, so
        // 29,600 ms left shows 29.
        retryTimer = new CountDownTimer(30000 /*30sec*/, 1000) {
            @Override
            public void onFinish() {
                // Restores full opacity, the plain label and taps, undoing what each tick set.
                retryButton.setEnabled(true);
                retryButton.setAlpha(1f);
                retryButton.setText(getString(R.string.maintenance_mode_retry));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                retryButton.setEnabled(false);
                retryButton.setAlpha(.4f);
                retryButton.setText(getString(R.string.maintenance_mode_retry_count, millisUntilFinished / 1000));
            }
        }.start();
    }

    /**
     * Empty override with no super call, so the back button does nothing here.
     */
    @Override
    public void onBackPressed() {
        //disable back button
    }
}
