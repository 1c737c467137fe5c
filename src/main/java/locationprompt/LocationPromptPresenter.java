package locationprompt;

import analytics.Analytics;

import javax.inject.Inject;

import location.LocationService;

/**
 * Asks for location: accept requests the permission, and a refusal made earlier sends the user to
 * the settings dialog instead; once granted, the location is followed.
 */
public class LocationPromptPresenter {
    private final Analytics analytics;
    private LocationPromptView view;
    private LocationService.Tracker tracker;
    private boolean requested;

    @Inject
    public LocationPromptPresenter(Analytics analytics) {
        this.analytics = analytics;
    }

    public void bindLocationTracker(LocationService.Tracker tracker) {
        this.tracker = tracker;
    }

    public void attach(LocationPromptView view) {
        this.view = view;
    }

    public void detach() {
        view = null;
    }

    /** With the permission already given there is nothing to ask. */
    public void start() {
        if (view.hasLocationPermission()) {
            tracker.start();
            view.onLocationPromptDismissed();
        }
    }

    public void onAccept() {
        analytics.trackEvent("onboarding", "locationPrompt", "click", "accept");
        if (view.hasLocationPermission()) {
            onPermissionGranted();
        } else if (requested) {
            view.showSettingsDialog();
        } else {
            requested = true;
            view.requestLocationPermission();
        }
    }

    public void onDeny() {
        analytics.trackEvent("onboarding", "locationPrompt", "click", "deny");
        view.onLocationPromptDismissed();
    }

    public void onPermissionGranted() {
        tracker.start();
        view.onLocationPromptDismissed();
    }

    /** A refused request leaves the prompt open: accepting again offers the settings. */
    public void onPermissionDenied() {
        analytics.trackEvent("onboarding", "locationPrompt", "permission", "denied");
    }
}
