/*
 * Opens RegisterAccountActivity from the debug screen list by clicking the button labelled with
 * its class name, then building the screen from the intent that click started. Each test runs
 * against a new StandIn. The fill helper enters a fixed name and ZIP along with the given email
 * and password. Join stays disabled until the terms box is ticked and the password passes
 * validation. The tests check that enrolling shows the unconfirmed-account dialog without signing
 * in, that the account can sign in once StandIn confirms it, and that an already-enrolled email is
 * refused while Join stays available.
 */
package com.syrafen.privaria.account;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.debug.DebugScreenListActivity;
import com.syrafen.privaria.ui.screen.registeraccount.RegisterAccountActivity;
import com.syrafen.privaria.ui.widget.ValidationInputWidget;
import com.syrafen.privaria.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The sign-up form, which only the debug screen list opens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAccountActivityTest {
    private StandIn backend;
    private RegisterAccountActivity screen;
    private View join;

    @Before
    public void setUp() throws Exception {
        backend = new StandIn();
        DebugScreenListActivity list = Robolectric.buildActivity(DebugScreenListActivity.class).setup().get();
        ViewGroup buttons = list.findViewById(R.id.debug_screen_list_container);
        // Scans every child of the list's container for a button with matching text; each child is
        // cast to Button. If none matches, nothing is started and the intent read next is null.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if ("RegisterAccountActivity".contentEquals(((Button) buttons.getChildAt(i)).getText())) {
                buttons.getChildAt(i).performClick();
            }
        }
        Intent opened = shadowOf(list).getNextStartedActivity();
        // Built from the intent the list really started, so any extras it adds reach the screen.
        screen = Robolectric.buildActivity(RegisterAccountActivity.class, opened).setup().get();
        // Kept in a field because both tests check Join's enabled state several times.
        join = screen.findViewById(R.id.register_account_button_join);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void fill(String email, String password) {
        ((ValidationInputWidget) screen.findViewById(R.id.register_field_first)).setInputFieldText("Ana");
        ((ValidationInputWidget) screen.findViewById(R.id.register_field_last)).setInputFieldText("Lee");
        ((ValidationInputWidget) screen.findViewById(R.id.register_field_email)).setInputFieldText(email);
        ((ValidationInputWidget) screen.findViewById(R.id.register_field_zip)).setInputFieldText("67207");
        ((ValidationInputWidget) screen.findViewById(R.id.register_field_password)).setInputFieldText(password);
    }

    @Test
    public void joiningEnrollsTheAccountAndAsksToConfirmItWithoutASession() {
        fill("ana@example.com", "Secret-123");
        assertFalse("the terms are not accepted", join.isEnabled());
        ((CheckBox) screen.findViewById(R.id.register_legal_checkbox)).setChecked(true);
        assertTrue(join.isEnabled());

        join.performClick();

        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(screen.getString(R.string.auth_error_dialog_message_unconfirmed),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Enrolling creates no session, and no home screen is started.
        assertFalse(StandIn.session().isSignedIn());
        assertNull("home is not opened", shadowOf(screen).getNextStartedActivity());
        // confirmAccount marks the email as confirmed, so the sign-in that follows is allowed.
        backend.stub.confirmAccount("ana@example.com");
        backend.signInApp("ana@example.com", "Secret-123");
        JsonObject me = backend.me();
        assertEquals("ana@example.com", me.get("emailAddress").getAsString());
        assertEquals("Lee", me.get("familyName").getAsString());
        // The enrollment's fields complete the profile, so no separate profile step is needed
        // after signing in.
        assertTrue(me.get("isProfileCompleted").getAsBoolean());
    }

    @Test
    public void aShortPasswordKeepsJoinOffAndAnEnrolledEmailIsRefused() {
        ((CheckBox) screen.findViewById(R.id.register_legal_checkbox)).setChecked(true);
        // The terms are ticked first, so here only the six-character password can keep Join
        // disabled.
        fill("pat@example.com", "Short1");
        assertFalse(join.isEnabled());
        ((ValidationInputWidget) screen.findViewById(R.id.register_field_password)).setInputFieldText("Secret-123");

        join.performClick();

        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(screen.getString(R.string.auth_error_dialog_message_user_exists),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(StandIn.session().isSignedIn());
        // After the refusal Join is enabled again, so the email can be corrected and the form sent
        // again.
        assertTrue("join can be tried again", join.isEnabled());
    }
}
