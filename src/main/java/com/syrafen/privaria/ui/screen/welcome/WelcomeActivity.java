/*
 * Runs the welcome sign-in screen: the sign-up, Facebook, Apple and email buttons each set the
 * signingIn flag and call performAuth with an AuthManager.AuthType. AuthManager reports back
 * through a callback: success goes to WelcomePresenter, and failure clears the flag and picks a
 * dialog from the error code. While signingIn is true, back and cancel are ignored. The presenter
 * is attached in onCreate, receives the need-to-send-result extra and every activity result, and
 * is detached in onDestroy. Finishing can schedule a delayed LocationPromptActivity launch when
 * location permission is missing.
 */
package com.syrafen.privaria.ui.screen.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.config.AppConfig;
import com.syrafen.privaria.split.SplitTreatment;
import com.syrafen.privaria.ui.screen.completeprofile.CompleteProfileActivity;
import com.syrafen.privaria.ui.screen.locationprompt.LocationPromptActivity;
import com.privaria.bff.mobile.client.model.Profile;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import g2.AuthException;

import base.BaseActivity;

import auth.AuthManager;

import uc.WelcomePresenter;
import uc.WelcomeView;

import zc.LocationPermissionHelper;

public class WelcomeActivity extends BaseActivity implements WelcomeView {

    /**
     * Static, so launchForResultWithSendFlag can set it before any instance exists, and it stays
     * set for later instances; only that launcher writes it. onCancel and onBackPressed read it to
     * decide whether to schedule the location prompt.
     */
    private static boolean sendResultFlag;

    @Inject
    WelcomePresenter welcomePresenter;

    @Inject
    AuthManager authManager;
    @Inject
    AppConfig appConfig;

    private ConstraintLayout profileButtonsLayout;
    private TextView moreLoginOptionsText;

    /**
     * Set true by each auth button handler; cleared by a failure callback, by a not-ready
     * AuthManager, or through setSigningIn. While true, onCancel and onBackPressed do nothing.
     */
    private boolean signingIn = false;

    //region Auth

    private void performAuth(final AuthManager.AuthType authType) {
        // If AuthManager is not ready, no sign-in is attempted: the flag is reset at once and a
        // generic error is shown.
        if (authManager.isReady()) {
            AuthManager.AuthCallback authCallback = new AuthManager.AuthCallback() {
                @Override
                public void onSuccess() {
                    // The signingIn flag is not cleared on success; it stays true until something
                    // calls setSigningIn.
                    welcomePresenter.onAuthSuccess(authType);
                }

                @Override
                public void onFailure(Exception e) {
                    setSigningIn(false);
                    AuthException ae = (AuthException) e;

                    // The checks run in order: a cancelled attempt shows nothing, then the three
                    // error codes, then a comparison of the exception message with a localized
                    // string resource, and finally the generic error.
                    if (ae.isCancelled()) {
                    // Nothing to show in this case.
                    } else if ("userLockedOutByFraud".equals(ae.getErrorCode())) {
                        // The static handlers take the activity explicitly so that code inside the
                        // anonymous callback can reach the private dialog methods.
                        handleUserLockedOut(WelcomeActivity.this);
                    } else if ("emailAlreadyExists".equals(ae.getErrorCode())) {
                        handleEmailExists(WelcomeActivity.this);
                    } else if ("missingEmailAddress".equals(ae.getErrorCode())) {
                        handleEmailMissing(WelcomeActivity.this);
                    } else if (getString(R.string.invalid_id_token_expiration).equals(e.getMessage())) {
                        handleTimeInvalid(WelcomeActivity.this);
                    } else {
                        showError(null);
                    }
                }
            };
            authManager.signIn(WelcomeActivity.this, authCallback, authType);
        } else {
            signingIn = false;
            showError(null);
        }
    }

    //endregion

    //region dialogs

    private void showEmailAlreadyExistsDialog() {

        App.showDialog(this, true,
                getString(R.string.edit_profile_dialog_title_email_already_exists),
                getString(R.string.edit_profile_dialog_message_email_already_exists),
                getString(android.R.string.ok),
                null);
    }

