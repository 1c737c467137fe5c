/*
 * A change-password screen with old and new password fields and a save button. Each edit, focus
 * change and save tap goes to the injected ChangePasswordPresenter, which updates the screen
 * through the ChangePasswordView methods: field indicators and errors, save-button state and
 * result dialogs. The presenter is attached at the end of onCreate, after the widgets are bound,
 * and detached in onDestroy along with the base-class listener. Analytics events record the screen
 * view, password visibility toggles, save taps and back presses. A boolean resource can mark the
 * window secure against screenshots.
 */
package com.syrafen.privaria.ui.screen.changepassword;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.config.AppConfig;
import com.syrafen.privaria.ui.widget.CtaButton;
import com.syrafen.privaria.ui.widget.ValidationPasswordInputWidget;

import ac.ChangePasswordPresenter;
import ac.ChangePasswordView;

import com.syrafen.privaria.analytics.AnalyticsEvent;

import javax.inject.Inject;

import base.BaseActivity;

public class ChangePasswordActivity extends BaseActivity implements ChangePasswordView, BaseActivity.BaseActivityListener {

    /**
     * Gets every input event from this screen and calls back through the view methods while
     * attached.
     */
    @Inject
    ChangePasswordPresenter presenter;
    @Inject
    AppConfig appConfig;
    //------------------------------------------------------------------------------------
    private CtaButton saveButton;
    private ValidationPasswordInputWidget oldPasswordField;
    /**
     * Both fields are bound in onCreate before the presenter is attached, and they are read again
     * on each save tap.
     */
    private ValidationPasswordInputWidget newPasswordField;
    //------------------------------------------------------------------------------------
    // Public methods
    //------------------------------------------------------------------------------------
    public static void start(Activity activity){
        Intent intent = new Intent(activity, ChangePasswordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        BaseActivity.applyTransition(activity, "PUSH");
    }
    //------------------------------------------------------------------------------------
    // Overrides
    //------------------------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The cancel event is tracked after the base class has handled the back press.
        getAnalytics().track("profile", "changePassword", "click", "cancel");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the presenter and config are already set when
        // BaseActivity's onCreate runs.
        getApp().getAppComponent().getActivityComponent().inject(this);

        super.onCreate(savedInstanceState);

        // When the resource flag is on, FLAG_SECURE keeps this window out of screenshots and
        // screen recordings.
        if(getResources().getBoolean(R.bool.prevent_sensitive_screenshots)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_change_password);
        // This inherited field gets the same transition that start() applies when opening the
        // screen.
        transitionType = "PUSH";
        // This activity is registered as the base-class listener here and unregistered in
        // onDestroy.
        registerListener(this);

        // Setup old password field
        oldPasswordField = findViewById(R.id.change_password_field_old_password);
        // Both password fields use the same configured maximum length.
        oldPasswordField.setMaxPasswordLength(appConfig.getMaxPasswordLength());
        oldPasswordField.setListener(new ValidationPasswordInputWidget.Listener() {
            @Override
            public void onTextChanged(String text) { presenter.oldPasswordChanged(text); }
            @Override
            public void onVisibilityChanged(boolean newVisibility) {
                // The toggle event carries "show" as the string true or false, giving the new
                // visibility of the old-password text.
                getAnalytics().trackWithParams("profile", "changePassword", "toggle", "oldPassword",
                        AnalyticsEvent.AnalyticsEventBuilder.build(
                                new AnalyticsEvent.AnalyticsEventParam("show", newVisibility ? "true" : "false")
                        )
                );
            }
            @Override
            public void onFocusChanged(boolean hasFocus, String text) { presenter.oldPasswordFocusChanged(hasFocus, text); }
        });

        // Setup new password field
        newPasswordField = findViewById(R.id.change_password_field_new_password);
        newPasswordField.setMaxPasswordLength(appConfig.getMaxPasswordLength());
        // The number is passed as the format argument of the error string; only the new-password
        // field is given this message here.
        newPasswordField.setErrorMessage(getString(R.string.input_error_password, 8));
        newPasswordField.setListener(new ValidationPasswordInputWidget.Listener() {
            @Override
            public void onTextChanged(String text) { presenter.newPasswordChanged(text); }
            @Override
            public void onVisibilityChanged(boolean newVisibility) {
                // Same toggle event as the old-password field, but labelled newPassword.
                getAnalytics().trackWithParams("profile", "changePassword", "toggle", "newPassword",
                        AnalyticsEvent.AnalyticsEventBuilder.build(
                                new AnalyticsEvent.AnalyticsEventParam("show", newVisibility ? "true" : "false")
                        )
                );
            }
            @Override
            public void onFocusChanged(boolean hasFocus, String text) { presenter.newPasswordFocusChanged(hasFocus, text); }
        });

        // Setup save button
        saveButton = findViewById(R.id.change_password_button_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads both fields at the moment of the tap and passes them to save; the submit
                // event is tracked after save has been called.
                presenter.save(oldPasswordField.getInputFieldText(), newPasswordField.getInputFieldText());
                getAnalytics().track("profile", "changePassword", "submit", "save");
            }
        });

        getAnalytics().track("profile", "changePassword", "view", null);
        // Attached last, so any view method the presenter calls while attaching finds the fields
        // and button already bound.
        presenter.attachView(this);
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
    // Implementation of the ChangePasswordView and BaseActivityListener interfaces
    //------------------------------------------------------------------------------------
    @Override
    public void showChangeSuccess() {
        // The success dialog passes false and finishes the activity on confirm, returning to the
        // previous screen. The two error dialogs pass true with no callback, so closing them
        // leaves the form as it is.
        App.showDialog(this,
                false,
                getString(R.string.change_password_dialog_success_title),
                getString(R.string.change_password_dialog_success_message),
                getString(R.string.change_password_dialog_success_ok),
                new App.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface d) {
                        finish();
                    }
                });
    }

    @Override
    public void showReuseError() {
        App.showDialog(this,
                true,
                getString(R.string.change_password_dialog_reuse_error_title),
                getString(R.string.change_password_dialog_reuse_error_message),
                getString(R.string.change_password_dialog_reuse_error_ok),
                null);
    }

    @Override
    public void showBadPasswordError() {
        App.showDialog(this,
                true,
                getString(R.string.change_password_dialog_badpassword_title),
                getString(R.string.change_password_dialog_badpassword_message),
                getString(R.string.change_password_dialog_badpassword_ok),
                null);
    }

    @Override
    public void enableSaveButton() { saveButton.setEnabled(true); }

    @Override
    public void disableSaveButton() { saveButton.setEnabled(false); }

    /**
     * The button uses the "pill" style while the keyboard is hidden and the "keyboard" style while
     * it is shown; the keyboard height is not used.
     */
    @Override
    public void onKeyboardHidden() { saveButton.setStyle("pill"); }

    @Override
    public void onKeyboardShown(int keyboardHeight) { saveButton.setStyle("keyboard"); }

    @Override
    public void setOldPasswordIndicator(int indicatorType) {
        oldPasswordField.setStatusIndicator(indicatorType);
    }

    @Override
    public void showOldPasswordError() {
        oldPasswordField.showErrorMessage();
    }

    @Override
    public void hideOldPasswordError() {
        oldPasswordField.hideErrorMessage();
    }

    @Override
    public void showNewPasswordLoading() {
        newPasswordField.showErrorMessage();
    }

    @Override
    public void setNewPasswordIndicator(int indicatorType) {
        newPasswordField.setStatusIndicator(indicatorType);
    }

    @Override
    public void hideNewPasswordError() {
        newPasswordField.hideErrorMessage();
    }
}
