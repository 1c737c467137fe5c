package qc;

/**
 * Asks the user to let the app use the device location for finding stores.
 */
public interface StoreLocationOnboardingView {
    void playAnimation();

    void requestLocationPermission();

    void finishWithResult(int result);
}
