package v9;

import android.content.Intent;

import com.privaria.bff.mobile.client.model.Profile;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;

import javax.inject.Inject;

/**
 * Sends a gift link on once the user is signed in: the profile is asked for, and a refused
 * session (403) offers to sign in. Coming back signed in goes on with the same gift; coming back
 * otherwise closes the link.
 */
public class AcceptGiftDispatcherPresenter {
    private final BffService bffService;
    private AcceptGiftDispatcherView view;
    private String giftId;

    @Inject
    public AcceptGiftDispatcherPresenter(BffService bffService) {
        this.bffService = bffService;
    }

    public void attach(AcceptGiftDispatcherView view) {
        this.view = view;
    }

    public void detach() {
        view = null;
    }

    public void onIntentData(String id) {
        giftId = id;
        checkSignedIn();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The welcome screen, started with its send-result flag, answers 3 once the user is signed in.
        if (resultCode == 3) {
            checkSignedIn();
        } else {
            view.finish();
        }
    }

    private void checkSignedIn() {
        bffService.getMe2(false, new MainThreadCallback<Profile>() {
            @Override
            protected void onAnswer(Profile profile) {
                if (view != null) {
                    view.onLoggedIn(profile, giftId);
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                if (view != null) {
                    view.showNotLoggedInError();
                }
            }
        });
    }
}