    private void showDeactivatedDialog() {

        App.showDialog(this, true,
                getString(R.string.auth_error_dialog_title_deactivated),
                getString(R.string.auth_error_dialog_message_deactivated),
                getString(android.R.string.ok),
                null);
    }

    private void showEmailMissingDialog() {

        App.showDialog(this, true,
                getString(R.string.auth_error_dialog_title_email_missing),
                getString(R.string.auth_error_dialog_message_email_missing),
                getString(android.R.string.ok),
                null);
    }

    private void showTimeInvalidDialog() {

        App.showDialog(this, true,
                getString(R.string.auth_error_dialog_title_time_invalid),
                getString(R.string.auth_error_dialog_message_time_invalid),
                getString(android.R.string.ok),
                null);
    }

    @Override
    public void showConfirmEmail() {

        App.showDialog(this, true,
                getString(R.string.auth_error_dialog_title_unconfirmed),
                getString(R.string.auth_error_dialog_message_unconfirmed),
                getString(android.R.string.ok),
                null);
    }


    //endregion

    //region launchers

    /**
     * Launch this activity from the calling screen.
     * @param from Current Activity.
     */
    public static void launch(Activity from) {
        Intent intent = new Intent(from, WelcomeActivity.class);
        from.startActivity(intent);

        BaseActivity.applyTransition(from, "MODAL");
    }

    /**
     * The extra is read back in onCreate and passed to the presenter through setNeedToSendResult.
     */
    public static void launchForResult(Activity from, int requestCode) {
        Intent intent = new Intent(from, WelcomeActivity.class);
        intent.putExtra("EXTRA_NEED_TO_SEND_RESULT", true);
        from.startActivityForResult(intent, requestCode);

        BaseActivity.applyTransition(from, "MODAL");
    }

    /**
     * Uses the fixed request code 0 and also stores the static flag that gates the location prompt
     * on cancel and back.
     */
    public static void launchForResultWithSendFlag(Activity from, boolean needToSendResultFlag) {
        sendResultFlag = needToSendResultFlag;
        Intent intent = new Intent(from, WelcomeActivity.class);
        intent.putExtra("EXTRA_NEED_TO_SEND_RESULT", true);
        from.startActivityForResult(intent, 0);

        BaseActivity.applyTransition(from, "MODAL");
    }

    //endregion

    //region view listeners

    @Override
    public void onCancel() {
        // finish() runs first, and then the prompt is scheduled 500 ms later from this finishing
        // activity. The prompt only appears when permission is missing and sendResultFlag was set.
        if (!signingIn) {
            finish();
            if (!LocationPermissionHelper.Companion.hasLocationPermission(getApp()) && sendResultFlag)
                scheduleLocationPrompt();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        welcomePresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!signingIn) {
            finish();
            if (!LocationPermissionHelper.Companion.hasLocationPermission(getApp()) && sendResultFlag)
                scheduleLocationPrompt();
        }
    }

    //endregion

