// Stand-in: the hosted sign-in pages (email log-in and sign-up, Facebook, Sign in with Apple) that
// the app's AuthManager hands the user to; not a real identity provider or SDK. Each page is a
// plain dialog that asks for the account, and the sign-in happens against the backend's accounts
// through BffService (login2, enroll2, socialLogin2, socialEnroll2).
package auth.provider;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.privaria.bff.mobile.client.model.Authority;
import com.privaria.bff.mobile.client.model.AuthToken;
import com.privaria.bff.mobile.client.model.EmailEnrollment;
import com.privaria.bff.mobile.client.model.LoginCredentials;
import com.privaria.bff.mobile.client.model.SocialEnrollment;
import com.privaria.bff.mobile.client.model.SocialLoginCredentials;
import com.privaria.bff.mobile.client.service.BffService;

import java.io.IOException;

import common.bff.client.core.base.errors.ServerErrorException;

public class HostedSignInProvider {
    public enum Page { LOG_IN, SIGN_UP, FACEBOOK, APPLE }

    /** Answers on the backend client's thread, or on the main thread for a cancel. */
    public interface Callback {
        void onSignedIn(AuthToken token);

        void onError(Exception error);

        void onCancelled();
    }

    private final BffService bffService;

    public HostedSignInProvider(BffService bffService) {
        this.bffService = bffService;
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
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title(page))
                .setView(form)
                .setPositiveButton("Continue", (d, which) -> submit(page, text(email), text(passwordField),
                        text(givenNameField), text(familyNameField), text(postalCodeField), callback))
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

    private void submit(Page page, String email, String password, String givenName, String familyName,
                        String postalCode, Callback callback) {
        BffService.ResultCallback<AuthToken> answer = answer(callback);
        switch (page) {
            case LOG_IN:
                bffService.login2(new LoginCredentials(email, password), answer);
                break;
            case SIGN_UP:
                bffService.enroll2(new EmailEnrollment.Builder().setEmailAddress(email).setPassword(password)
                        .setGivenName(givenName).setFamilyName(familyName).setPostalCode(postalCode).build(), answer);
                break;
            default:
                // The social account is named by its email; Facebook's authority carries the name
                // "Facebook", Apple's none. An account the backend doesn't know yet is enrolled.
                int type = page == Page.FACEBOOK ? Authority.FACEBOOK : 0;
                bffService.socialLogin2(new SocialLoginCredentials(new Authority(type, email)),
                        new Answer(callback) {
                            @Override
                            public void onError(Throwable error) {
                                if (error instanceof ServerErrorException
                                        && ((ServerErrorException) error).getStatusCode() == 404) {
                                    bffService.socialEnroll2(new SocialEnrollment.Builder().setEmail(email).build(), answer);
                                } else {
                                    super.onError(error);
                                }
                            }
                        });
        }
    }

    private static BffService.ResultCallback<AuthToken> answer(Callback callback) {
        return new Answer(callback);
    }

    private static class Answer implements BffService.ResultCallback<AuthToken> {
        private final Callback callback;

        Answer(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(AuthToken result) {
            callback.onSignedIn(result);
        }

        @Override
        public void onContractError(BffService.Contract.ContractException error) {
            callback.onError(error);
        }

        @Override
        public void onNetworkError() {
            callback.onError(new IOException("The sign-in service can't be reached"));
        }

        @Override
        public void onError(Throwable error) {
            callback.onError(error instanceof Exception ? (Exception) error : new Exception(error));
        }
    }
}
