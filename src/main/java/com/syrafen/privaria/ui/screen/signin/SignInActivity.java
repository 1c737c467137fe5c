/*
 * Sign-in screen that serves as the passive view for SignInPresenter: field listeners and clicks
 * are forwarded to the presenter, which calls the SignInView methods back to toggle the done
 * button, flag errors, clear inputs or show dialogs. onCreate injects before base setup, attaches
 * the presenter and then wires the widgets; onDestroy dismisses an open reset dialog and detaches.
 * The forgot-password dialog is built on first request and reused. An intent extra decides whether
 * the screen returns RESULT_OK to its launcher.
 */
package com.syrafen.privaria.ui.screen.signin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.ui.widget.CtaButton;
import com.syrafen.privaria.ui.widget.ValidationInputWidget;
import com.syrafen.privaria.ui.widget.ValidationPasswordInputWidget;

import com.syrafen.privaria.util.StringUtils;

import com.syrafen.privaria.analytics.AnalyticsEvent;

import javax.inject.Inject;

import base.BaseActivity;

import signin.SignInPresenter;
import signin.SignInView;

public class SignInActivity extends BaseActivity implements SignInView, BaseActivity.BaseActivityListener {
    /**
     * Filled by the activity component's inject call at the top of onCreate.
     */
    @Inject
    SignInPresenter presenter;

    /**
     * Looked up in onCreate after the presenter is attached; the SignInView methods that touch
     * these views dereference them directly.
     */
    private ValidationInputWidget emailField;
    private ValidationPasswordInputWidget passwordField;
    private CtaButton doneButton;

    /**
     * Null until the first showForgotPasswordDialog call, then kept for reuse, so
     * hideForgotPasswordDialog needs the dialog to have been shown once.
     */
    private AlertDialog forgotPasswordDialog;
    /**
     * Created together with the dialog, so the forgot-password status, error and clear methods
     * also need the dialog to exist.
     */
    private ValidationInputWidget forgotPasswordField;

