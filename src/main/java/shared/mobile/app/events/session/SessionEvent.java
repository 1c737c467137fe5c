package shared.mobile.app.events.session;

/**
 * A change of the user's session: signed in or signed out. Screens hear of it through
 * BaseActivity.handleEvent.
 */
public class SessionEvent {
    private final boolean signedIn;

    public SessionEvent(boolean signedIn) {
        this.signedIn = signedIn;
    }

    public boolean isSignedIn() {
        return signedIn;
    }
}
