package com.syrafen.privaria.ui.screen.completeprofile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.config.AppConfig;
import com.syrafen.privaria.split.SplitTreatment;
import com.syrafen.privaria.ui.screen.locationprompt.LocationPromptActivity;
import com.syrafen.privaria.ui.widget.CtaButton;
import com.syrafen.privaria.ui.widget.ValidationInputWidget;
import com.privaria.bff.mobile.client.model.Profile;

import java.lang.ref.WeakReference;

import profile.CompleteProfilePresenter;
import profile.CompleteProfileView;

import base.BaseActivity;

import span.ColoredClickableSpan;

import util.ActivityUtils;
import util.LocationPermissionHelper;
import util.ProfileUtils;

import javax.inject.Inject;

/**
 * Screen for completing a profile. Field edits, focus changes and Done are passed to the
 * presenter, which drives validation through the set*Status/set*Error/setDoneEnabled callbacks.
 * Both the toolbar up button and Back open the logout dialog instead of closing the screen.
 */
public class
CompleteProfileActivity extends BaseActivity implements CompleteProfileView, BaseActivity.ActivityCallbacks {

  @Inject
  CompleteProfilePresenter presenter;

  @Inject
  AppConfig config;

  private ValidationInputWidget firstName;
  private ValidationInputWidget lastName;
  private ValidationInputWidget email;
  private ValidationInputWidget zip;
  private CheckBox legalCheckbox;
  private TextView legalText;
  private View scrollView;
  private View spaceView;  // used to offset for Keyboard
  private CtaButton doneButton;
  private LinearLayout teacherContainer;
  private CheckBox teacherCheckbox;


  /**
   * The callback invoked from the checkbox indicating legal agreement to the Terms of Service
   *
   * @param legal True if the checkbox is checked, False otherwise
   */
  private void onLegalChecked(CompoundButton checkBox, boolean legal) {
    // Focus is cleared before the toggle is reported, so a field being edited gets its
    // focus-change callback to the presenter first.
    View focusedView = getCurrentFocus();
    if (focusedView != null) {
      focusedView.clearFocus();
    }
    presenter.onLegalToggled(legal);
  }

  /**
   * The callback invoked when the "Done" button is clicked
   *
   * @param button The "Done" button
   */
  private void onDoneClicked(View button) {
    presenter.onSubmit(
        firstName.getInputFieldText(),
        lastName.getInputFieldText(),
        email.getInputFieldText(),
        zip.getInputFieldText()
    );
  }

  /**
   * Runs after this activity has already finished. With the teacher box checked, the profile is
   * saved. Otherwise the location prompt opens, with request code 10, but only when location is
   * disabled. If neither applies, nothing further happens.
   */
  private void proceedAfterSave(final String resultAction, final Profile profile) {
    if (teacherCheckbox.isChecked()) {
      ProfileUtils.saveProfile(resultAction, profile, config, this);
    } else {
      if (!LocationPermissionHelper.Companion.isLocationEnabled(getApp())) {
        // no Location enabled, show Location prompt screen
        LocationPromptActivity.startForResult(this, 10);
      }
    }
  }

  /**
   * Shows the logout confirmation dialog.
   */
  private void showLogoutDialog() {
    // Only confirming logs out. Cancelling leaves the user on this screen.
    App.showDialog(this, true,
        getString(R.string.title_logout_dialog),
        getString(R.string.message_logout_dialog),
        getString(R.string.ok), getString(R.string.cancel),
        new App.DialogCallback() {
          @Override
          public void onConfirm(DialogInterface dialog) {
            presenter.onLogout();
          }
        });
  }

  /**
   * Starts an {@linkplain CompleteProfileActivity} instance and attaches a prefilled Profile model in the intent
   *
   * @param activity The calling activity
   * @param profile  The prefilled Profile model
   */
  public static void start(final Activity activity, final Profile profile) {
    // Request code 3 pairs with the result code 3 set in onProfileSaved. This entry point always
    // asks for that result.
    Intent intent = new Intent(activity, CompleteProfileActivity.class);
    intent.putExtra("extra_profile", profile);
    intent.putExtra("EXTRA_NEED_TO_SEND_RESULT", true);
    activity.startActivityForResult(intent, 3);
    BaseActivity.applyTransition(activity, "PUSH");
  }

  @Override
  public void showEmailAlreadyExistsError() {
    App.showDialog(this,
        true,
        getString(R.string.edit_profile_dialog_title_email_already_exists),
        getString(R.string.edit_profile_dialog_message_email_already_exists),
        getString(android.R.string.ok),
        null);
  }

  @Override
  public void onProfileSaved(boolean needToSendResult, final String resultAction, final Profile profile) {
    // Callers that asked for a result get code 3. Everyone else gets RESULT_OK.
    if (needToSendResult) {
      setResult(3);
    } else {
      setResult(Activity.RESULT_OK);
    }

    // The screen finishes first. The next step runs 500 ms later, and the posted lambda keeps this
    // activity reachable until then.
    finish();

    // Continue after a short delay
    new Handler().postDelayed(() -> proceedAfterSave(resultAction, profile), 500L);
  }

  @Override
  public boolean areNotificationsEnabled() {
    return NotificationManagerCompat.from(this).areNotificationsEnabled();
  }

  @Override
  public void setFirstNameStatus(final int status) {
    firstName.setStatusIndicator(status);
  }

  @Override
  public void setLastNameStatus(final int status) {
    lastName.setStatusIndicator(status);
  }

  @Override
  public void setZipStatus(final int status) {
    zip.setStatusIndicator(status);
  }

  @Override
  public void setEmailStatus(final int status) {
    email.setStatusIndicator(status);
  }

  @Override
  public void setEmailVisible(final boolean visible) {
    email.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setDoneEnabled(final boolean enabled) {
    doneButton.setEnabled(enabled);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onKeyboardShown(final int keyboardHeight) {
    // place the scroll view above the "Done" button
    // remove the scroll space at the bottom
    // set Done button to keyboard style
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
    // Anchors the scroll view above the Done button so fields stay visible over the keyboard.
    // Layout params must be set again for the rule to take effect.
    params.addRule(RelativeLayout.ABOVE, R.id.complete_profile_button_done);
    scrollView.setLayoutParams(params);
    spaceView.setVisibility(View.GONE);
    doneButton.setStyle("keyboard");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onKeyboardHidden() {
    // remove the offset for the Keyboard
    // set Done button back to rounded rectangle style
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
    // Undoes the ABOVE rule added in onKeyboardShown. The params must be set again here too.
    params.removeRule(RelativeLayout.ABOVE);
    scrollView.setLayoutParams(params);
    spaceView.setVisibility(View.VISIBLE);
    doneButton.setStyle("pill");
  }

  @Override
  public void showEmailError(final boolean visible) {
    if (visible) {
      email.showErrorMessage();
    } else {
      email.hideErrorMessage();
    }
  }

  @Override
  protected void onSplitTreatmentLoaded(final SplitTreatment splitTreatment) {
    // show or hide the teacher checkbox based on the Test and remote config visible value
    boolean isVisible = ProfileUtils.isTeacherSignupVisible(splitTreatment.isTeacherSignupEnabled(), config);
    teacherContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }

  /**
   * Injects dependencies, calls the super implementation, then sets the source of this activity to push
   * and wires up the views.
   *
   * @param savedInstanceState A Bundle containing the activity's previous state, if available
   */
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    // Injection runs before super.onCreate, so presenter and config are set before any later setup
    // uses them.
    getApp().getAppComponent().getActivityComponent().inject(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_complete_profile);
    transitionType = "PUSH";
    // The presenter is attached before the fields are bound. Initial state is loaded only at the
    // end of onCreate, once every view exists.
    presenter.attach(this);

    setActivityCallbacks(this);

    // Configure the navigator
    setNavigationVisible(true);
    setupToolbar();

    // When the user taps the navigator, show logout dialog
    toolbar.findViewById(R.id.toolbar_button_up).setOnClickListener(this::onBackClicked);

    scrollView = findViewById(R.id.complete_profile_scroll);
    spaceView = findViewById(R.id.complete_profile_space_scroll);

    firstName = findViewById(R.id.complete_profile_field_first);
    firstName.setStatusIndicator(2);
    firstName.setListener(new ValidationInputWidget.Listener() {
      @Override
      public void onTextChanged(final String newText) {
        presenter.onFirstNameChanged(newText);
      }

      @Override
      public void onDone(String text) {
        presenter.onFirstNameDone();
      }

      @Override
      public void onFocusChanged(final boolean focused, final String currentText) {
        presenter.onFirstNameFocusChanged(focused, currentText);
      }

    });

    lastName = findViewById(R.id.complete_profile_field_last);
    lastName.setStatusIndicator(2);
    lastName.setListener(new ValidationInputWidget.Listener() {
      @Override
      public void onTextChanged(final String newText) {
        presenter.onLastNameChanged(newText);
      }

      @Override
      public void onDone(String text) {
        presenter.onLastNameDone();
      }

      @Override
      public void onFocusChanged(final boolean focused, final String currentText) {
        presenter.onLastNameFocusChanged(focused, currentText);
      }
    });

    email = findViewById(R.id.complete_profile_field_email);
    email.setStatusIndicator(2);
    email.setListener(new ValidationInputWidget.Listener() {
      @Override
      public void onTextChanged(final String newText) {
        presenter.onEmailChanged(newText);
      }

      @Override
      public void onDone(String text) {
        presenter.onEmailDone();
      }

      @Override
      public void onFocusChanged(final boolean focused, final String currentText) {
        presenter.onEmailFocusChanged(focused, currentText);
      }
    });

    zip = findViewById(R.id.complete_profile_field_zip);
    zip.setStatusIndicator(2);
    zip.setListener(new ValidationInputWidget.Listener() {
      @Override
      public void onTextChanged(final String newText) {
        presenter.onZipChanged(newText);
      }

      @Override
      public void onDone(String text) {
        presenter.onZipDone();
      }

      @Override
      public void onFocusChanged(final boolean focused, final String currentText) {
        presenter.onZipFocusChanged(focused, currentText);
      }
    });

    // Build the Legal text
    legalText = findViewById(R.id.register_legal_checkbox_text);
    String legal1 = getString(R.string.legal_text_1);
    SpannableStringBuilder spanBuilder = new SpannableStringBuilder(legal1);

    // Span offsets follow the appended text. Example: with legal1 = 10 chars and legal2 = 5, Terms
    // covers [10, 15). With legal3 = 4 chars, spanStart becomes 19, so Privacy starts at 19.
    int spanStart = legal1.length();
    String legal2 = getString(R.string.legal_text_terms);
    SpannedString link2 = new SpannedString(legal2);
    spanBuilder.append(link2);
    // setup the Terms link and underline style
    ColoredClickableSpan term = new LinkSpan(R.string.terms_of_use_url, this);
    spanBuilder.setSpan(term, spanStart, legal2.length() + spanStart,
        spanBuilder.getSpanFlags(link2));
    spanStart = spanStart + legal2.length();

    String legal3 = getString(R.string.legal_text_2);
    // legal3 gets no span. Its length is only added so spanStart lands where legal4 will begin.
    spanStart = spanStart + legal3.length();
    spanBuilder.append(legal3);

    String legal4 = getString(R.string.legal_text_privacy);
    SpannedString link4 = new SpannedString(legal4);
    spanBuilder.append(link4);
    // setup the Privacy link and underline style
    ColoredClickableSpan privacy = new LinkSpan(R.string.privacy_url, this);
    spanBuilder.setSpan(privacy, spanStart, legal4.length() + spanStart, spanBuilder.getSpanFlags(link4));

    String legal5 = getString(R.string.legal_text_3);
    spanBuilder.append(legal5);

    legalText.setText(spanBuilder);

    // make the links in the legal text clickable
    legalText.setMovementMethod(LinkMovementMethod.getInstance());

    // Link the Legal agreement
    legalCheckbox = findViewById(R.id.register_legal_checkbox);
    // also put the full string on the checkbox (a11y)
    legalCheckbox.setContentDescription(spanBuilder);
    // Any toggle, on or off, is forwarded together with its new state.
    legalCheckbox.setOnCheckedChangeListener(this::onLegalChecked);

    // Link the UI components for the teacher checkbox
    teacherContainer = findViewById(R.id.register_teacher_checkbox_container);
    teacherCheckbox = findViewById(R.id.register_teacher_checkbox);

    // Connect the Done button
    doneButton = findViewById(R.id.complete_profile_button_done);
    doneButton.setOnClickListener(this::onDoneClicked);

    // get the Profile and restore pre-filled data
    if (getIntent() != null && getIntent().getExtras() != null) {
      // The profile may be absent, giving null. The flag defaults to false when missing. Without
      // any extras the presenter is never given initial state.
      Profile profile = getIntent().getExtras().getParcelable("extra_profile");
      boolean needToSendResult = getIntent().getExtras().getBoolean("EXTRA_NEED_TO_SEND_RESULT", false);
      presenter.loadInitialState(needToSendResult, profile);
    }
  }

  @Override
  protected void onDestroy() {
    // The link and accessibility text built in onCreate are handled before resources are released.
    // The presenter is detached before the base teardown.
    ActivityUtils.stripLinks(legalText);
    ActivityUtils.stripAccessibility(legalCheckbox);
    releaseResources();
    presenter.detach();
    super.onDestroy();
  }

  @Override
  public void restoreFields(final Bundle in) {
    // re-enter user input
    firstName.setInputFieldText(in.getString("firstName"));
    lastName.setInputFieldText(in.getString("lastName"));
    email.setInputFieldText(in.getString("email"));
  }

  @Override
  public void setLastNameError(final boolean showError) {
    String lastNameStr = lastName.getInputFieldText();
    // Blank input gets the "empty" message, any other invalid text gets the generic name message.
    // A null id removes the error.
    int errorId = ActivityUtils.isBlank(lastNameStr) ? R.string.input_error_last_name_empty : R.string.input_error_name;
    Integer msgId = showError ? errorId : null;
    ValidationInputWidget.applyError(lastName, msgId);
  }

  @Override
  public void setZipError(final boolean showError) {
    String zipStr = zip.getInputFieldText();
    // Same rule as the name fields: blank means the empty-zip message, anything else the format
    // message.
    int errorId = ActivityUtils.isBlank(zipStr) ? R.string.input_error_zip_empty : R.string.input_error_zip;
    Integer msgId = showError ? errorId : null;
    ValidationInputWidget.applyError(zip, msgId);
  }

  @Override
  public void setFirstNameError(final boolean showError) {
    String firstNameStr = firstName.getInputFieldText();
    int errorId = ActivityUtils.isBlank(firstNameStr) ? R.string.input_error_first_name_empty : R.string.input_error_name;
    Integer msgId = showError ? errorId : null;
    ValidationInputWidget.applyError(firstName, msgId);
  }

  /**
   * Same behaviour as the device Back key, so both paths end in the logout dialog.
   */
  private void onBackClicked(final View toolbar) {
    // A generic onBackPressed handler will handle the Back key in the device navigation bar,
    // so we want to use the same dialog for the navigator
    showLogoutDialog();
  }

  @Override
  public void onBackPressed() {
    // Back never finishes the screen directly. Leaving goes through the logout confirmation.
    showLogoutDialog();
  }

  /**
   * A ClickableSpan to create pseudo links in static text fields. It is a static class holding only a
   * weak reference, so it never prevents GC of the Activity.
   */
  private static final class LinkSpan extends ColoredClickableSpan {

    // string resource id of the link target
    private final int stringId;

    // using a WeakReference here to prevent memory leak
    private final WeakReference<Activity> activityRef;

    /**
     * Instantiates a new LinkSpan. Sets the color to the red_sonic color resource.
     */
    public LinkSpan(final int stringId, final BaseActivity activity) {
      super(activity.getResources().getColor(R.color.red_sonic));
      this.stringId = stringId;
      this.activityRef = new WeakReference<>(activity);
    }

    /**
     * This gets called by the toolkit when the span in the text is clicked. An edge condition here is if the toolkit attempts
     * to dispatch an event after an Activity has been GC'd.
     *
     * @param view The view that is clicked.
     */
    @Override
    public void onClick(View view) {
      Activity activity = activityRef.get();

      // A click that arrives after the activity has been collected is ignored. The URL opens with
      // the application context.
      if (activity != null) {
        ActivityUtils.openUrl(
            activity.getApplicationContext(),
            activity.getString(stringId)
        );
      }
    }
  }
}
