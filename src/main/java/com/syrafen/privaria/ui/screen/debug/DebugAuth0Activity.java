/*
 * Debug screen that shows the authentication settings reported by AuthManager and the state of the
 * token held in TokenStore, with a button that starts an email login. onCreate injects
 * dependencies, inflates the layout, renders the info text once and wires the button to
 * startLogin. A successful login renders the text again so the new token status and expiry appear;
 * otherwise the text is not refreshed while the screen is open.
 */
package com.syrafen.privaria.ui.screen.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import auth.AuthManager;

import base.BaseActivity;

import com.syrafen.privaria.R;
import com.privaria.bff.mobile.client.model.AuthToken;

import common.bff.client.core.base.auth.TokenStore;

import com.syrafen.privaria.util.Logger;

import javax.inject.Inject;

public class DebugAuth0Activity extends BaseActivity {
    @Inject
    AuthManager authManager;
    @Inject
    TokenStore tokenStore;

    /**
     * Starts this screen from any Context without extras.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, DebugAuth0Activity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs first so authManager and tokenStore are set before updateInfoText reads
        // them a few lines below.
        getApp().getAppComponent().getActivityComponent().inject(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_auth0);

        final Button loginButton = findViewById(R.id.debug_auth0_login_button);
        updateInfoText();
        loginButton.setOnClickListener(this::startLogin);
    }

    private void startLogin(View v) {
        // When AuthManager reports itself unavailable, no login is attempted; a warning is logged
        // and the same error display as a failed login is shown.
        if (authManager.isAvailable()) {
            authManager.login(this, new AuthManager.AuthCallback() {
                @Override
                public void onSuccess() {
                    Toast.makeText(DebugAuth0Activity.this, "Logged in!", Toast.LENGTH_LONG).show();
                    DebugAuth0Activity.this.updateInfoText();
                }

                @Override
                public void onFailure(Exception e) {
                    DebugAuth0Activity.this.showError(null);
                }
            }, AuthManager.AuthType.LOG_IN_EMAIL);
        } else {
            Logger.warn(TAG, "Auth account not available -- check config");
            showError(null);
        }
    }

    private void updateInfoText() {
        TextView infoTV = findViewById(R.id.debug_auth0_info);

        final StringBuffer sb = new StringBuffer(1024);
        sb.append("Client ID:\n").append(authManager.getClientId()).append("\n\n");
        sb.append("Domain:\n").append(authManager.getDomain()).append("\n\n");
        sb.append("Aud:\n").append(authManager.getAudience()).append("\n\n");
        sb.append("Scheme:\n").append(authManager.getScheme()).append("\n\n");
        sb.append("User Guid Claim:\n").append(authManager.getUserGuidClaim()).append("\n\n");

        sb.append("Login Status:\n");
        final AuthToken token = tokenStore.getToken();
        // Status depends only on whether a token is stored, so a stored token past its expiry
        // still reads as logged in.
        if (token != null) {
            sb.append("Logged in.");
        } else {
            sb.append("Not logged in.");
        }
        sb.append("\n\n");

        sb.append("Expiry:\n");
        // There are three cases: a token with an expiry prints it on a 12-hour clock with an AM/PM
        // marker, a token without one is labelled legacy, and no token prints a dash.
        if (token != null && token.getTokenExpiry() != null) {
            sb.append(
                    DateFormat.format("yyyy-MM-dd hh:mm:ss a", token.getTokenExpiry())
            );
        } else if (token != null) {
            sb.append("No expiry (legacy token).");
        } else {
            sb.append('-');
        }
        sb.append("\n\n");


        infoTV.setText(sb.toString());
    }
}
