/*
 * An account-creation screen with five input fields, a terms checkbox with two inline links, and a
 * join button. Every edit, focus change, checkbox toggle and join tap is forwarded to the injected
 * RegisterAccountPresenter. The presenter updates the screen through the RegisterAccountView
 * methods: field errors and indicators, the join button, dialogs, and the final step of opening
 * the dashboard or returning a result. Two intent extras written by start() control how the screen
 * opens: the activity type sets the transition and the close or back icon, and a boolean says
 * whether it replies with RESULT_OK. Keyboard callbacks re-anchor the scroll view around the join
 * button and switch the button's style.
 */
package com.syrafen.privaria.ui.screen.registeraccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.config.AppConfig;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;
import com.syrafen.privaria.ui.widget.CtaButton;
import com.syrafen.privaria.ui.widget.ValidationInputWidget;
import com.syrafen.privaria.ui.widget.ValidationPasswordInputWidget;
import com.privaria.bff.mobile.client.model.Profile;

import fe.RegisterAccountPresenter;
import fe.RegisterAccountView;

import com.syrafen.privaria.util.StringUtils;

import com.syrafen.privaria.analytics.AnalyticsEvent;

import base.BaseActivity;

import span.ColoredClickableSpan;

import util.ActivityUtils;

import javax.inject.Inject;

public class RegisterAccountActivity extends BaseActivity implements RegisterAccountView, BaseActivity.BaseActivityListener {

