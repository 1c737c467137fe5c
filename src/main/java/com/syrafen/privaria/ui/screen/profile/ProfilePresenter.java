/*
 * Drives the profile screen through a ProfileView that is attached and detached around its
 * lifetime. The last profile fetched from BffService is cached in a field. Edit, photo,
 * teacher-link and picture-update actions read that cache, so they see null until the first load
 * answers. The offers choice lives only in the "loginPrefs" shared preferences. Asynchronous
 * answers check for a detached view before touching it. Click handlers call the view directly and
 * assume it is attached.
 */
package com.syrafen.privaria.ui.screen.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.privaria.bff.mobile.client.model.Profile;
import com.privaria.bff.mobile.client.model.UpdatedProfilePicture;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.config.AppConfig;
import util.ActivityUtils;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;
import util.ProfileUtils;

import java.io.File;

import javax.inject.Inject;

import contract.ProfileView;
import pa.SessionManager;

/**
 * The signed-in user's profile: loads it, uploads or clears the picture, keeps the offers choice,
 * and signs out.
 */
public class ProfilePresenter {
    /** The longest side of an uploaded picture, in pixels. */
    static final int MAX_PICTURE_SIZE = 512;

    private final BffService bffService;
    private final SessionManager sessionManager;
    private final AppConfig appConfig;
    private final Context context;
    private final SharedPreferences preferences;
    private ProfileView view;
    /**
     * Null until refreshProfile's first successful answer.
     */
    private Profile profile;

    @Inject
    public ProfilePresenter(Context context, BffService bffService, SessionManager sessionManager, AppConfig appConfig) {
        this.context = context;
        this.bffService = bffService;
        this.sessionManager = sessionManager;
        this.appConfig = appConfig;
        this.preferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
    }

    public void attachView(ProfileView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void loadProfile() {
        // Defaults to checked when the user never chose.
        view.setOffersChecked(preferences.getBoolean("offersEnabled", true));
        refreshProfile();
    }

    public void refreshProfile() {
        bffService.getMe2(false, new MainThreadCallback<Profile>() {
            @Override
            protected void onAnswer(Profile loaded) {
                profile = loaded;
                // The answer can arrive after detachView, hence the null check.
                if (view != null) {
                    view.showProfile(loaded);
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                if (view != null) {
                    view.showError(null);
                }
            }
        });
    }

    public void onNewIntentReceived() {
        refreshProfile();
    }

    public void onEditProfileClicked() {
        // May pass null if the profile has not loaded yet.
        view.openEditProfile(profile);
    }

    public void onPhotoClicked() {
        boolean hasPicture = profile != null && profile.getProfilePictureUrl() != null;
        view.showPictureDialog(hasPicture);
    }

    public void onTransactionHistoryClicked() {
        view.openTransactionHistory();
    }

    /** Opens the teacher programme's sign-up page for this user. */
    public void onTeacherStatusClicked() {
        // Without a configured URL the click does nothing. When an email is known it is added as
        // an encoded "email" query parameter, keeping any parameters the URL already has.
        String url = appConfig.getTeacherSignupUrl();
        if (url != null) {
            String email = profile != null ? profile.getEmailAddress() : null;
            ActivityUtils.openUrl(context, email == null ? url
                    : android.net.Uri.parse(url).buildUpon().appendQueryParameter("email", email).build().toString());
        }
    }

    public void setOffersEnabled(boolean enabled) {
        // apply() writes in the background; the value is readable at once from the same
        // preferences.
        preferences.edit().putBoolean("offersEnabled", enabled).apply();
    }

    /** Scales the picture down to MAX_PICTURE_SIZE on its longer side; smaller ones stay. */
    public Bitmap prepareBitmap(Bitmap bitmap) {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= MAX_PICTURE_SIZE) {
            return bitmap;
        }
        // The float cast matters: integer division would give 0 for any larger image. For
        // 2048×1536, scale is 512/2048 = 0.25 and the result is 512×384.
        float scale = MAX_PICTURE_SIZE / (float) longest;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    public void uploadProfileImage(File file) {
        // Progress is hidden in both callbacks, but only while a view is attached.
        view.showProgress();
        bffService.setMyPicture2(file, new MainThreadCallback<UpdatedProfilePicture>() {
            @Override
            protected void onAnswer(UpdatedProfilePicture picture) {
                if (view == null) {
                    return;
                }
                view.hideProgress();
                // Updates the shown picture from the cached profile; if none is cached, reloads
                // the whole profile instead.
                if (profile != null) {
                    view.applyEditedProfile(picture.getProfilePictureUrl(), profile);
                } else {
                    refreshProfile();
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                if (view != null) {
                    view.hideProgress();
                    view.showError(null);
                }
            }
        });
    }

    public void removeProfilePicture() {
        view.showProgress();
        bffService.clearMyPicture2(new MainThreadCallback<Void>() {
            @Override
            protected void onAnswer(Void nothing) {
                if (view == null) {
                    return;
                }
                view.hideProgress();
                if (profile != null) {
                    // Passes null where the upload path passes the new picture URL. Nothing is
                    // refreshed when no profile is cached.
                    ProfileUtils.applyProfile(null, profile, appConfig, view);
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                if (view != null) {
                    view.hideProgress();
                    view.showError(null);
                }
            }
        });
    }

    public void onLogoutClicked() {
        view.showLogoutDialog();
    }

    public void cancelLogout() {
        view.dismissLogoutDialog();
    }

    /** Tells the backend while the call still carries the token; the session here ends with its answer. */
    public void confirmLogout() {
        // The view is dismissed and closed only once logOut calls back, and only if still
        // attached.
        sessionManager.logOut(bffService, () -> {
            if (view != null) {
                view.dismissLogoutDialog();
                view.finish();
            }
        });
    }
}
