/*
 * Builds and keeps the profile drawer's view, wires each row to a DashboardView navigation call,
 * and fills it from the profile fetched through BffService. The view is inflated on the first call
 * to getView, resume or setOffersEnabled. showProfile does nothing until that view exists, and it
 * runs again once inflation is done. After a profile loads, the gift card count is fetched and
 * stored in StoreSettings. Row clicks are ignored once destroy has cleared the view.
 */
package sa;

import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.privaria.bff.mobile.client.model.Profile;
import com.privaria.bff.mobile.client.model.SvcList;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.R;
import com.syrafen.privaria.config.AppConfig;

import javax.inject.Inject;

import analytics.Analytics;
import da.DashboardView;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;
import m8.StoreSettings;
import notifications.NotificationTracker;
import zc.LocationPermissionHelper;

/**
 * The profile drawer: the signed-in user's name and picture with their account, rewards and
 * payment entries, or a way to sign in; help, legal terms, and the notification and location
 * switches. A location permission that changed while the app was away is reported to the
 * listener when the drawer opens.
 */
public class ProfilePresenter {
    /**
     * Told only of a change between two resume calls, never of the first reading.
     */
    public interface LocationListener {
        void onLocationChanged(boolean enabled);
    }

    private final Context context;
    private final BffService service;
    private final StoreSettings storeSettings;
    private final Analytics analytics;
    private final NotificationTracker notificationTracker;
    private final AppConfig appConfig;
    private DashboardView view;
    private View root;
    private Profile profile;
    private LocationListener locationListener;
    /**
     * Null until the first resume, so that first check only records the state without notifying.
     */
    private Boolean locationGranted;
    /**
     * Sent as the label of the drawer view event; it stays null until applyProfileTreatment is
     * called.
     */
    private String treatment;

    @Inject
    public ProfilePresenter(Context context, BffService service, StoreSettings storeSettings, Analytics analytics,
                            NotificationTracker notificationTracker, AppConfig appConfig) {
        this.context = context;
        this.service = service;
        this.storeSettings = storeSettings;
        this.analytics = analytics;
        this.notificationTracker = notificationTracker;
        this.appConfig = appConfig;
    }

    public void attach(DashboardView view) {
        this.view = view;
    }

    public void setLocationListener(LocationListener listener) {
        this.locationListener = listener;
    }

    public View getView() {
        // Inflated once with the app theme and no parent; later calls return the same view.
        if (root == null) {
            root = LayoutInflater.from(new ContextThemeWrapper(context, R.style.AppTheme))
                    .inflate(R.layout.dashboard_profile_drawer, null);
            click(R.id.profile_sign_in, () -> view.openWelcome());
            click(R.id.profile_complete, () -> view.openCompleteProfile(profile));
            // With notifications off, the rewards come after the push prompt, which is offered once.
            click(R.id.profile_rewards, () -> {
                if (!view.hasNotificationPermission() && !notificationTracker.isPromptShown()) {
                    view.openPushPrompt();
                } else {
                    view.openRewards(profile);
                }
            });
            click(R.id.profile_payment, () -> view.openPaymentMethods(appConfig.isCreditCardPaymentEnabled()));
            click(R.id.profile_account, () -> view.openProfile());
            // Without location the onboarding asks for it first; any answer goes on to the map.
            click(R.id.profile_stores, () -> {
                if (LocationPermissionHelper.INSTANCE.isGranted(context)) {
                    view.openStoreLocationMap();
                } else {
                    view.openStoreLocationOnboarding();
                }
            });
            click(R.id.profile_support, () -> view.openSupport());
            // Clickable only while the row is visible, which showProfile allows only for a
            // signed-in profile that has a legal status.
            click(R.id.profile_legal, () -> view.openLegalTerms(profile.getLegalStatus().getLegalUrl(),
                    profile.getLegalStatus().getPrivacyUrl()));
            click(R.id.profile_notifications, () -> view.requestNotificationPermission());
            click(R.id.profile_location, () -> view.openLocationPrompt());
            showProfile();
        }
        return root;
    }

    private void click(int id, Runnable action) {
        // The guard turns every row into a no-op after destroy clears the view.
        root.findViewById(id).setOnClickListener(v -> {
            if (view != null) {
                action.run();
            }
        });
    }

