package auth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.privaria.bff.mobile.client.model.AuthToken;
import com.privaria.bff.mobile.client.model.Authority;
import com.privaria.bff.mobile.client.model.EmailEnrollment;
import com.privaria.bff.mobile.client.model.LoginCredentials;
import com.privaria.bff.mobile.client.model.SocialEnrollment;
import com.privaria.bff.mobile.client.model.SocialLoginCredentials;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.R;

import java.io.IOException;
import java.util.Date;

import javax.inject.Inject;
import javax.inject.Singleton;

import auth.provider.HostedSignInProvider;
import common.bff.client.core.base.errors.ServerErrorException;
import common.bff.client.core.base.errors.UnconfirmedAccountException;
import g2.AuthException;
import pa.SessionManager;

/**
 * The app's stored settings around the session: the version code last run, and the maintenance
 * and order-ahead-disabled flags that the maintenance check sets. It also signs the user in: the
 * hosted sign-in pages collect the account, the backend exchanges it for a token, which starts
 * the session.
 */
@Singleton
public class AuthManager {
    private final SharedPreferences preferences;
    private final Context context;
    private final SessionManager sessionManager;
    private final BffService bffService;
    private final HostedSignInProvider signInProvider;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    @Inject
    public AuthManager(Context context, SessionManager sessionManager, BffService bffService) {
        preferences = context.getSharedPreferences("startup", Context.MODE_PRIVATE);
        this.context = context;
        this.sessionManager = sessionManager;
        this.bffService = bffService;
        this.signInProvider = new HostedSignInProvider();
    }

    /** -1 while no version code has been stored. */
    public int getStoredVersionCode() {
        return preferences.getInt("versionCode", -1);
    }

    public void setStoredVersionCode(int versionCode) {
        preferences.edit().putInt("versionCode", versionCode).apply();
    }

    public void setMaintenanceEnabled(boolean enabled) {
        preferences.edit().putBoolean("maintenanceEnabled", enabled).apply();
    }

    /** Order ahead is turned off while this is set. */
    public boolean isOaDisabled() {
        return preferences.getBoolean("oaDisabled", false);
    }

    public void setOaDisabled(boolean disabled) {
        preferences.edit().putBoolean("oaDisabled", disabled).apply();
    }

    /** Hears each change of these settings (such as the maintenance flags), on the main thread. */
    public void addListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void removeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    // region sign-in

    public enum AuthType { SIGN_UP, LOG_IN_EMAIL, LOG_IN_FACEBOOK, LOG_IN_APPLE }

    /** Hears once, on the main thread, how a sign-in ended. */
    public interface AuthCallback {
        void onSuccess();

        /** With an AuthException. */
        void onFailure(Exception e);
    }

    public String getClientId() {
        return context.getString(R.string.auth_client_id);
    }

    public String getDomain() {
        return context.getString(R.string.auth_domain);
    }

    public String getAudience() {
        return context.getString(R.string.auth_audience);
    }

    public String getScheme() {
        return context.getString(R.string.auth_scheme);
    }

    public String getUserGuidClaim() {
        return context.getString(R.string.auth_user_guid_claim);
    }

    /** Sign-in can start once the sign-in account (client and domain) is configured. */
    public boolean isReady() {
        return !getClientId().isEmpty() && !getDomain().isEmpty();
    }

    public boolean isAvailable() {
        return isReady();
    }

    public boolean isDarkThemeEnabled() {
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Opens the sign-in page for the type and exchanges what it collected for a session. */
    public void signIn(Activity activity, AuthCallback callback, AuthType type) {
        signInProvider.show(activity, page(type), new HostedSignInProvider.Callback() {
            @Override
            public void onSubmitted(HostedSignInProvider.Result page) {
                exchange(type, page, callback);
            }

            @Override
            public void onCancelled() {
                fail(callback, AuthException.cancelled());
            }
        });
    }

    /**
     * Asks the backend for a token: a log-in, an enrollment, or a provider's user, who is enrolled
     * the first time (the backend doesn't know the user: 404).
     */
    private void exchange(AuthType type, HostedSignInProvider.Result page, AuthCallback callback) {
        SessionStart start = new SessionStart(callback);
        switch (type) {
            case SIGN_UP:
                bffService.enroll2(new EmailEnrollment.Builder().setEmailAddress(page.email).setPassword(page.password)
                        .setGivenName(page.givenName).setFamilyName(page.familyName).setPostalCode(page.postalCode)
                        .build(), start);
                break;
            case LOG_IN_EMAIL:
                bffService.login2(new LoginCredentials(page.email, page.password), start);
                break;
            default:
                int authority = type == AuthType.LOG_IN_FACEBOOK ? Authority.FACEBOOK : 0;
                bffService.socialLogin2(new SocialLoginCredentials(new Authority(authority, page.userToken)),
                        new SessionStart(callback) {
                            @Override
                            public void onError(Throwable error) {
                                if (error instanceof ServerErrorException
                                        && ((ServerErrorException) error).getStatusCode() == 404) {
                                    bffService.socialEnroll2(new SocialEnrollment.Builder().setEmail(page.email).build(), start);
                                } else {
                                    super.onError(error);
                                }
                            }
                        });
        }
    }

    /**
     * A token the backend gives starts the session, unless it has already expired by this
     * device's clock, which then fails with the invalid_id_token_expiration message.
     */
    private class SessionStart implements BffService.ResultCallback<AuthToken> {
        private final AuthCallback callback;

        SessionStart(AuthCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(AuthToken token) {
            Date expiry = token.getTokenExpiry();
            if (expiry != null && expiry.before(new Date())) {
                fail(callback, new AuthException("invalidIdToken",
                        context.getString(R.string.invalid_id_token_expiration), null));
                return;
            }
            sessionManager.signIn(token);
            mainThread.post(callback::onSuccess);
        }

        @Override
        public void onContractError(BffService.Contract.ContractException error) {
            fail(callback, toAuthException(error));
        }

        @Override
        public void onNetworkError() {
            fail(callback, toAuthException(new IOException("The sign-in service can't be reached")));
        }

        @Override
        public void onError(Throwable error) {
            fail(callback, toAuthException(error instanceof Exception ? (Exception) error : new Exception(error)));
        }
    }

    public void login(Activity activity, AuthCallback callback, AuthType type) {
        signIn(activity, callback, type);
    }

    private void fail(AuthCallback callback, AuthException error) {
        mainThread.post(() -> callback.onFailure(error));
    }

    private static HostedSignInProvider.Page page(AuthType type) {
        switch (type) {
            case SIGN_UP:
                return HostedSignInProvider.Page.SIGN_UP;
            case LOG_IN_FACEBOOK:
                return HostedSignInProvider.Page.FACEBOOK;
            case LOG_IN_APPLE:
                return HostedSignInProvider.Page.APPLE;
            default:
                return HostedSignInProvider.Page.LOG_IN;
        }
    }

    private static AuthException toAuthException(Exception error) {
        if (error instanceof ServerErrorException) {
            return new AuthException(((ServerErrorException) error).getErrorCode(), error.getMessage(), error);
        }
        if (error instanceof UnconfirmedAccountException) {
            return new AuthException("unconfirmedAccount", error.getMessage(), error);
        }
        return new AuthException(null, error.getMessage(), error);
    }

    // endregion
}
