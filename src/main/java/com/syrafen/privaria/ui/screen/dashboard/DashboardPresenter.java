/*
 * Runs the home screen's logic between attach and onDestroyed. attach registers the settings
 * listener, the connectivity receiver and a promo view adapter, and onDestroyed removes all three
 * and clears the view, so the two calls must come in pairs. Links go through handleDeepLink to the
 * reward, order/promo and menu handlers, which run backend or menu loads. Every async answer
 * checks view before using it. A promo code from a link is checked here first, then applied
 * through PromoCodePresenter, which reports back through PromoCodeHome.
 */
package com.syrafen.privaria.ui.screen.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.format.DateFormat;

import com.privaria.bff.mobile.client.model.FoodCategory;
import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.Offer;
import com.privaria.bff.mobile.client.model.OrderRestoration;
import com.privaria.bff.mobile.client.model.PromoCode;
import com.privaria.bff.mobile.client.model.PromoCodeRequest;
import com.privaria.bff.mobile.client.model.RewardList;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.analytics.AnalyticsEvent;
import com.syrafen.privaria.split.TreatmentValue;
import com.syrafen.privaria.ui.screen.promocode.PromoCodePresenter;

import java.util.Map;
import java.util.TimeZone;

import javax.inject.Inject;

import analytics.Analytics;
import auth.AuthManager;
import b9.OrderTracker;
import common.bff.client.core.base.errors.ServerErrorException;
import da.DashboardView;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;
import fa.MenuRepository;
import location.LocationProvider;
import m8.StoreSettings;
import nc.VersionStatus;
import promo.PromoCodeView;
import zc.LocationPermissionHelper;

/**
 * The home screen's own logic: the order button and what the current order shows on it, the
 * version dialogs, deep links (promo codes, rewards, menu categories, customised orders) and the
 * first-run tooltip.
 */
