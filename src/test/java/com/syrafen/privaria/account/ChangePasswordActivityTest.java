/*
 * Drives ChangePasswordActivity under Robolectric, with a new FakeBackend created for each test.
 * The type helper fills both password fields, and dialogMessage reads the outcome from the latest
 * dialog. The tests cover four cases: a save that sends both passwords in the request body, a weak
 * new password that leaves Save disabled, a reused password refused before any request, and a 400
 * answer carrying an invalidPassword code, which is reported as a bad-password dialog.
 */
package com.syrafen.privaria.account;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.testing.FakeBackend;
import com.syrafen.privaria.ui.screen.changepassword.ChangePasswordActivity;
import com.syrafen.privaria.ui.widget.ValidationPasswordInputWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    /**
     * A new instance per test, created before the activity in setUp and shut down in tearDown.
     */
    private FakeBackend backend;
    private ChangePasswordActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = new FakeBackend();
        activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Sets the inner input fields of both validation widgets; the Save button's enabled state
     * follows from these texts, as the weak-password test shows.
     */
    private void type(String oldPassword, String newPassword) {
        ((ValidationPasswordInputWidget) activity.findViewById(R.id.change_password_field_old_password)).getInputField().setText(oldPassword);
        ((ValidationPasswordInputWidget) activity.findViewById(R.id.change_password_field_new_password)).getInputField().setText(newPassword);
    }

    private String dialogMessage() {
        // Reads the standard message view of the most recent dialog; with no dialog shown yet
        // getLatestDialog gives null and this throws, so callers wait for a dialog first.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void savesTheNewPassword() throws Exception {
        type("Sunshine-2026", "Moonlight-2027");
        assertTrue(activity.findViewById(R.id.change_password_button_save).isEnabled());
        // Registered before the click so the answer exists when the request arrives; 204 with an
        // empty body is the success reply.
        backend.on("POST sessions/passwordChange", 204, "");

        activity.findViewById(R.id.change_password_button_save).performClick();

        // The save finishes asynchronously, so the body and dialog are read only after a dialog
        // has appeared.
        await(() -> ShadowDialog.getLatestDialog() != null);
        String body = backend.bodyOf("POST sessions/passwordChange");
        // The JSON fields are matched as substrings, so their order and any extra fields in the
        // body do not affect the check.
        assertTrue(body.contains("\"currentPassword\":\"Sunshine-2026\"") && body.contains("\"newPassword\":\"Moonlight-2027\""));
        assertEquals(activity.getString(R.string.change_password_dialog_success_message), dialogMessage());
    }

    @Test
    public void aWeakNewPasswordKeepsSaveOff() {
        type("Sunshine-2026", "short");

        assertFalse(activity.findViewById(R.id.change_password_button_save).isEnabled());
    }

    @Test
    public void theSamePasswordAgainIsRefusedWithoutAsking() {
        type("Sunshine-2026", "Sunshine-2026");

        activity.findViewById(R.id.change_password_button_save).performClick();
        // Draining the main looper runs the work the click posted; no answer is registered, so an
        // empty request list shows the reuse check happens before anything is sent.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("nothing is sent", backend.requests.isEmpty());
        assertEquals(activity.getString(R.string.change_password_dialog_reuse_error_message), dialogMessage());
    }

    @Test
    public void aWrongCurrentPasswordIsReported() throws Exception {
        type("Wrong-0000", "Moonlight-2027");
        // A 400 with the invalidPassword code is the reply that must map to the bad-password
        // message rather than a generic error.
        backend.on("POST sessions/passwordChange", 400, "{\"errors\":[{\"code\":\"invalidPassword\"}]}");

        activity.findViewById(R.id.change_password_button_save).performClick();

        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(activity.getString(R.string.change_password_dialog_badpassword_message), dialogMessage());
    }
}
