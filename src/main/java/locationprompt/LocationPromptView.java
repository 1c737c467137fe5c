package locationprompt;

/**
 * The location prompt as its presenter drives it.
 */
public interface LocationPromptView {
    void showSettingsDialog();

    void onLocationPromptDismissed();

    void requestLocationPermission();

    boolean hasLocationPermission();
}
