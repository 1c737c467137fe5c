/*
 * Exercises the account screens against a StandIn backend made new for each test. ProfileActivity
 * is started with the intent its start method builds, and EditProfileActivity either from the
 * profile's edit button or from its own start method. SupportActivity is covered as well. Most
 * tests sign in first, act through views and dialogs, and then check what was stored by reading
 * the profile back with backend.me(). The text and type helpers read or write validation widgets
 * and plain text views alike, and pictureDialog taps the picture and then one button of the dialog
 * that opens.
 */
package com.syrafen.privaria.account;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.editprofile.EditProfileActivity;
import com.syrafen.privaria.ui.screen.profile.ProfileActivity;
import com.syrafen.privaria.ui.screen.support.SupportActivity;
import com.syrafen.privaria.ui.widget.ValidationInputWidget;
import com.syrafen.privaria.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UncheckedIOException;

/** The account screen (profile drawer's account row), its edit screen and support, signed in to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    /**
     * Created in setUp and stopped in tearDown, so each test starts with a fresh StandIn and its
     * own data.
     */
    private StandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = new StandIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** As the drawer's account row opens it (DashboardActivity.openProfile), once it shows the user. */
    private ProfileActivity openProfile() {
        backend.signInAsPat();
        // The profile loads asynchronously, so the helper returns only once the name field is
        // filled; otherwise callers could read empty fields.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                StandIn.startedBy(home -> ProfileActivity.start(home, 7))).setup().get();
        await(() -> text(profile, R.id.profile_text_name).equals("Pat R."));
        return profile;
    }

    private static String text(Activity screen, int id) {
        View view = screen.findViewById(id);
        // Validation widgets keep their text in an inner field read through getInputFieldText; any
        // other view is cast to TextView, and a view of another type would throw
        // ClassCastException.
        return view instanceof ValidationInputWidget ? ((ValidationInputWidget) view).getInputFieldText()
                : ((TextView) view).getText().toString();
    }

    private static void type(Activity screen, int field, String text) {
        ((ValidationInputWidget) screen.findViewById(field)).setInputFieldText(text);
    }

    /** Taps the picture and then the dialog's button. */
    private static void pictureDialog(ProfileActivity profile, int button) {
        profile.findViewById(R.id.navigation_image_profile).performClick();
        // The button is looked up in the latest dialog, so this relies on the picture tap opening
        // its dialog at once.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void theProfileShowsTheUserAndItsEditScreenSavesTheChange() {
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.profile_button_edit).performClick();
        // The edit screen is built from the intent the edit button actually started, so the fields
        // are prefilled from whatever the profile screen put in its extras.
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        assertEquals("Pat", text(edit, R.id.edit_profile_field_first_name));
        assertEquals("pat@example.com", text(edit, R.id.edit_profile_field_email));
        assertEquals("67207", text(edit, R.id.edit_profile_field_zip));

        type(edit, R.id.edit_profile_field_last_name, "Lopez");
        edit.findViewById(R.id.edit_profile_button_update).performClick();

        // A one-element array lets the lambda store the started intent, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(edit).getNextStartedActivity()) != null);
        assertEquals(ProfileActivity.class.getName(), next[0].getComponent().getClassName());
        // The family name and the untouched phone number are both read back, checking the new
        // value and an existing one on the saved profile.
        assertEquals("Lopez", backend.me().get("familyName").getAsString());
        assertEquals("3165550100", backend.me().get("mobilePhone").getAsString());
    }

    @Test
    public void aProfileThatCannotLoadShowsOneErrorAndLoadsAgainWhenItComesBack() {
        backend.signInAsPat();
        ActivityController<ProfileActivity> screen = Robolectric.buildActivity(ProfileActivity.class,
                StandIn.startedBy(home -> ProfileActivity.start(home, 7)));
        // Stopping the stub before setup makes the very first profile load fail.
        backend.stub.stop();
        screen.setup();
        // Waits for exactly one error dialog from that failed load.
        await(() -> ShadowDialog.getShownDialogs().size() == 1);
        long settled = System.currentTimeMillis() + 500; // a second load's refusal would have come by then
        await(() -> System.currentTimeMillis() > settled);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Leaving and returning through pause, stop, restart, start and resume must trigger
        // another load; it fails the same way, so a second dialog appears.
        screen.pause().stop().restart().start().resume();
        await(() -> ShadowDialog.getShownDialogs().size() == 2);
    }

    @Test
    public void signingOutEndsTheSessionAtTheBackendToo() {
        ProfileActivity profile = openProfile();
        // The token is kept before signing out so it can be replayed once the session has ended.
        String token = StandIn.session().getToken().getValue();
        profile.findViewById(R.id.profile_button_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Finishing comes after the confirm button in the sign-out dialog is pressed and the
        // sign-out completes.
        await(profile::isFinishing);
        assertFalse(StandIn.session().isSignedIn());
        // Replaying the old token gets a 401, which shows the session was ended at the backend and
        // not only on the device; call wraps the IOException, whose message begins with the
        // status.
        UncheckedIOException refused = assertThrows(UncheckedIOException.class, () -> backend.call("GET", "profiles/me", token, null));
        assertTrue(refused.getMessage().startsWith("java.io.IOException: 401"));
    }

    @Test
    public void supportReportsNameTheCurrentStoreAndDoNotSellOpensTheConfiguredPage() {
        // Signs in at store 4133 so the support report can be checked for that store.
        backend.signInAt("4133");
        // As the drawer's support row opens it (DashboardActivity.openSupport).
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class, StandIn.startedBy(SupportActivity::start)).setup().get();
        Intent[] opened = new Intent[1];
        // The tap is repeated on each poll until an activity start is recorded, since the first
        // taps may start nothing.
        await(() -> {
            support.findViewById(R.id.support_button_do_not_sell_info).performClick();
            return (opened[0] = shadowOf(support).getNextStartedActivity()) != null;
        });
        assertEquals(backend.stub.getBaseUrl().replace("/mobile-bff/", "/legal/do-not-sell"), opened[0].getDataString());

        // The long press on the version text comes before the report button is tapped.
        support.findViewById(R.id.support_text_app_version).performLongClick();
        await(() -> {
            support.findViewById(R.id.debug_button_report_issue).performClick();
            opened[0] = shadowOf(support).getNextStartedActivity();
            // Polls until a started intent's EXTRA_TEXT names the current store, repeating the tap
            // each time.
            return opened[0] != null && opened[0].getStringExtra(Intent.EXTRA_TEXT).contains("Store: 4133");
        });
        // signed in, though the app may not know where the device is
        assertTrue(opened[0].getStringExtra(Intent.EXTRA_TEXT).contains("Authenticated: true"));
    }

    @Test
    public void aPickedPictureIsUploadedAndCanBeRemovedAgain() {
        ProfileActivity profile = openProfile();
        pictureDialog(profile, R.id.profile_dialog_picture_button_gallery);
        ShadowActivity.IntentForResult picker = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 40x30 PNG is encoded so that the picked content decodes as an image.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/picked/1");
        // Registers the PNG bytes under the content URI, so the activity's ContentResolver can
        // open it as it would a gallery pick.
        shadowOf(profile.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));

        // RESULT_OK with the picked URI as data is the answer a gallery picker would deliver.
        shadowOf(profile).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // The URL must be a JSON primitive, not merely present, because removing the picture later
        // sets the field to JSON null.
        await(() -> backend.me().has("profilePictureUrl") && backend.me().get("profilePictureUrl").isJsonPrimitive());
        await(() -> profile.findViewById(R.id.navigation_image_profile).getVisibility() == View.VISIBLE);
        pictureDialog(profile, R.id.profile_dialog_picture_button_remove);
        // Removal is detected as the stored picture URL turning into JSON null.
        await(() -> backend.me().get("profilePictureUrl").isJsonNull());
    }

    @Test
    public void editRefusesABadZipAndAnEmailAnotherAccountHas() {
        // Enrolls a second account first, so its email is already taken when the edit tries to use
        // it.
        backend.call("POST", "enroll", "{\"emailAddress\":\"ana@example.com\",\"password\":\"Secret-123\"}");
        backend.signInAsPat();
        // As the account screen opens it with the profile it loaded (ProfileActivity.openEditProfile).
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class,
                StandIn.startedBy(profile -> EditProfileActivity.start(profile, backend.profile()))).setup().get();
        View update = edit.findViewById(R.id.edit_profile_button_update);

        // A three-digit ZIP leaves Update disabled; the five-digit one that follows, with the
        // other fields valid, enables it again.
        type(edit, R.id.edit_profile_field_zip, "672");
        assertFalse("a ZIP code has five digits", update.isEnabled());
        type(edit, R.id.edit_profile_field_zip, "67207");
        type(edit, R.id.edit_profile_field_email, "ana@example.com");
        assertTrue(update.isEnabled());
        update.performClick();

        // The refusal arrives asynchronously as a dialog, so its message is read only after it
        // appears.
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(edit.getString(R.string.edit_profile_dialog_message_email_already_exists),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The stored email is unchanged and the screen stays open, so the refusal saved nothing.
        assertEquals("pat@example.com", backend.me().get("emailAddress").getAsString());
        assertFalse(edit.isFinishing());
    }
}
