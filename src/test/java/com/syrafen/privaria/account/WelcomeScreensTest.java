/*
 * Runs the welcome screen and the complete-profile screen against StandIn, which answers the app's
 * requests and exposes the session and the stored profile. The signIn helper taps a welcome
 * button, fills the dialog page it opens by field tags and confirms it. The outcome then appears
 * as a new dialog, as welcome finishing, or as a started CompleteProfileActivity. Child screens
 * are built from the intent welcome recorded, and their result is passed back with receiveResult
 * because Robolectric does not deliver it. The tests expect 3 both as welcome's success result and
 * as the request code it uses for complete-profile.
 */
package com.syrafen.privaria.account;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.privaria.bff.mobile.client.model.Profile;
import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.completeprofile.CompleteProfileActivity;
import com.syrafen.privaria.ui.screen.welcome.WelcomeActivity;
import com.syrafen.privaria.ui.widget.ValidationInputWidget;
import com.syrafen.privaria.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The welcome screen and the complete-profile screen it hands new accounts to, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeScreensTest {
    private StandIn backend;
    private WelcomeActivity welcome;

    @Before
    public void setUp() throws Exception {
        // A new StandIn is made for each test and stopped in tearDown.
        backend = new StandIn();
        // As home opens it (DashboardActivity.openWelcome).
        welcome = Robolectric.buildActivity(WelcomeActivity.class,
                StandIn.startedBy(home -> WelcomeActivity.launchForResultWithSendFlag(home, false))).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Taps the button, fills the sign-in page it opens (tag, text pairs) and sends it. */
    private AlertDialog signIn(int button, String... fields) {
        welcome.findViewById(button).performClick();
        // The tapped button shows its page through the main looper, so idling lets the latest
        // dialog be that page.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog page = (AlertDialog) ShadowDialog.getLatestDialog();
        // fields alternates tag and text and so must hold an even count. Each pair fills the
        // EditText found by tag in the dialog's decor view.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) page.getWindow().getDecorView().findViewWithTag(fields[i])).setText(fields[i + 1]);
        }
        page.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The page is returned so callers can wait for a different dialog to replace it.
        return page;
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void type(Activity screen, int field, String text) {
        ((ValidationInputWidget) screen.findViewById(field)).setInputFieldText(text);
    }

    private ShadowActivity.IntentForResult awaitCompleteProfile() {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // Polls welcome's queue of intents started for result until one targets
        // CompleteProfileActivity. Each poll takes an entry off the queue, so earlier intents that
        // don't match are dropped. The one-slot array lets the lambda keep the intent it found.
        await(() -> (next[0] = shadowOf(welcome).getNextStartedActivityForResult()) != null
                && next[0].intent.getComponent().getClassName().equals(CompleteProfileActivity.class.getName()));
        return next[0];
    }

    @Test
    public void aSignUpIsEnrolledAndOnceConfirmedSignsInByEmailAndCloses() {
        AlertDialog page = signIn(R.id.navigation_button_register, "email", "ana@example.com", "password", "Secret-123",
                "givenName", "Ana", "familyName", "Lee", "postalCode", "67207");
        // A fresh sign-up is not signed in, and the next dialog is the unconfirmed-account
        // message.
        await(() -> ShadowDialog.getLatestDialog() != page);
        assertEquals("not confirmed yet", welcome.getString(R.string.auth_error_dialog_message_unconfirmed), dialogMessage());
        assertFalse(StandIn.session().isSignedIn());

        // Once StandIn confirms the account, signing in with the same email and password finishes
        // welcome with result 3. The family name and postal code given at sign-up are stored on
        // the profile.
        backend.stub.confirmAccount("ana@example.com");
        signIn(R.id.welcome_text_sign_in, "email", "ana@example.com", "password", "Secret-123");

        await(welcome::isFinishing);
        assertEquals(3, shadowOf(welcome).getResultCode());
        JsonObject me = backend.me();
        assertEquals("Lee", me.get("familyName").getAsString());
        assertEquals("67207", me.get("postalCode").getAsString());
    }

    @Test
    public void anEnrolledEmailIsRefusedWithItsOwnDialog() {
        AlertDialog page = signIn(R.id.navigation_button_register, "email", "pat@example.com", "password", "Secret-123",
                "givenName", "Pat", "familyName", "Lee", "postalCode", "67207");

        // This email is already enrolled on StandIn, so the sign-up is refused with the
        // email-already-exists message and welcome stays open and signed out.
        await(() -> ShadowDialog.getLatestDialog() != page);
        assertEquals(welcome.getString(R.string.edit_profile_dialog_message_email_already_exists), dialogMessage());
        assertFalse(welcome.isFinishing());
        assertFalse(StandIn.session().isSignedIn());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndBackIsIgnoredOnlyWhileAPageIsOpen() {
        AlertDialog page = signIn(R.id.welcome_text_sign_in, "email", "pat@example.com", "password", "wrong-password");

        await(() -> ShadowDialog.getLatestDialog() != page);
        // A wrong password on welcome yields the generic message, not a credential-specific one.
        assertEquals(welcome.getString(R.string.error_message_generic), dialogMessage());
        // The sign-in page is reopened, and back is ignored while it is open. After the page is
        // cancelled and the looper idled, back finishes the screen.
        welcome.findViewById(R.id.welcome_text_sign_in).performClick();
        welcome.onBackPressed();
        assertFalse("a sign-in page is open", welcome.isFinishing());
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        welcome.onBackPressed();
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aNewAppleAccountCompletesItsProfileBeforeTheScreenCloses() {
        // Provider sign-in pages take only an email.
        signIn(R.id.navigation_button_apple, "email", "sam@example.com");

        ShadowActivity.IntentForResult next = awaitCompleteProfile();
        assertEquals(3, next.requestCode);
        CompleteProfileActivity complete = Robolectric.buildActivity(CompleteProfileActivity.class, next.intent).setup().get();
        // The email field is hidden because the account already has the provider's email.
        assertEquals("enrolled with the provider's email", View.GONE, complete.findViewById(R.id.complete_profile_field_email).getVisibility());
        type(complete, R.id.complete_profile_field_first, "Sam");
        type(complete, R.id.complete_profile_field_last, "Ortiz");
        type(complete, R.id.complete_profile_field_zip, "67207");
        ((CheckBox) complete.findViewById(R.id.register_legal_checkbox)).setChecked(true);
        complete.findViewById(R.id.complete_profile_button_done).performClick();

        // Done stores the profile as completed under the provider's email. Passing
        // complete-profile's result back to welcome makes welcome finish with 3.
        await(complete::isFinishing);
        JsonObject me = backend.me();
        assertTrue(me.get("isProfileCompleted").getAsBoolean());
        assertEquals("Ortiz", me.get("familyName").getAsString());
        assertEquals("sam@example.com", me.get("emailAddress").getAsString());
        shadowOf(welcome).receiveResult(next.intent, shadowOf(complete).getResultCode(), null);
        assertTrue(welcome.isFinishing());
        assertEquals(3, shadowOf(welcome).getResultCode());
    }

    @Test
    public void leavingTheProfileOfANewFacebookAccountSignsOutAndClosesWelcome() {
        signIn(R.id.navigation_button_facebook, "email", "kim@example.com");
        ShadowActivity.IntentForResult next = awaitCompleteProfile();
        CompleteProfileActivity complete = Robolectric.buildActivity(CompleteProfileActivity.class, next.intent).setup().get();

        // Back on complete-profile asks for confirmation. Accepting signs out, and passing that
        // result to welcome closes it as well.
        complete.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        await(complete::isFinishing);
        assertFalse(StandIn.session().isSignedIn());
        shadowOf(welcome).receiveResult(next.intent, shadowOf(complete).getResultCode(), null);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void completeProfileFromHomeNeedsValidFieldsAndTheTerms() {
        signIn(R.id.navigation_button_facebook, "email", "lee@example.com");
        // The provider sign-in is only waited on here so that the account exists and its profile
        // can be edited directly.
        awaitCompleteProfile();
        // Only the given name is set through StandIn. The profile is then read back and passed to
        // start, as home does.
        backend.call("PUT", "profiles/me", "{\"givenName\":\"Lee\"}");
        Profile profile = backend.profile();
        // As the profile drawer's "complete your profile" row opens it (DashboardActivity.openCompleteProfile).
        CompleteProfileActivity complete = Robolectric.buildActivity(CompleteProfileActivity.class,
                StandIn.startedBy(home -> CompleteProfileActivity.start(home, profile))).setup().get();
        View done = complete.findViewById(R.id.complete_profile_button_done);
        // The screen is prefilled from the profile it was started with.
        assertEquals("Lee", ((ValidationInputWidget) complete.findViewById(R.id.complete_profile_field_first)).getInputFieldText());

        type(complete, R.id.complete_profile_field_last, "Park");
        // "6720" has four digits, so done stays disabled even with the terms accepted. It is
        // enabled only with a five-digit ZIP and the box checked.
        type(complete, R.id.complete_profile_field_zip, "6720");
        ((CheckBox) complete.findViewById(R.id.register_legal_checkbox)).setChecked(true);
        assertFalse("a ZIP code has five digits", done.isEnabled());
        type(complete, R.id.complete_profile_field_zip, "67207");
        ((CheckBox) complete.findViewById(R.id.register_legal_checkbox)).setChecked(false);
        assertFalse("the terms are not accepted", done.isEnabled());
        ((CheckBox) complete.findViewById(R.id.register_legal_checkbox)).setChecked(true);
        assertTrue(done.isEnabled());
        done.performClick();

        await(complete::isFinishing);
        assertEquals("Park", backend.me().get("familyName").getAsString());
    }
}