    //region life cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the presenter and the other injected fields are
        // set before base-class setup and the rest of this method use them.
        getApp().getAppComponent().getActivityComponent().inject(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // Matches the "MODAL" transition that the launchers apply when opening this screen.
        transitionType = "MODAL";

        profileButtonsLayout = findViewById(R.id.view_dashboard_profile_account_buttons);

        Button register = findViewById(R.id.navigation_button_register);
        register.setOnClickListener(v -> onSignUpClicked(v));

        Button logInFacebook = findViewById(R.id.navigation_button_facebook);
        logInFacebook.setOnClickListener(v -> onFacebookLoginClicked(v));

        ConstraintLayout logInApple = findViewById(R.id.navigation_button_apple);
        logInApple.setOnClickListener(v -> onAppleLoginClicked(v));

        moreLoginOptionsText = findViewById(R.id.navigation_text_more_login_options);
        // The Apple button is passed in so that the reveal can make it visible; the link is the
        // only shown way to show it.
        moreLoginOptionsText.setOnClickListener(v -> revealLoginOptions(logInApple, v));

        TextView emailLoginButton = findViewById(R.id.welcome_text_sign_in);
        emailLoginButton.setOnClickListener(v -> onEmailLoginClicked(v));

        welcomePresenter.attachView(this);

        // Defaults to false when the intent has no extras, for example when the screen is opened
        // through launch().
        boolean needToSendResultFlag = getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras().getBoolean("EXTRA_NEED_TO_SEND_RESULT") : false ;
        welcomePresenter.setNeedToSendResult(needToSendResultFlag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        welcomePresenter.detachView();
    }

    @Override
    public void finishWithResult(boolean profileStatusChanged) {
        // A custom result code of 3 tells the caller that the profile status changed; otherwise
        // the result is RESULT_OK (-1).
        if (profileStatusChanged)
            setResult(3);
        else
            setResult(RESULT_OK);

        finish();

        // Unlike the cancel and back paths, this prompt does not depend on sendResultFlag.
        if (!LocationPermissionHelper.Companion.hasLocationPermission(getApp())) {
            scheduleLocationPrompt();
        }
    }

    //endregion

    //region handlers

    static void setSigningInState(WelcomeActivity activity, boolean signingIn) {
        activity.setSigningIn(signingIn);
    }

    static void handleUserLockedOut(WelcomeActivity activity) {
        activity.showDeactivatedDialog();
    }

    static void handleEmailExists(WelcomeActivity activity) {
        activity.showEmailAlreadyExistsDialog();
    }

    static void handleEmailMissing(WelcomeActivity activity) {
        activity.showEmailMissingDialog();
    }

    static void handleTimeInvalid(WelcomeActivity activity) {
        activity.showTimeInvalidDialog();
    }

    private void onSignUpClicked(View v) {
        signingIn = true;
        performAuth(AuthManager.AuthType.SIGN_UP);
    }

    private void onFacebookLoginClicked(View view) {
        signingIn = true;
        performAuth(AuthManager.AuthType.LOG_IN_FACEBOOK);
    }

    private void onAppleLoginClicked(View view) {
        signingIn = true;
        performAuth(AuthManager.AuthType.LOG_IN_APPLE);
    }

    private void revealLoginOptions(ConstraintLayout logInApple, View v) {
        // hide option "More login options" from the screen
        moreLoginOptionsText.setVisibility(View.GONE);
        // set animation for the appearance of other buttons after click login options
        ConstraintSet cs = new ConstraintSet();
        // The cloned constraints are changed so that the register button's bottom is anchored to
        // the Apple button's top. beginDelayedTransition must come before applyTo so that the
        // change is animated, with a fade delayed by 100 ms.
        cs.clone(profileButtonsLayout);
        cs.connect(R.id.navigation_button_register,
                ConstraintSet.BOTTOM, R.id.navigation_button_apple, ConstraintSet.TOP);
        Transition fade = new Fade().setStartDelay(100L);
        TransitionManager.beginDelayedTransition(profileButtonsLayout, fade);
        cs.applyTo(profileButtonsLayout);
        // show button for login via SignInWithApple
        logInApple.setVisibility(View.VISIBLE);
    }

    private void onEmailLoginClicked(View view) {
        signingIn = true;
        performAuth(AuthManager.AuthType.LOG_IN_EMAIL);
    }

    private void launchLocationPrompt() {
        // Request code 10 is the one under which that screen's result comes back.
        LocationPromptActivity.startForResult(this, 10);
    }

    public void setLoginOptionsVisible(boolean visible) {
        moreLoginOptionsText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSigningIn(boolean isSigningIn) {
        signingIn = isSigningIn;
    }

    @Override
    public void openCompleteProfile(Profile profile) {
        CompleteProfileActivity.start(this, profile);
    }

    public void scheduleLocationPrompt(){
        // The scheduler is inherited from BaseActivity. The 500 ms delay lets the finish and its
        // transition start before the prompt opens.
        scheduler.schedule(500L, TimeUnit.MILLISECONDS, () -> launchLocationPrompt());
    }

    @Override
    protected void applySplitTreatment(SplitTreatment splitTreatment) {
        // The split treatment decides whether the "more login options" link, and through it the
        // Apple button, can be shown.
        setLoginOptionsVisible(splitTreatment.isSignInWithAppleEnabled());
    }

    //endregion

}
