/*
 * Drives the sign-in screen under Robolectric against a FakeBackend that answers scripted
 * method-and-path routes. Each test fills the email and password widgets and taps done, then
 * checks what was posted, the activity result, the session state and any dialog shown. setUp
 * builds a fresh backend and a fully set-up activity for each test, and tearDown shuts the backend
 * down. Results that arrive after a click are waited on with await before asserting. Dialogs
 * opened directly by a click are reached by idling the main looper.
 */
package com.syrafen.privaria.account;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.testing.FakeBackend;
import com.syrafen.privaria.ui.screen.signin.SignInActivity;
import com.syrafen.privaria.ui.widget.CtaButton;
import com.syrafen.privaria.ui.widget.ValidationInputWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {
    private FakeBackend backend;
    private SignInActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = new FakeBackend();
        // setup() runs the activity through create, start and resume, so its views exist before
        // any test looks them up by id.
        activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Fills both fields through the widgets' own setter and then clicks done, the same path a user
     * takes. Validation therefore happens on that click, as aBadEmailIsNotSent relies on.
     */
    private void signIn(String email, String password) {
        ((ValidationInputWidget) activity.findViewById(R.id.sign_in_field_email)).setInputFieldText(email);
        ((ValidationInputWidget) activity.findViewById(R.id.sign_in_field_password)).setInputFieldText(password);
        activity.findViewById(R.id.sign_in_button_done).performClick();
    }

    /**
     * Reads sign-in state from the session manager in the application's component, so it reflects
     * what the screen stored rather than anything the test set.
     */
    private boolean signedIn() {
        return ((App) RuntimeEnvironment.getApplication()).getAppComponent().getSessionManager().isSignedIn();
    }

    @Test
    public void signsInWithEmailAndPasswordAndClosesWithOk() throws Exception {
        backend.on("POST sessions/login", "{\"authToken\":\"t-1\",\"userId\":\"u-1\"}");

        signIn("pat@example.com", "Sunshine-2026");

        // The login answer is handled after the click returns, so the test waits for the activity
        // to start finishing before checking the posted body, the OK result and the session.
        await(activity::isFinishing);
        assertTrue(backend.bodyOf("POST sessions/login").contains("\"emailAddress\":\"pat@example.com\""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(signedIn());
    }

    @Test
    public void refusedCredentialsShowTheErrorAndClearThePassword() throws Exception {
        // A 400 carrying the invalidCredentials code must produce the invalid-credentials message
        // and empty the password field, and the screen must stay open and signed out.
        backend.on("POST sessions/login", 400, "{\"errors\":[{\"code\":\"invalidCredentials\"}]}");

        signIn("pat@example.com", "wrong");

        await(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(activity.isFinishing());
        assertFalse(signedIn());
        assertEquals("", ((ValidationInputWidget) activity.findViewById(R.id.sign_in_field_password)).getInputFieldText());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.auth_error_dialog_message_invalid_credentials), message.getText().toString());
    }

    @Test
    public void aServerFailureIsNotTakenForWrongCredentialsOrABadResetAddress() throws Exception {
        // Chained on calls register both routes at once. A 500 on login must show the generic
        // message and keep the typed password, unlike the 400 case. A 503 on reset must also show
        // the generic message rather than an address error.
        backend.on("POST sessions/login", 500, "").on("POST sessions/passwordreset", 503, "");

        signIn("pat@example.com", "Sunshine-2026");
        await(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.error_message_generic), message.getText().toString());
        assertEquals("Sunshine-2026", ((ValidationInputWidget) activity.findViewById(R.id.sign_in_field_password)).getInputFieldText());

        activity.findViewById(R.id.sign_in_text_forgot_password).performClick();
        // The forgot-password dialog is shown through the main looper's queue, so the looper is
        // idled before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog forgot = (AlertDialog) ShadowDialog.getLatestDialog();
        forgot.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until some dialog other than the reset prompt is the latest one, which is the
        // error shown for the 503.
        await(() -> ShadowDialog.getLatestDialog() != forgot);
        message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.error_message_generic), message.getText().toString());
    }

    @Test
    public void aBadEmailIsNotSent() {
        // An address in the wrong form is caught on the device: no request reaches the backend,
        // and the email widget's error line becomes visible.
        signIn("not-an-email", "secret");

        assertTrue("nothing is sent", backend.requests.isEmpty());
        TextView error = activity.findViewById(R.id.sign_in_field_email).findViewById(R.id.validation_input_text_error);
        assertEquals(android.view.View.VISIBLE, error.getVisibility());
    }

    @Test
    public void theDoneButtonTakesTheKeyboardStyleWhileTheKeyboardIsUp() {
        CtaButton done = activity.findViewById(R.id.sign_in_button_done);

        // 800 is the keyboard height passed in. The button takes the keyboard style while the
        // keyboard is shown and returns to pill once it is hidden.
        activity.onKeyboardShown(800);
        assertEquals("keyboard", done.getCurrentStyle());
        activity.onKeyboardHidden();
        assertEquals("pill", done.getCurrentStyle());
    }

    @Test
    public void forgotPasswordSendsTheResetAndConfirms() throws Exception {
        ((ValidationInputWidget) activity.findViewById(R.id.sign_in_field_email)).setInputFieldText("pat@example.com");
        activity.findViewById(R.id.sign_in_text_forgot_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The reset route is registered after the dialog opens, which is still before the positive
        // click sends the request.
        backend.on("POST sessions/passwordreset", 204, "");

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Success shows up as the reset prompt closing. The email typed on the screen is the one
        // posted, and the latest dialog is the email-sent confirmation.
        await(() -> !dialog.isShowing());
        assertTrue(backend.bodyOf("POST sessions/passwordreset").contains("pat@example.com"));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.forgot_password_email_sent_message), message.getText().toString());
    }
}
