/*
 * Holds every call those presenters make on the home screen: opening other screens, the order
 * button and both drawers, promo code and reward messages, deep links and animation data. Except
 * hasNotificationPermission, every member is a void command, so presenters push state to the
 * screen and get nothing back through this interface.
 */
package da;

import android.location.Location;
import android.net.Uri;

import com.privaria.bff.mobile.client.model.FoodCategory;
import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodModifier;
import com.privaria.bff.mobile.client.model.FoodModifierGroup;
import com.privaria.bff.mobile.client.model.Offer;
import com.privaria.bff.mobile.client.model.Profile;
import com.privaria.bff.mobile.client.model.Store;
import com.syrafen.privaria.analytics.AnalyticsEvent;

import java.util.Map;

import location.LocationProvider;

/**
 * The home screen as its presenters (dashboard, home, profile drawer, order drawer, food menu)
 * drive it.
 */
public interface DashboardView {
    boolean hasNotificationPermission();

    void loadHome();

    void openCombo(Offer offer);

    void openCompleteProfile(Profile profile);

    void openCustomTooltip(String message);

    void openDebug();

    void openDiscountInformation();

    /**
     * Takes the same parameters as showFoodItem: the item, its category id, whether ordering is
     * enabled, a modifiers array, a combo id and whether the menu is local.
     */
    void openFoodDetailItem(FoodItem foodItem, String categoryId, boolean orderEnabled, String[] modifiers,
                            String comboId, boolean localMenu);

    void openFoodMenu(FoodMenu menu, FoodCategory category);

    void openGeneralPush();

    void openGeneralPushPrompt();

    void openLegalTerms(String termsUrl, String privacyUrl);

    void openLink(String url);

    void openLocationPrompt();

    void openMyRewards(String rewardId);

    void openOrderCheckout();

    void openOrderDrawer();

    void openPromoCode();

    void openOrderHistory();

    void openMobilePay();

    void openPaymentMethods(boolean creditCardEnabled);

    void openPaymentOptions(boolean googlePayReady, boolean creditCardEnabled);

    void openProfile();

    void openPushPrompt();

    void openRewards(Profile profile);

    void openStoreLocationMap();

    void openStoreLocationOnboarding();

    /**
     * Hands the screen a LocationProvider and an AnalyticsEvent along with the request to open the
     * store map for ordering.
     */
    void openStoreMapOrder(LocationProvider locationProvider, AnalyticsEvent analyticsEvent);

    void openSupport();

    void openTooltip();

    void openWelcome();

    void pausePresenter();

    void refreshOffers();

    void refreshRewards();

    void requestNotificationPermission();

    void resetOrderButton();

    void resetToHome();

    void sendGoHome();

    /**
     * Carries the modifiers twice, as a String array and as maps of FoodModifier and
     * FoodModifierGroup keyed by String, next to the item, category and combo ids.
     */
    void setCustomization(String itemId, String categoryId, String comboId, String[] modifiers,
                          Map<String, FoodModifier> modifierMap, Map<String, FoodModifierGroup> modifierGroupMap);

    /**
     * Animation data arrives as JSON text, as it does for setOrderAnimation.
     */
    void setIntroAnimation(String json);

    void setOfflineMode(boolean offline);

    void setOrderAnimation(String json);

    /**
     * Takes a boxed Boolean, as setOrderLoading does, so the type allows null where
     * setOfflineMode's boolean does not.
     */
    void setOrderButtonEnabled(Boolean enabled);

    void setOrderButtonMode(int itemCount);

    void setOrderLoading(Boolean loading);

    void setProfileImage(String url, boolean fresh);

    void showForceUpdate();

    void showNewVersionDialog();

    void showOrderButton();

    void showOrderDrawer();

    void showFoodItem(FoodItem item, String categoryId, boolean orderEnabled, String[] modifiers, String comboId,
                      boolean localMenu);

    void onDeepLink(Uri uri);

    void showPickupTime(String time, int itemCount);

    void showPromoCodeExpired();

    void showPromoCodeInvalid();

    void showPromoCodeInvalidStore();

    void showPromoCodeNotValid();

    void showPromoCodeUsed();

    /**
     * Both logged-out messages receive a Uri, unlike the other promo code messages, which take no
     * arguments.
     */
    void showPromoLoggedOut(Uri uri);

    void showRefreshing();

    void showRewardLoggedOut(Uri uri);

    void showStoreMapDialog(Store store, Location location);

    void toggleOrderDrawer(boolean delayed);

    void toggleProfileDrawer();

    void updateOrderCount(int count);

    void closeOrderDrawer();
}