    /**
     * Starts this activity from the context provided.
     *
     * @param context The context that is starting this activity.
     */
    public static void start(Activity context, Boolean sendResult, String activityType) {
        Intent intent = new Intent(context, SignInActivity.class);
        intent.putExtra("EXTRA_ACTIVITY_TYPE", activityType);
        // sendResult is a boxed Boolean and is unboxed here, so it must not be null. Request code
        // 2 lets the launcher's onActivityResult recognise this screen, and onCreate passes the
        // extra on to the presenter.
        if (sendResult) {
            intent.putExtra("EXTRA_NEED_TO_SEND_RESULT", true);
            context.startActivityForResult(intent, 2);
        } else {
            context.startActivity(intent);
        }
        // The slide-in matching the activity type, played after the launch call.
        applyTransition(context, activityType);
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
    public void setDoneButtonPillStyle() {
        doneButton.setStyle("pill");
    }

    @Override
    public void setDoneButtonKeyboardStyle(int keyboardHeight) {
        doneButton.setStyle("keyboard");
    }

    @Override
    public void showEmailError() {
        emailField.showErrorMessage();
    }

    @Override
    public void showPasswordError() {
        passwordField.showErrorMessage();
    }

    @Override
    public void showForgotPasswordError() {
        forgotPasswordField.showErrorMessage();
    }

    @Override
    public void clearEmailInput() {
        emailField.setInputFieldText("");
    }

    @Override
    public void clearPasswordInput() {
        passwordField.setInputFieldText("");
    }

    @Override
    public void clearForgotPasswordInput() {
        forgotPasswordField.setInputFieldText("");
    }

    @Override
    public void setEmailStatus(int status) {
        emailField.setStatusIndicator(status);
    }

    @Override
    public void setPasswordStatus(int status) {
        passwordField.setStatusIndicator(status);
    }

    @Override
    public void setForgotPasswordStatus(int status) {
        forgotPasswordField.setStatusIndicator(status);
    }

    @Override
    public void showForgotPasswordDialog() {
        // All building and wiring happens only on the first call; later calls reuse the same view,
        // listeners and dialog.
        if (forgotPasswordDialog == null) {
            View forgotPasswordView = View.inflate(this, R.layout.dialog_forgot_password, null);
            forgotPasswordField = forgotPasswordView.findViewById(R.id.forgot_password_field_email);
            forgotPasswordField.setListener(new ValidationInputWidget.Listener() {
                @Override
                public void onInputChanged(String input) {
                    presenter.onForgotEmailChanged(input);
                }

                @Override
                public void onValidated(boolean isValid, String input) {
                    presenter.onForgotEmailValidated(isValid, input);
                }
            });
            // Validation is delegated to the presenter's isEmailOk, which keeps the email rule
            // shared with the presenter.
            forgotPasswordField.setValidator(presenter::isEmailOk);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setView(forgotPasswordView);
            // The buttons get null listeners here because the positive click is rewired in onShow.
            // A listener set through the builder would dismiss the dialog on every tap, whereas
            // this way it stays open until hideForgotPasswordDialog.
            dialogBuilder
                    .setCancelable(true)
                    .setPositiveButton(R.string.forgot_password_dialog_button_positive, null)
                    .setNegativeButton(R.string.forgot_password_dialog_button_negative, null);

            forgotPasswordDialog = dialogBuilder.create();
            // Runs when the dialog is cancelled, such as by the back key or an outside tap, which
            // setCancelable(true) allows.
            forgotPasswordDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    getAnalytics().trackEvent(
                            "account",
                            "forgotPassword",
                            "click",
                            "cancel");
                }
            });
            forgotPasswordDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                    // getButton returns the button only after the dialog has been created and
                    // shown, which is why the click is attached inside onShow.
                    Button button = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            getAnalytics().trackEvent(
                                    "account",
                                    "forgotPassword",
                                    "click",
                                    "resetPassword");
                            // Sends the dialog's current text as typed; the dialog remains open
                            // until the presenter calls hideForgotPasswordDialog.
                            presenter.onResetPasswordRequested(forgotPasswordField.getInputFieldText());
                        }
                    });
                }
            });
        }

        // On every show the dialog field is overwritten with the sign-in email text, discarding
        // whatever was typed into it last time.
        forgotPasswordField.setInputFieldText(emailField.getInputFieldText());
        forgotPasswordDialog.show();
    }

    @Override
    public void hideForgotPasswordDialog() {
        forgotPasswordDialog.dismiss();
    }

    @Override
    public void showResetEmailSent() {
        App.showDialog(this, true,
                getString(R.string.forgot_password_email_sent_title),
                getString(R.string.forgot_password_email_sent_message),
                getString(android.R.string.ok),
                null);
    }

    @Override
    public void showInvalidForgotEmailError() {
        App.showDialog(this, true,
                getString(R.string.sign_in_forgot_password_invalid_email_title),
                getString(R.string.sign_in_forgot_password_invalid_email_message),
                getString(android.R.string.ok),
                null);
    }

    @Override
    public void showInvalidCredentialsError() {
        App.showDialog(this, true,
                getString(R.string.auth_error_dialog_title),
                getString(R.string.auth_error_dialog_message_invalid_credentials),
                getString(android.R.string.ok),
                null);
    }

    @Override
    public void showDeactivatedError() {
        App.showDialog(this, true,
                getString(R.string.auth_error_dialog_title_deactivated),
                getString(R.string.auth_error_dialog_message_deactivated),
                getString(android.R.string.ok),
                null);
    }

    @Override
    public void onSignInCancelled() {
        // Base handling runs first; the analytics event is the same one a back press records.
        super.onSignInCancelled();
        getAnalytics().trackEvent(
                "account",
                "signIn",
                "click",
                "cancel");
    }

    @Override
    public void onSignInSuccess() {
        // Success always finishes with RESULT_OK. When the screen was opened with startActivity
        // instead of startActivityForResult, that result reaches no one.
        finishWithResult();
    }

    @Override
    public void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Logs the same cancel event as onSignInCancelled, after the base back handling has
        // started finishing the screen.
        super.onBackPressed();
        getAnalytics().trackEvent(
                "account",
                "signIn",
                "click",
                "cancel");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Injection comes before super.onCreate so the presenter field is populated before any
        // base-class setup runs.
        getApp().getAppComponent().getActivityComponent().inject(this);

        super.onCreate(savedInstanceState);

        // Set view
        setContentView(R.layout.activity_sign_in);

        // Get Bundle extras
        String localActivityType;
        // A missing intent, missing extras or an empty type string all fall back to "MODAL".
        if (getIntent() != null && getIntent().getExtras() != null && !StringUtils.isEmpty(getIntent().getExtras().getString("EXTRA_ACTIVITY_TYPE"))) {
            localActivityType = getIntent().getExtras().getString("EXTRA_ACTIVITY_TYPE");
        } else {
            localActivityType = "MODAL";
        }

        transitionType = localActivityType;

        // When the build resource enables it, FLAG_SECURE blocks screenshots and blanks the screen
        // in the recent-apps preview.
        if(getResources().getBoolean(R.bool.prevent_sensitive_screenshots)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Attach view to presenter
        presenter.attachView(this);

        initializeActivity(this);

        // MODAL launches get a close icon; every other type gets a back arrow.
        if ("MODAL".equals(localActivityType)) {

            toolbar.setUpButton(R.drawable.ic_close_white_24dp);
        } else {

            toolbar.setUpButton(R.drawable.ic_arrow_back_white_24dp);
        }

        emailField = findViewById(R.id.sign_in_field_email);
        emailField.setListener(new ValidationInputWidget.Listener() {
            @Override
            public void onInputChanged(String input) {
                presenter.onEmailChanged(input);
            }

            @Override
            public void onValidated(boolean isValid, String input) {
                presenter.onEmailValidated(isValid, input);
            }
        });
        passwordField = findViewById(R.id.sign_in_field_password);
        // Besides input changes, this listener reports show/hide toggles, which are logged with a
        // "show" parameter of "true" or "false".
        passwordField.setListener(new ValidationPasswordInputWidget.Listener() {
            @Override
            public void onInputChanged(String input) {
                presenter.onPasswordChanged(input);
            }

            @Override
            public void onVisibilityChanged(boolean isVisible) {
                getAnalytics().trackEventWithParams(
                        "account",
                        "signIn",
                        "toggle",
                        "password",
                        AnalyticsEvent.AnalyticsEventBuilder.build(
                                new AnalyticsEvent.AnalyticsEventParam("show", isVisible ? "true" : "false")));
            }

            @Override
            public void onValidated(boolean isValid, String input) {
                presenter.onPasswordValidated(isValid, input);
            }
        });
        doneButton = findViewById(R.id.sign_in_button_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAnalytics().trackEvent(
                        "account",
                        "signIn",
                        "click",
                        "done");
                // Sign-in uses the raw text of both fields at click time, not the values last
                // reported through the validation callbacks.
                presenter.onSignInClicked(emailField.getInputFieldText(), passwordField.getInputFieldText());
            }
        });

        TextView forgotPasswordText = findViewById(R.id.sign_in_text_forgot_password);
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAnalytics().trackEvent(
                        "account",
                        "signIn",
                        "click",
                        "forgotPassword");
                presenter.onForgotPasswordClicked();
            }
        });

        // The view event is logged on each onCreate, so it is logged again when the activity is
        // recreated, for example on rotation.
        getAnalytics().trackEvent(
                "account",
                "signIn",
                "view",
                null);
        // Falls back to false when the intent or extras are absent; getBoolean also returns false
        // when the key is missing.
        boolean sendResult = getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras().getBoolean("EXTRA_NEED_TO_SEND_RESULT") : false;
        presenter.setSendResult(sendResult);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a showing dialog before teardown; an open dialog whose activity is destroyed
        // leaks its window.
        if (forgotPasswordDialog != null && forgotPasswordDialog.isShowing()) {
            forgotPasswordDialog.dismiss();
        }
        super.onDestroy();

        // Release any UI resources
        releaseResources();

        // Detach view from presenter
        presenter.detachView();
    }
}