    public void start() {
        loadProfile();
    }

    /** The drawer opened. */
    public void resume() {
        analytics.track("profile", "drawer", "view", treatment);
        boolean granted = LocationPermissionHelper.INSTANCE.isGranted(context);
        // Example: granted was false at the last resume and is true now, so the listener gets
        // true; the same value both times notifies nothing.
        if (locationGranted != null && locationGranted != granted && locationListener != null) {
            locationListener.onLocationChanged(granted);
        }
        locationGranted = granted;
        // Makes sure root exists before the lookups below.
        getView();
        ((TextView) root.findViewById(R.id.profile_location))
                .setText(granted ? R.string.profile_location_on : R.string.profile_location_off);
        // The enable-notifications row shows only while an attached view reports no notification
        // permission.
        root.findViewById(R.id.profile_notifications)
                .setVisibility(view != null && !view.hasNotificationPermission() ? View.VISIBLE : View.GONE);
    }

    public void pause() {
    }

    public void stop() {
    }

    public void destroy() {
        view = null;
    }

    public void setOffersEnabled(boolean enabled) {
        // Inflating first lets this run before the drawer has ever been shown.
        getView();
        ((TextView) root.findViewById(R.id.profile_rewards))
                .setText(enabled ? R.string.profile_rewards_and_offers : R.string.profile_rewards);
    }

    public void applyProfileTreatment(String treatment) {
        this.treatment = treatment;
    }

    /**
     * Back from signing in (the welcome screen the sign-in row opens comes back as request 0) or
     * editing the profile: it is loaded again, and home's rewards follow the user.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these five request codes reload; any other request is ignored whatever its
        // resultCode.
        if (requestCode == 0 || requestCode == 3 || requestCode == 7 || requestCode == 21 || requestCode == 22) {
            loadProfile();
            // Rewards are refreshed at once, without waiting for the reloaded profile.
            view.refreshRewards();
        }
    }

    private void loadProfile() {
        // A successful answer replaces the profile, redraws and then fetches gift cards. A failure
        // clears the profile only when signedOut accepts the error, so other errors keep the last
        // profile shown.
        service.getMe2(false, new MainThreadCallback<Profile>() {
            @Override
            protected void onAnswer(Profile loaded) {
                profile = loaded;
                showProfile();
                loadCards();
            }

            @Override
            protected void onFailure(Throwable error) {
                if (signedOut(error)) {
                    profile = null;
                    showProfile();
                }
            }
        });
    }

    /** Keeps the gift card count the order button's mode depends on. */
    private void loadCards() {
        service.getSvcList2(new MainThreadCallback<SvcList>() {
            @Override
            protected void onAnswer(SvcList cards) {
                // A missing list, or a list without cards, counts as zero.
                storeSettings.setStoredValueCardCount(cards != null && cards.getCards() != null ? cards.getCards().size() : 0);
            }
        });
    }

    private void showProfile() {
        // Before the drawer is inflated there is nothing to update; getView calls this again after
        // wiring the rows.
        if (root == null) {
            return;
        }
        boolean signedIn = profile != null;
        ((TextView) root.findViewById(R.id.profile_name)).setText(signedIn
                ? profile.getFullDisplayName() : context.getString(R.string.profile_guest));
        root.findViewById(R.id.profile_sign_in).setVisibility(signedIn ? View.GONE : View.VISIBLE);
        // The rewards, payment and account rows hide together when signed out and show together
        // when signed in.
        for (int id : new int[]{R.id.profile_rewards, R.id.profile_payment, R.id.profile_account}) {
            root.findViewById(id).setVisibility(signedIn ? View.VISIBLE : View.GONE);
        }
        // A null completion flag counts as incomplete, so the complete-profile row shows.
        root.findViewById(R.id.profile_complete).setVisibility(
                signedIn && !Boolean.TRUE.equals(profile.getIsProfileCompleted()) ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.profile_legal).setVisibility(
                signedIn && profile.getLegalStatus() != null ? View.VISIBLE : View.GONE);
        if (view != null) {
            // When signed out, a null URL is passed to clear the picture.
            view.setProfileImage(signedIn ? profile.getProfilePictureUrl() : null, false);
        }
    }
}