public class DashboardPresenter {
    private final Context context;
    private final BffService service;
    private final VersionStatus versionStatus;
    private final MenuRepository menus;
    private final LocationProvider locationProvider;
    private final AuthManager authManager;
    private final StoreSettings storeSettings;
    private final Analytics analytics;
    private final PromoCodePresenter promoCodes;
    private DashboardView view;
    private OrderTracker.OrderLifecycle orderLifecycle;
    private TreatmentValue dashboardConfig;
    private boolean forceUpdateShown;
    /** The maintenance check switched order ahead off or on again: the order button follows at once. */
    private final SharedPreferences.OnSharedPreferenceChangeListener settingsListener = (preferences, key) -> {
        if (view != null) {
            onTreatmentLoaded();
        }
    };
    /** The device lost or found its network again: home shows or drops its offline notice. */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (view != null) {
                // The extra is true when the device has no network; when it is missing, false is
                // read and the offline notice is hidden.
                view.setOfflineMode(intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
            }
        }
    };

    @Inject
    public DashboardPresenter(Context context, BffService service, VersionStatus versionStatus, MenuRepository menus,
                              LocationProvider locationProvider, AuthManager authManager, StoreSettings storeSettings,
                              Analytics analytics, PromoCodePresenter promoCodes) {
        this.context = context;
        this.service = service;
        this.versionStatus = versionStatus;
        this.menus = menus;
        this.locationProvider = locationProvider;
        this.authManager = authManager;
        this.storeSettings = storeSettings;
        this.analytics = analytics;
        this.promoCodes = promoCodes;
    }

    public void attach(DashboardView view) {
        this.view = view;
        authManager.addListener(settingsListener);
        // PromoCodeHome turns PromoCodePresenter's dialog calls into home screen dialogs.
        promoCodes.attachView(new PromoCodeHome());
        context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** A session the start found invalid sends the user to sign in; a link opens what it names. */
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // An intent can carry both the flag and a link. In that case the welcome screen opens and
        // the link is still handled.
        if (intent.getBooleanExtra("INVALID_SESSION", false)) {
            view.openWelcome();
        }
        if (intent.getData() != null) {
            Uri uri = intent.getData();
            // Clearing the data means that handling the same Intent object again does not open the
            // link a second time.
            intent.setData(null);
            view.onDeepLink(uri);
        }
    }

    public void setOrderLifecycle(OrderTracker.OrderLifecycle orderLifecycle) {
        this.orderLifecycle = orderLifecycle;
        // From here on, onOrderChanged runs for every order update.
        orderLifecycle.addListener(this::onOrderChanged);
    }

    /**
     * An order ahead shows its pickup time, an open visit its stall on the expanded button, and
     * no order the plain button.
     */
    private void onOrderChanged(OrderRestoration restoration) {
        if (view == null) {
            return;
        }
        // An order request takes priority over an active visit. When neither applies, the button
        // is reset to mode 0.
        if (restoration != null && restoration.getOrderRequest() != null) {
            java.util.Date pickup = restoration.getOrderRequest().getPickupTime();
            // A null item list counts as 0 items.
            int items = restoration.getOrderRequest().getItems() != null ? restoration.getOrderRequest().getItems().size() : 0;
            // The time follows the device's 12- or 24-hour setting. A missing pickup time sends
            // null text.
            view.showPickupTime(pickup != null ? DateFormat.getTimeFormat(context).format(pickup) : null, items);
        } else if (OrderTracker.isActive(restoration)) {
            view.showOrderButton();
            view.updateOrderCount(restoration.getVisit().getLocator());
        } else {
            view.setOrderButtonMode(0);
        }
    }

    public void onResumed() {
    }

    /** A required update is shown once per home screen (its dialog stays up); an offered one once. */
    public void onShownScreen() {
        // Once the required-update dialog has been shown, later visits fall through to the update
        // offer check.
        if (versionStatus.isUpdateRequired() && !forceUpdateShown) {
            forceUpdateShown = true;
            view.showForceUpdate();
        } else if (versionStatus.takeUpdateOffer()) {
            view.showNewVersionDialog();
        }
    }

    public void onStopped() {
    }

    /**
     * Teardown mirrors attach. After view is nulled, pending callbacks and the post helper drop
     * their work.
     */
    public void onDestroyed() {
        authManager.removeListener(settingsListener);
        context.unregisterReceiver(connectivityReceiver);
        promoCodes.detachView();
        view = null;
    }

    /** The splits are known: the order button works unless order ahead is switched off. */
    public void onTreatmentLoaded() {
        // isOaDisabled is read at call time, which is why the settings listener can simply call
        // this again.
        view.setOrderButtonEnabled(!authManager.isOaDisabled());
    }

    public void applyDashboardTreatment(String treatment, TreatmentValue config) {
        // Only the config is kept, for onOnboardingEnded. The treatment text is not stored.
        dashboardConfig = config;
    }

    /** Ordering needs the location to find a store; without permission the user is asked first. */
    public void onOrderTapped(boolean orderAheadEnabled) {
        // The last label records whether order ahead was on when the button was tapped.
        analytics.track("order", "dashboard", "click", orderAheadEnabled ? "orderAhead" : "order");
        // Without location permission the prompt opens instead of the drawer.
        if (!LocationPermissionHelper.INSTANCE.isGranted(context)) {
            view.openLocationPrompt();
        } else {
            view.toggleOrderDrawer(false);
        }
    }

    public void onOrderPillTapped() {
        view.openOrderDrawer();
    }

    public void onProfileTapped() {
        view.toggleProfileDrawer();
    }

    /** The debug screens are open only in debuggable builds. */
    public void onActionButtonLongTapped() {
        // The flag is tested by bit, so any build with FLAG_DEBUGGABLE set opens the debug
        // screens.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            view.openDebug();
        }
    }

    public void onFoodMenuOpened() {
        analytics.track("menu", "dashboard", "click", "category");
    }

    public void onFoodItemSelected(FoodItem item, String categoryId, boolean orderEnabled, String[] modifiers,
                                   String comboId, boolean localMenu) {
        view.openFoodDetailItem(item, categoryId, orderEnabled, modifiers, comboId, localMenu);
    }

    /** A customised order from a link: its item opens ready to add to the bag. */
    public void openCustomizedItem(FoodItem item, String categoryId, String[] modifiers, String comboId, boolean localMenu) {
        view.openFoodDetailItem(item, categoryId, true, modifiers, comboId, localMenu);
    }

    public void clearOrderState() {
        view.setOrderLoading(false);
    }

    public void onOrderDrawerClosed() {
        analytics.track("order", "dashboard", "close", "orderDrawer");
    }

    public void onOrderDrawerDragging() {
        analytics.track("order", "dashboard", "drag", "orderDrawer");
    }

    public void onBackPressed() {
        analytics.track("navigation", "dashboard", "click", "back");
    }

    /** After the first-run reveal a tooltip explains the order button. */
    public void onOnboardingEnded() {
        // The config {"tooltipMessage":"Hi"} shows "Hi". Gson reads a number such as 3 as a
        // Double, so the text would be "3.0". No config, a non-object config or a missing key
        // shows the default tooltip.
        Map<String, Object> config = dashboardConfig != null ? dashboardConfig.toMap() : null;
        Object message = config != null ? config.get("tooltipMessage") : null;
        if (message != null) {
            view.openCustomTooltip(message.toString());
        } else {
            view.openTooltip();
        }
    }

    /** Back from another screen: the order may have changed there. */
    public void onActivityFinished() {
        // orderLifecycle stays null until setOrderLifecycle is called, so a return before then
        // refreshes nothing.
        if (orderLifecycle != null) {
            orderLifecycle.refresh();
        }
    }

    /** A screen found the session invalid: back to the bare home screen, and to sign in. */
    public void goHome() {
        // The screen resets first, so the welcome screen opens over a bare home screen.
        view.resetToHome();
        view.closeOrderDrawer();
        view.openWelcome();
    }

    public void selectLocationAction() {
        view.openStoreMapOrder(locationProvider,
                new AnalyticsEvent("order", "dashboard", "click", "selectLocation", null));
    }

    public void onLocationChanged() {
        view.loadHome();
    }

    /** A link handed back by another screen. */
    public void handleDeepLinkUri(Uri uri) {
        // Uses the last pickup location and store that were saved, not values passed in by the
        // caller.
        handleDeepLink(uri, storeSettings.getLastPickupLocation(), storeSettings.getLastPickupStoreId());
    }

    /**
     * sonic://reward/ID, sonic://promo/CODE, sonic://order?item=..., sonic://menu/category/ID;
     * web links open in the browser.
     */
    public void handleDeepLink(Uri uri, Location pickupLocation, String pickupStoreId) {
        // The host is checked before the scheme, so an https link whose host is exactly "reward",
        // "promo", "order" or "menu" is routed as an app link.
        String target = uri.getHost();
        if ("reward".equals(target)) {
            handleRewardUri(uri);
        } else if ("promo".equals(target) || "order".equals(target)) {
            handleOrderUri(uri, pickupLocation, pickupStoreId);
        } else if ("menu".equals(target)) {
            openCategory(uri.getLastPathSegment(), pickupStoreId);
        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            view.openLink(uri.toString());
        }
    }

    public void handleRewardUri(Uri uri) {
        String rewardId = uri.getLastPathSegment();
        // The reward list itself is not read. A successful fetch is enough to open My Rewards on
        // the link's id.
        service.getActiveRewards2(TimeZone.getDefault().getID(), new MainThreadCallback<RewardList>() {
            @Override
            protected void onAnswer(RewardList rewards) {
                if (view != null) {
                    view.openMyRewards(rewardId);
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                // Only 401 and 403 give feedback; other failures are silent.
                if (view != null && signedOut(error)) {
                    view.showRewardLoggedOut(uri);
                }
            }
        });
    }

    /** A promo code in the link is checked; an item in it opens customised as the link says. */
    public void handleOrderUri(Uri uri, Location pickupLocation, String pickupStoreId) {
        String code = "promo".equals(uri.getHost()) ? uri.getLastPathSegment() : uri.getQueryParameter("promo");
        if (code != null) {
            validatePromoCode(uri, code);
        }
        String itemId = uri.getQueryParameter("item");
        if (itemId != null) {
            String modifiers = uri.getQueryParameter("modifiers");
            // The failure path clears the loading state through clearOrderState.
            view.setOrderLoading(true);
            menus.load(pickupStoreId, new MainThreadCallback<FoodMenu>() {
                @Override
                protected void onAnswer(FoodMenu menu) {
                    if (view != null) {
                        // modifiers "3,7" becomes ["3","7"], and a missing value becomes an empty
                        // array. Category and combo may be null.
                        view.setCustomization(itemId, uri.getQueryParameter("category"), uri.getQueryParameter("combo"),
                                modifiers != null ? modifiers.split(",") : new String[0],
                                menu.getFoodModifierMap(), menu.getFoodModifierGroupMap());
                    }
                }

                @Override
                protected void onFailure(Throwable error) {
                    if (view != null) {
                        clearOrderState();
                    }
                }
            });
        }
    }

    private void validatePromoCode(Uri uri, String code) {
        // A bare DataCallback lets each failure kind pick its own dialog. Every branch goes
        // through post, which drops the result once the view has gone.
        service.validatePromoCode2(new PromoCodeRequest(code), new BffService.DataCallback<PromoCode>() {
            @Override
            public void onResult(PromoCode promo) {
                post(() -> {
                    // A null promo, or one that is not available now, gives the not-valid dialog.
                    if (promo != null && promo.isAvailableNow()) {
                        promoCodes.applyPromoCode(code);
                    } else {
                        view.showPromoCodeNotValid();
                    }
                });
            }

            @Override
            public void onForbidden() {
                // A 403 shows the logged-out promo dialog and passes the link along with it.
                post(() -> view.showPromoLoggedOut(uri));
            }

            @Override
            public void onContractError(BffService.Contract.ContractException error) {
                post(() -> view.showPromoCodeInvalid());
            }

            @Override
            public void onNetworkError() {
                post(() -> view.showPromoCodeInvalid());
            }

            @Override
            public void onError(Throwable error) {
                post(() -> showPromoError(uri, error));
            }
        });
    }

    /** The backend's error code says why a code was refused. */
    private void showPromoError(Uri uri, Throwable error) {
        // The code "PROMO_EXPIRED" is lowercased to "promo_expired" and shows the expired dialog.
        // The checks run in order, so "store_code_used" shows the used dialog, not the store
        // dialog. A 401 wins over any code.
        String code = error instanceof ServerErrorException ? ((ServerErrorException) error).getErrorCode() : null;
        code = code != null ? code.toLowerCase(java.util.Locale.US) : "";
        if (error instanceof ServerErrorException && ((ServerErrorException) error).getStatusCode() == 401) {
            view.showPromoLoggedOut(uri);
        } else if (code.contains("expired")) {
            view.showPromoCodeExpired();
        } else if (code.contains("used") || code.contains("redeemed")) {
            view.showPromoCodeUsed();
        } else if (code.contains("store")) {
            view.showPromoCodeInvalidStore();
        } else {
            view.showPromoCodeInvalid();
        }
    }

    /**
     * A link's valid code is applied as the promo code screen applies it: to the bag's lines its
     * offer covers (then home refreshes the offers), else the user picks the offer's item.
     */
    private class PromoCodeHome implements PromoCodeView {
        /**
         * The style hooks are empty because home has no promo input to style.
         */
        @Override
        public void setPillStyle() {
        }

        @Override
        public void setKeyboardStyle(int keyboardType) {
        }

        @Override
        public void openCombo(Offer comboOffer) {
            view.openCombo(comboOffer);
        }

        @Override
        public void showInvalidPromoDialog() {
            view.showPromoCodeInvalid();
        }

        @Override
        public void showUsedPromoDialog() {
            view.showPromoCodeUsed();
        }

        @Override
        public void showExpiredPromoDialog() {
            view.showPromoCodeExpired();
        }

        @Override
        public void showNotValidPromoDialog() {
            view.showPromoCodeNotValid();
        }

        @Override
        public void showInvalidStoreDialog() {
            view.showPromoCodeInvalidStore();
        }

        @Override
        public void finishWithSuccess() {
            // After a successful apply, the offers are reloaded and the refresh indicator is
            // shown.
            view.refreshOffers();
            view.showRefreshing();
        }
    }

    private void openCategory(String categoryId, String pickupStoreId) {
        menus.load(pickupStoreId, new MainThreadCallback<FoodMenu>() {
            @Override
            protected void onAnswer(FoodMenu menu) {
                // A null or unknown category id opens nothing. A failed load is silent because
                // onFailure is not overridden.
                FoodCategory category = categoryId != null ? menu.getFoodCategory(categoryId) : null;
                if (view != null && category != null) {
                    view.openFoodMenu(menu, category);
                }
            }
        });
    }

    private void post(Runnable task) {
        // view is checked when the task runs, not when it is posted, so a view that goes away in
        // between is respected.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            if (view != null) {
                task.run();
            }
        });
    }
}