    /**
     * Attached in onCreate and detached in onDestroy; it receives every field, checkbox and join
     * event.
     */
    @Inject
    RegisterAccountPresenter presenter;
    @Inject
    AppConfig appConfig;
    //------------------------------------------------------------------------------------
    private ValidationInputWidget firstNameField;
    private ValidationInputWidget lastNameField;
    private ValidationInputWidget emailField;
    private ValidationInputWidget zipField;
    private ValidationPasswordInputWidget passwordField;
    //------------------------------------------------------------------------------------
    private CtaButton joinButton;
    //------------------------------------------------------------------------------------
    private View scrollView;
    /**
     * The scroll view and spacer are rearranged by the keyboard callbacks: the spacer is hidden
     * and the scroll view anchored above the join button while the keyboard is up.
     */
    private View spaceScrollView;
    //------------------------------------------------------------------------------------
    // Public methods
    //------------------------------------------------------------------------------------
    public static void start(Activity activity, Boolean needToSendResult, String activityType) {
        // needToSendResult is unboxed, so it must not be null. When true, the screen starts for a
        // result with request code 1, and the extra tells onCreate to have the presenter reply
        // through finishWithResult; when false, it is a plain start. The activity type is stored
        // as an extra for onCreate and also picks the opening transition here.
        Intent intent = new Intent(activity, RegisterAccountActivity.class);
        intent.putExtra("EXTRA_ACTIVITY_TYPE", activityType);

        if (needToSendResult) {
            intent.putExtra("EXTRA_NEED_TO_SEND_RESULT", true);
            activity.startActivityForResult(intent, 1);
        } else {
            activity.startActivity(intent);
        }
        applyTransition(activity, activityType);
    }
    //------------------------------------------------------------------------------------
    // Overrides
    //------------------------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        // The cancel event is tracked after the base class has handled the back press.
        super.onBackPressed();
        getAnalytics().track("account", "createAccount", "click", "cancel");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the presenter and config are already set when
        // BaseActivity's onCreate runs.
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_account);

        String activityType;
        // A missing intent, missing extras, or a type rejected by StringUtils.isEmpty falls back
        // to MODAL; for example, start(activity, false, "PUSH") keeps PUSH and shows a back arrow.
        if (getIntent() != null && getIntent().getExtras() != null && !StringUtils.isEmpty(getIntent().getExtras().getString("EXTRA_ACTIVITY_TYPE"))) {
            activityType = getIntent().getExtras().getString("EXTRA_ACTIVITY_TYPE");
        } else {
            activityType = "MODAL";
        }
        // This inherited field gets the same type that start() used for the opening transition, so
        // the screen can close with a matching transition.
        transitionType = activityType;

        // When the resource flag is on, FLAG_SECURE keeps this window out of screenshots and
        // screen recordings.
        if(getResources().getBoolean(R.bool.prevent_sensitive_screenshots)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        presenter.attachView(this);
        // Registered as the base-class listener until onDestroy removes it.
        registerListener(this);

        // Set up nav bar back button
        if ("MODAL".equals(activityType)) {
            // MODAL shows a close icon; any other type shows a back arrow.
            toolbar.setUpButton(R.drawable.ic_close_white_24dp);
        } else {
            toolbar.setUpButton(R.drawable.ic_arrow_back_white_24dp);
        }

        scrollView = findViewById(R.id.register_account_scroll);
        spaceScrollView = findViewById(R.id.register_account_space_scroll);

        // Setup first name field
        firstNameField = findViewById(R.id.register_field_first);
        firstNameField.setListener(new ValidationInputWidget.Listener() {
            @Override
            public void onTextChanged(String text) { presenter.firstNameChanged(text); }
            @Override
            public void onFocusChanged(boolean hasFocus, String text) { presenter.firstNameFocusChanged(hasFocus, text); }
        });

        // Setup the last name field
        lastNameField = findViewById(R.id.register_field_last);
        lastNameField.setListener(new ValidationInputWidget.Listener() {
            @Override
            public void onTextChanged(String text) { presenter.lastNameChanged(text); }
            @Override
            public void onFocusChanged(boolean hasFocus, String text) { presenter.lastNameFocusChanged(hasFocus, text); }
        });

        // Setup Email field
        emailField = findViewById(R.id.register_field_email);
        emailField.setListener(new ValidationInputWidget.Listener() {
            @Override
            public void onTextChanged(String text) { presenter.emailChanged(text); }
            @Override
            public void onFocusChanged(boolean hasFocus, String text) { presenter.emailFocusChanged(hasFocus, text); }
        });

        // Setup the password field
        passwordField = findViewById(R.id.register_field_password);
        // The password field gets the configured maximum length and an error string formatted with
        // the number as its argument. setPasswordErrorColor can later change that message's color.
        passwordField.setMaxPasswordLength(appConfig.getMaxPasswordLength());
        passwordField.setErrorMessage(getString(R.string.input_error_password, 8));
        passwordField.setListener(new ValidationPasswordInputWidget.Listener() {
            @Override
            public void onTextChanged(String text) {
                presenter.passwordChanged(text);
            }
            @Override
            public void onVisibilityChanged(boolean newVisibility) {
                // The toggle event carries "show" as the string true or false, giving the new
                // visibility of the password text.
                getAnalytics().trackWithParams("account", "createAccount", "toggle", "password",
                        AnalyticsEvent.AnalyticsEventBuilder.build(
                                new AnalyticsEvent.AnalyticsEventParam("show", newVisibility ? "true" : "false")
                        )
                );
            }
            @Override
            public void onFocusChanged(boolean hasFocus, String text) { presenter.passwordFocusChanged(hasFocus, text); }
        });

        // Setup the zip field
        zipField = findViewById(R.id.register_field_zip);
        zipField.setListener(new ValidationInputWidget.Listener() {
            @Override
            public void onTextChanged(String text) { presenter.zipChanged(text); }
            @Override
            public void onFocusChanged(boolean hasFocus, String text) { presenter.zipFocusChanged(hasFocus, text); }
        });

        // Setup the T&C
        TextView termsConditions = findViewById(R.id.register_legal_checkbox_text);

        String legalText1 = getString(R.string.legal_text_1);

        SpannableStringBuilder details = new SpannableStringBuilder(legalText1);

        // Offsets are character positions in details. The terms link starts right after
        // legal_text_1, so a 10-character legal_text_1 and a 5-character terms text give a link
        // covering positions 10 up to 15, end exclusive.
        int firstLink = legalText1.length();

        String legalTextTerms = getString(R.string.legal_text_terms);
        SpannedString terms = new SpannedString(legalTextTerms);
        details.append(terms);

        // A click on the terms text tracks a tos event, then opens the terms URL using the
        // application context.
        ColoredClickableSpan termsLink = new ColoredClickableSpan(getResources().getColor(R.color.red_sonic)) {
            @Override
            public void onClick(View widget) {
                getAnalytics().trackWithParams("account", "createAccount", "click", "tos",
                        AnalyticsEvent.AnalyticsEventBuilder.build(
                                new AnalyticsEvent.AnalyticsEventParam("tosid", "00000000-0000-0000-0000-000000000000")
                        )
                );
                ActivityUtils.openUrl(getApplicationContext(), getString(R.string.terms_of_use_url));
            }
        };

        // The span is set only after the terms text has been appended, because setSpan fails for a
        // range beyond the builder's current length.
        details.setSpan(termsLink, firstLink, firstLink + legalTextTerms.length(),
                details.getSpanFlags(terms));

        // secondLink is the end of the terms text plus the length of legal_text_2, which is where
        // the privacy text starts. Continuing the example, a 4-character legal_text_2 moves it to
        // 19, and a 7-character privacy text spans 19 up to 26. The append order must match these
        // offsets, or both links would cover the wrong words.
        int secondLink = firstLink + legalTextTerms.length();

        String legalText2 = getString(R.string.legal_text_2);
        secondLink += legalText2.length();
        details.append(legalText2);

        String legalTextPrivacy = getString(R.string.legal_text_privacy);
        SpannedString privacy = new SpannedString(legalTextPrivacy);
        details.append(privacy);

        // A click on the privacy text tracks a privacyPolicy event, then opens the privacy URL
        // using the application context.
        ColoredClickableSpan privacyLink = new ColoredClickableSpan(getResources().getColor(R.color.red_sonic)) {
            @Override
            public void onClick(View widget) {
                getAnalytics().trackWithParams("account", "createAccount", "click", "privacyPolicy",
                        AnalyticsEvent.AnalyticsEventBuilder.build(
                                new AnalyticsEvent.AnalyticsEventParam("ppid", "00000000-0000-0000-0000-000000000000")
                        )
                );
                ActivityUtils.openUrl(getApplicationContext(), getString(R.string.privacy_url));
            }
        };
        details.setSpan(privacyLink, secondLink, secondLink + legalTextPrivacy.length(),
                details.getSpanFlags(privacy));

        String legalText3 = getString(R.string.legal_text_3);
        // The last piece is appended after both spans are set; it follows the privacy text and
        // does not shift either link range.
        details.append(legalText3);

        termsConditions.setText(details);
        // LinkMovementMethod makes the text view send taps to its clickable spans; without it, the
        // links are drawn but do not respond.
        termsConditions.setMovementMethod(LinkMovementMethod.getInstance());

        // Setup the terms checkbox
        ((CheckBox) findViewById(R.id.register_legal_checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Each toggle is tracked with its new checked state, and that same state is then
            // passed to presenter.tosChecked.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getAnalytics().trackWithParams("account", "createAccount", "toggle", "tos",
                        AnalyticsEvent.AnalyticsEventBuilder.build(
                                new AnalyticsEvent.AnalyticsEventParam("check", isChecked ? "true" : "false"),
                                new AnalyticsEvent.AnalyticsEventParam("tosid", "00000000-0000-0000-0000-000000000000"),
                                new AnalyticsEvent.AnalyticsEventParam("ppid", "00000000-0000-0000-0000-000000000000")
                        )
                );
                presenter.tosChecked(isChecked);
            }
        });

        // Setup the join button
        joinButton = findViewById(R.id.register_account_button_join);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked before join is called. Arguments go in the presenter's
                // order: first name, last name, email, zip, then password, which differs from the
                // order the fields are set up above.
                getAnalytics().track("account", "createAccount", "click", "join");
                presenter.join(firstNameField.getInputFieldText(), lastNameField.getInputFieldText(), emailField.getInputFieldText(), zipField.getInputFieldText(), passwordField.getInputFieldText());
            }
        });

        getAnalytics().track("account", "createAccount", "view", null);

        boolean needToSendResult = false;
        // getBoolean returns false when the extra is absent, so a plain start without a result
        // passes false to the presenter.
        if(getIntent() != null && getIntent().getExtras() != null) {
            needToSendResult = getIntent().getExtras().getBoolean("EXTRA_NEED_TO_SEND_RESULT");
        }
        presenter.setNeedToSendResult(needToSendResult);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the presenter's link to this view, then removes the base-class listener registered
        // in onCreate.
        presenter.detachView();
        unregisterListener();
    }
    //------------------------------------------------------------------------------------
    // Implementation of the RegisterAccountView and BaseActivityListener interfaces
    //------------------------------------------------------------------------------------
    @Override
    public void showFirstNameError() { firstNameField.showErrorMessage(); }

    @Override
    public void hideFirstNameError() {
        firstNameField.hideErrorMessage();
    }

    @Override
    public void showLastNameError() {
        lastNameField.showErrorMessage();
    }

    @Override
    public void hideLastNameError() {
        lastNameField.hideErrorMessage();
    }

    @Override
    public void showEmailError() {
        emailField.showErrorMessage();
    }

    @Override
    public void showEmailLoading() {
        emailField.hideErrorMessage();
    }

    @Override
    public void showUserExistsError() {
        // Each dialog on this screen passes true with no callback, so closing it leaves the form
        // and its entered values in place.
        App.showDialog(this,
                true,
                getString(R.string.auth_error_dialog_title),
                getString(R.string.auth_error_dialog_message_user_exists),
                getString(android.R.string.ok),
                null);
    }

    @Override
    public void showZipError() {
        zipField.showErrorMessage();
    }

    @Override
    public void hideZipError() {
        zipField.hideErrorMessage();
    }

    @Override
    public void showPasswordError() {
        passwordField.showErrorMessage();
    }

    @Override
    public void setPasswordErrorColor(int errorColor) { passwordField.setErrorMessageColor(errorColor); }

    @Override
    public void hidePasswordError() {
        passwordField.hideErrorMessage();
    }

    @Override
    public void showInvalidEmailError() {
        App.showDialog(this,
                true,
                getString(R.string.register_account_invalid_email_title),
                getString(R.string.register_account_invalid_email_message),
                getString(android.R.string.ok),
                null);
    }

    @Override
    public void showConfirmEmail() {
        App.showDialog(this,
                true,
                getString(R.string.auth_error_dialog_title_unconfirmed),
                getString(R.string.auth_error_dialog_message_unconfirmed),
                getString(android.R.string.ok),
                null);
    }

    @Override
    public void enableJoinButton() { joinButton.setEnabled(true); }

    @Override
    public void disableJoinButton() { joinButton.setEnabled(false); }

    @Override
    public void onKeyboardHidden() {
        // Removing the ABOVE rule lets the scroll view extend over the button area again, and the
        // spacer becomes visible. Calling setLayoutParams is what makes the changed rule take
        // effect.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ABOVE);
        scrollView.setLayoutParams(layoutParams);

        spaceScrollView.setVisibility(View.VISIBLE);
        joinButton.setStyle("pill");
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        // While the keyboard is up, the scroll view ends above the join button and the spacer is
        // GONE, so it takes no space. The button switches to the keyboard style, and the keyboard
        // height is not used.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.register_account_button_join);
        scrollView.setLayoutParams(layoutParams);

        spaceScrollView.setVisibility(View.GONE);
        joinButton.setStyle("keyboard");
    }

    @Override
    public void goToDashboard(Profile profile) {
        DashboardActivity.startDefault(this);
    }

    @Override
    public void finishWithResult() {
        // RESULT_OK goes back to the caller that used startActivityForResult with request code 1
        // in start().
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void setFirstNameIndicator(int indicatorType) {
        firstNameField.setStatusIndicator(indicatorType);
    }

    @Override
    public void setLastNameIndicator(int indicatorType) {
        lastNameField.setStatusIndicator(indicatorType);
    }

    @Override
    public void setEmailIndicator(int indicatorType) {
        emailField.setStatusIndicator(indicatorType);
    }

    @Override
    public void setZipIndicator(int indicatorType) {
        zipField.setStatusIndicator(indicatorType);
    }

    @Override
    public void setPasswordIndicator(int indicatorType) {
        passwordField.setStatusIndicator(indicatorType);
    }
}
