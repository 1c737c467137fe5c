/*
 * Shows the screen that loads a gift by its id and leaves the outcome to an injected presenter.
 * The presenter is attached in onCreate and given the id from the launching intent. It then calls
 * back into this view to show an already-redeemed or an invalid-gift dialog, to open the
 * dashboard, or to open the celebration screen. Both error dialogs leave the screen through
 * onBackPressed when they are dismissed, and the presenter is detached in onDestroy.
 */
package com.syrafen.privaria.ui.screen.acceptgift;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.ui.screen.acceptgiftcelebration.AcceptGiftCelebrationActivity;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;
import com.privaria.bff.mobile.client.model.Gift;

import javax.inject.Inject;

import base.BaseActivity;

import t9.AcceptGiftPresenter;
import t9.AcceptGiftView;

public class AcceptGiftActivity extends BaseActivity implements AcceptGiftView {

    /**
     * The id goes into the intent unchecked; if it is null, loadGift later receives null as well.
     */
    public static void start(Activity activity, String giftId) {
        Intent intent = new Intent(activity, AcceptGiftActivity.class);
        intent.putExtra(EXTRA_GIFT_ID, giftId);
        activity.startActivity(intent);
        applyTransition(activity, null);
    }

    private static final String EXTRA_GIFT_ID = "EXTRA_GIFT_ID";

    @Override
    public void showAlreadyRedeemed() {
        // Only the onDismiss callback acts, so dismissing the dialog sends the user back out of
        // this screen.
        App.showDialog(
                this,
                true,
                getString(R.string.accept_gift_redeemed_error_title),
                getString(R.string.accept_gift_error_message_taken),
                getString(android.R.string.ok),
                new App.DialogCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog) {

                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {
                        onBackPressed();
                    }
                }
        );
    }

    @Override
    public void showInvalidGift() {
        // This is handled like showAlreadyRedeemed, with the invalid-gift title and message.
        App.showDialog(
                this,
                true,
                getString(R.string.accept_gift_error_title),
                getString(R.string.accept_gift_error_message_invalid),
                getString(android.R.string.ok),
                new App.DialogCallback() {

                    @Override
                    public void onPositive(DialogInterface dialog) {

                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {
                        onBackPressed();
                    }
                });
    }

    @Override
    public void openDashboard() {
        // Unlike openCelebration, this does not call finish, so the activity is not closed here.
        DashboardActivity.startDefault(this);
    }

    @Override
    public void openCelebration(Gift gift) {
        AcceptGiftCelebrationActivity.start(this, gift);
        // Finishing after the celebration starts removes this loading screen, so going back from
        // the celebration does not land here.
        finish();
    }

    @Inject
    AcceptGiftPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection fills presenter, which is used a few lines below; it runs before
        // super.onCreate.
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_gift);
        // The presenter is attached before loadGift so it has a view to call back into with the
        // result.
        presenter.attach(this);

        // With no extras the id is null, and it is still passed to the presenter.
        String id = getIntent().getExtras() != null ? getIntent().getExtras().getString(EXTRA_GIFT_ID) : null;

        presenter.loadGift(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching after super.onDestroy stops the presenter from calling into a destroyed view.
        presenter.detach();
    }
}
