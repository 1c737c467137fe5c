/*
 * Shows a modal support screen with buttons for FAQ, help, terms, privacy, do-not-sell and issue
 * reporting. Each button except report issue goes to the presenter, which calls back the matching
 * open method; that method opens a URL taken from string resources or, for do-not-sell, from
 * AppConfig. loadSupportInfo lets the presenter push the version text, email, store and profile
 * into this view, and it also controls whether the report-issue button is visible. The stored
 * email, store and profile are sent, along with the session and auth state, to the analytics
 * reportIssue call when report issue is tapped.
 */
package com.syrafen.privaria.ui.screen.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.config.AppConfig;
import com.privaria.bff.mobile.client.model.Profile;
import com.privaria.bff.mobile.client.model.Store;

import auth.AuthManager;

import session.SessionProvider;

import analytics.Analytics;

import javax.inject.Inject;

import base.BaseActivity;

import sc.SupportPresenter;
import sc.SupportView;

import zc.ActivityUtils;

public class SupportActivity extends BaseActivity implements SupportView {

    /**
     * Started with a plain startActivity, so no result is returned to the caller.
     */
    public static void start(final Activity activity) {
        final Intent startIntent = new Intent(activity, SupportActivity.class);
        activity.startActivity(startIntent);
        BaseActivity.applyTransition(activity, "MODAL");
    }

    //region Views

    private View reportIssueButton;

    private TextView versionText;

    //endregion

    //region data

    Profile profile;

    Store store;

    String email;

    //endregion

    //region Presenter

    @Inject
    SupportPresenter presenter;

    //endregion

    //region Services

    @Inject
    AuthManager authManager;

    @Inject
    SessionProvider sessionProvider;

    @Inject
    Analytics supportNavigator;

    //endregion

    @Inject
    AppConfig appConfig;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        // Injection comes before super.onCreate so that the presenter, services and config are set
        // before any later step uses them.
        getApp().getAppComponent().getActivityComponent().inject(this);

        super.onCreate(savedInstanceState);

        transitionType = "MODAL";

        setContentView(R.layout.activity_support);

        View faqButton = findViewById(R.id.support_button_faq);
        faqButton.setOnClickListener(this::onFaqClicked);

        View helpButton = findViewById(R.id.support_button_help);
        helpButton.setOnClickListener(this::onHelpClicked);

        View termsButton = findViewById(R.id.support_button_terms_conditions);
        termsButton.setOnClickListener(this::onTermsClicked);

        View privacyButton = findViewById(R.id.support_button_privacy_policy);
        privacyButton.setOnClickListener(this::onPrivacyClicked);

        reportIssueButton = findViewById(R.id.debug_button_report_issue);
        reportIssueButton.setOnClickListener(this::onReportIssueClicked);

        versionText = findViewById(R.id.support_text_app_version);
        versionText.setOnLongClickListener(this::onVersionLongClicked);

        View buttonDoNotShare = findViewById(R.id.support_button_do_not_sell_info);
        buttonDoNotShare.setOnClickListener(this::onDoNotSellClicked);

        // Attached only after every view is found, because loadSupportInfo may at once call
        // setVersionText and show or hide the report-issue button, and these use those fields.
        presenter.attach(this);
        presenter.loadSupportInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    private void onFaqClicked(final View view) {
        presenter.faqClicked();
    }

    private void onHelpClicked(final View view) {
        presenter.helpClicked();
    }

    private void onTermsClicked(final View view) {
        presenter.termsClicked();
    }

    private void onPrivacyClicked(final View view){
        presenter.privacyClicked();
    }

    private boolean onVersionLongClicked(final View view) {
        presenter.versionLongClicked();
        // Returning true consumes the long press.
        return true;
    }

    private void onDoNotSellClicked(final View view) {
        presenter.doNotSellClicked();
    }

    private void onReportIssueClicked(final View view) {
        // Unlike the other buttons, this one skips the presenter and calls analytics directly,
        // passing the current session, auth manager, signed-in flag and stored data.
        supportNavigator.reportIssue(this, sessionProvider.getSession(), authManager, isAuthenticated(),
            profile, store, email);
    }

    //region SupportView

    @Override
    public void setEmail(final String email) {
        this.email = email;
    }

    @Override
    public void setStore(final Store store) {
        this.store = store;
    }

    @Override
    public void setProfile(final Profile profile) {
        this.profile = profile;
    }

    @Override
    public void setVersionText(final String versionText) {
        this.versionText.setText(versionText);
    }

    public boolean isAuthenticated() {
        // Reads the session on every call, so it reflects sign-in changes made after the screen
        // opened.
        return sessionProvider.getSession().isSignedIn();
    }

    @Override
    public void clearProfile() {
        this.profile = null;
    }

    @Override
    public void showReportIssue() {
        reportIssueButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideReportIssue() {
        reportIssueButton.setVisibility(View.GONE);
    }

    @Override
    public void openFaq() {
        // The URL is opened with the application context rather than this activity.
        ActivityUtils.openUrl(getApplicationContext(), getString(R.string.support_faq_url));
    }

    @Override
    public void openHelp() {
        ActivityUtils.openUrl(getApplicationContext(), getString(R.string.support_help_url));
    }

    @Override
    public void openTermsOfUse() {
        ActivityUtils.openUrl(getApplicationContext(), getString(R.string.terms_of_use_url));
    }

    @Override
    public void openPrivacyPolicy() {
        ActivityUtils.openUrl(getApplicationContext(), getString(R.string.privacy_url));
    }

    @Override
    public void openDoNotSellInfo() {
        ActivityUtils.openUrl(getApplicationContext(), appConfig.getDoNotSellUrl());
    }

    //endregion
}
