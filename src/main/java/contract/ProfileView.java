package contract;

import com.privaria.bff.mobile.client.model.Profile;

/**
 * The profile screen as its presenter drives it.
 */
public interface ProfileView {
    void showProfile(Profile profile);

    void showProgress();

    void hideProgress();

    void loadProfileImage(String imageUrl, boolean isFacebookId);

    void showLogoutDialog();

    void dismissLogoutDialog();

    void openEditProfile(Profile profile);

    void openTransactionHistory();

    void setOffersChecked(boolean offersEnabled);

    /** Shows the profile with the picture now at profileImageFile. */
    void applyEditedProfile(String profileImageFile, Profile profile);

    /** The picture dialog; isEnabled offers removing the current picture. */
    void showPictureDialog(boolean isEnabled);

    void showError(String message);

    void finish();
}
