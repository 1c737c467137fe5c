// Stand-in: the hosted sign-in pages (email log-in and sign-up, Facebook, Sign in with Apple) that
// the app's AuthManager hands the user to; not a real identity provider or SDK. Each page is a
// plain dialog that asks for the account and gives back what it collected; the app makes the
// backend calls itself. The stand-in's providers name their user by the account's email.
package auth.provider;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

public class HostedSignInProvider {
    public enum Page { LOG_IN, SIGN_UP, FACEBOOK, APPLE }

    /** What a page collected; what it doesn't ask for is null. */
    public static final class Result {
        public final String email;
        public final String password;
        public final String givenName;
        public final String familyName;
        public final String postalCode;
        /** The provider's token for its user (Facebook and Apple pages). */
        public final String userToken;

        Result(String email, String password, String givenName, String familyName, String postalCode, String userToken) {
            this.email = email;
            this.password = password;
            this.givenName = givenName;
            this.familyName = familyName;
            this.postalCode = postalCode;
            this.userToken = userToken;
        }
    }

    /** Answers on the main thread. */
    public interface Callback {
        void onSubmitted(Result result);

        void onCancelled();
    }

    /** Shows the page; the fields carry the tags email, password, givenName, familyName, postalCode. */
    public AlertDialog show(Activity activity, Page page, Callback callback) {
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        EditText email = field(activity, form, "email", "Email", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        EditText password = null;
        EditText givenName = null;
        EditText familyName = null;
        EditText postalCode = null;
        if (page == Page.LOG_IN || page == Page.SIGN_UP) {
            password = field(activity, form, "password", "Password", InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        if (page == Page.SIGN_UP) {
            givenName = field(activity, form, "givenName", "First name", InputType.TYPE_CLASS_TEXT);
            familyName = field(activity, form, "familyName", "Last name", InputType.TYPE_CLASS_TEXT);
            postalCode = field(activity, form, "postalCode", "ZIP code", InputType.TYPE_CLASS_NUMBER);
        }
        final EditText passwordField = password;
        final EditText givenNameField = givenName;
        final EditText familyNameField = familyName;
        final EditText postalCodeField = postalCode;
        boolean provider = page == Page.FACEBOOK || page == Page.APPLE;
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title(page))
                .setView(form)
                .setPositiveButton("Continue", (d, which) -> callback.onSubmitted(new Result(text(email),
                        text(passwordField), text(givenNameField), text(familyNameField), text(postalCodeField),
                        provider ? text(email) : null)))
                .setNegativeButton("Cancel", (d, which) -> callback.onCancelled())
                .setOnCancelListener(d -> callback.onCancelled())
                .create();
        dialog.show();
        return dialog;
    }

    private static String title(Page page) {
        switch (page) {
            case SIGN_UP:
                return "Create your account";
            case FACEBOOK:
                return "Continue with Facebook";
            case APPLE:
                return "Sign in with Apple";
            default:
                return "Log in";
        }
    }

    private static EditText field(Activity activity, LinearLayout form, String tag, String hint, int type) {
        EditText field = new EditText(activity);
        field.setTag(tag);
        field.setHint(hint);
        field.setInputType(type == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS || type == InputType.TYPE_TEXT_VARIATION_PASSWORD
                ? InputType.TYPE_CLASS_TEXT | type : type);
        form.addView(field);
        return field;
    }

    private static String text(EditText field) {
        return field == null ? null : field.getText().toString().trim();
    }
}
