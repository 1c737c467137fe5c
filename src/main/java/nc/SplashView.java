package nc;

/**
 * The splash screen as its presenter drives it.
 */
public interface SplashView {
    /** Opens the home screen at once; true tells it the session is no longer valid. */
    void navigateToDashboard(boolean isOpenMainMenu);

    /** Opens the home screen and fades the splash out. */
    void onSplashFinished();
}
