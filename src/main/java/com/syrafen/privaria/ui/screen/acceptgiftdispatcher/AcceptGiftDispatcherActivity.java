/*
 * Acts as the entry point for a gift link. onCreate pulls a gift id out of the incoming URI and
 * hands it to an injected presenter, which calls back into this view. When the user is logged in,
 * the screen passes the id to AcceptGiftActivity and closes. Otherwise it can show a not-logged-in
 * dialog or launch the welcome flow. Activity results are forwarded to the presenter through
 * onActivityResult.
 */
package com.syrafen.privaria.ui.screen.acceptgiftdispatcher;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.config.AppConfig;
import com.syrafen.privaria.ui.screen.acceptgift.AcceptGiftActivity;
import com.syrafen.privaria.ui.screen.welcome.WelcomeActivity;
import com.privaria.bff.mobile.client.model.Profile;

import javax.inject.Inject;

import base.BaseActivity;

import v9.AcceptGiftDispatcherPresenter;
import v9.AcceptGiftDispatcherView;

public class AcceptGiftDispatcherActivity extends BaseActivity implements AcceptGiftDispatcherView {

    @Override
    public void showNotLoggedInError() {
        // OK simply finishes the screen, while the cancel-labelled negative button opens the
        // welcome flow instead.
        App.showDialog(
                this,
                false,
                getString(R.string.accept_gift_error_title),
                getString(R.string.accept_gift_error_message_not_logged_in),
                getString(android.R.string.ok),
                getString(android.R.string.cancel),
                new App.DialogCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        finish();
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {
                        openWelcome();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                }
        );
    }

    @Override
    public void openWelcome() {
        WelcomeActivity.launchForResultWithSendFlag(this, false);
    }

    @Override
    public void onLoggedIn(Profile profile, String id) {
        // Finishing keeps the dispatcher out of the back stack behind the gift screen.
        AcceptGiftActivity.start(this, id);
        finish();
    }

    @Inject
    AcceptGiftDispatcherPresenter presenter;

    @Inject
    AppConfig appConfig;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter is attached again before it is given the result, so it has this view to
        // call back into when it reacts.
        presenter.attach(this);
        super.onActivityResult(requestCode, resultCode, data);
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        presenter.attach(this);
        Uri uri = getIntent().getData();

        // The gift id is the last path segment for the custom scheme, otherwise a query parameter
        String id = null;
        if (uri != null) {
            if ("sonic".equals(uri.getScheme())) {
                id = uri.getLastPathSegment();
            } else {
                // For ?card_uid=abc&id=xyz, card_uid wins and the id is abc; id is read only when
                // card_uid is absent, and the result can still be null.
                if (uri.getQueryParameter("card_uid") != null) {
                    id = uri.getQueryParameter("card_uid");
                } else {
                    id = uri.getQueryParameter("id");
                }
            }
        }
        // The id is null when there is no URI or no matching part, and it is passed on regardless.
        presenter.onIntentData(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }
}
