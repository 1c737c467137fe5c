package v9;

import com.privaria.bff.mobile.client.model.Profile;

/**
 * The gift link dispatcher as its presenter sees it.
 */
public interface AcceptGiftDispatcherView {
    void showNotLoggedInError();

    void openWelcome();

    void onLoggedIn(Profile profile, String id);

    void finish();
}
