/*
 * Runs the main dashboard screen. It holds a home widget, a stack of screens that slide in on top
 * of it, two drawers (profile and order), an order button and a notification bar. Most taps and
 * view callbacks go to injected presenters. The presenters answer through the DashboardView
 * methods, which either change these views or launch other activities with request codes, and
 * onActivityResult routes the replies by request and result code. Whichever screen is on top of
 * the deque, or the home presenter when the deque is empty, is the resumed one. The shared dim
 * overlay being attached marks a slide transition in progress. On first launch an onboarding layer
 * covers everything until its reveal button moves the two action buttons into their corners.
 */
package com.syrafen.privaria.ui.screen.dashboard;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;

import com.braze.models.inappmessage.IInAppMessage;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.braze.ui.inappmessage.InAppMessageOperation;
import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.syrafen.privaria.R;
import com.syrafen.privaria.analytics.AnalyticsEvent;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.config.AppConfig;
import com.syrafen.privaria.split.SplitTreatment;
import com.syrafen.privaria.ui.screen.completeprofile.CompleteProfileActivity;
import com.syrafen.privaria.ui.screen.dashboardtooltip.DashboardTooltipActivity;
import com.syrafen.privaria.ui.screen.dashboardtooltip.custom.DashboardCustomTooltipActivity;
import com.syrafen.privaria.ui.screen.debug.DebugActivity;
import com.syrafen.privaria.ui.screen.discount.DiscountInformationModalActivity;
import com.syrafen.privaria.ui.screen.fooddetail.OrderAheadFoodDetailActivity;
import com.syrafen.privaria.ui.screen.fooddetail.combos.SelectComboActivity;
import com.syrafen.privaria.ui.screen.generalpushnotificationprompt.GeneralPushNotificationPromptActivity;
import com.syrafen.privaria.ui.screen.legalterms.LegalTermsActivity;
import com.syrafen.privaria.ui.screen.locationprompt.LocationPromptActivity;
import com.syrafen.privaria.ui.screen.myrewards.MyRewardsActivity;
import com.syrafen.privaria.ui.screen.mobilepayentercode.MobilePayEnterCodeActivity;
import com.syrafen.privaria.ui.screen.orderaheadcheckin.OrderAheadCheckInActivity;
import com.syrafen.privaria.ui.screen.orderaheadcheckout.OrderAheadCheckoutActivity;
import com.syrafen.privaria.ui.screen.orderaheadconfirmation.OrderAheadConfirmationActivity;
import com.syrafen.privaria.ui.screen.orderaheadstoremap.OrderAheadStoreMapActivity;
import com.syrafen.privaria.ui.screen.orderhistory.OrderHistoryActivity;
import com.syrafen.privaria.ui.screen.paymentmethods.PaymentMethodsActivity;
import com.syrafen.privaria.ui.screen.paymentoptions.PaymentOptionsActivity;
import com.syrafen.privaria.ui.screen.promocode.PromoCodeActivity;
import com.syrafen.privaria.ui.screen.profile.ProfileActivity;
import com.syrafen.privaria.ui.screen.pushnotificationprompt.PushNotificationPromptActivity;
import com.syrafen.privaria.ui.screen.storelocationmap.StoreLocationMapActivity;
import com.syrafen.privaria.ui.screen.storelocationonboarding.StoreLocationOnboardingActivity;
import com.syrafen.privaria.ui.screen.support.SupportActivity;
import com.syrafen.privaria.ui.screen.welcome.WelcomeActivity;
import com.syrafen.privaria.ui.widget.CollapsableSplashWidget;
import com.syrafen.privaria.ui.widget.OrderButtonView;
import com.privaria.bff.mobile.client.model.FoodCategory;
import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodModifier;
import com.privaria.bff.mobile.client.model.FoodModifierGroup;
import com.privaria.bff.mobile.client.model.Offer;
import com.privaria.bff.mobile.client.model.Profile;
import com.privaria.bff.mobile.client.model.Store;

import da.DashboardView;

import entercode.EnterCodePresenter;
import fa.HomePresenter;

import ia.FoodDetailPresenter;

import base.BaseActivity;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Provider;

import ka.OrderDrawerPresenter;

import l8.OnboardingState;

import m8.StoreSettings;

import m9.OrderState;

import analytics.Analytics;

import sa.ProfilePresenter;

import transform.CircleTransform;

import wc.StoreMapDialog;

import xb.LoadingDialog;

import y8.ViewModelFactory;

import zc.ActivityUtils;
import zc.LocationPermissionHelper;

import location.LocationProvider;
import b9.OrderTracker;

/**
 * Besides DashboardView, it is the Braze in-app message listener. It is registered in onCreate and
 * unregistered in onDestroy. beforeInAppMessageDisplayed answers DISPLAY_NOW for every message, so
 * none is held back or discarded here.
 */
public final class DashboardActivity extends BaseActivity implements DashboardView, IInAppMessageManagerListener {
    @Inject
    Analytics analyticsFacade;
    @Inject
    AppConfig appConfig;
    private View bottomFrame;
    @Inject
    DashboardPresenter dashboardPresenter;
    /**
     * A single black full-screen view created in onCreate and reused by every slide in and out.
     * While it has a parent, popScreen and openFoodMenu return at once, so at most one transition
     * runs at a time.
     */
    private View dimOverlay;
    @Inject
    Provider<FoodDetailPresenter> foodDetailPresenterProvider;
    /**
     * A new instance is taken from the provider on each successful openFoodMenu, and the field
     * keeps only the latest one. pausePresenter releases it, and onSplitTreatment updates its
     * pickup location.
     */
    private FoodDetailPresenter foodDetailPresenter;
    @Inject
    HomePresenter homePresenter;
    /**
     * The bar is grown and shrunk by animating its layout height between 0 and 40dp. It is
     * blue-less text only: its background colour is set per message by expandNotification.
     */
    private TextView notificationText;
    @Inject
    OnboardingState onboardingState;
    /**
     * This and the onboarding views below are looked up only when the user is not yet onboarded.
     * Otherwise they stay null, which is why onStop and onStartView null-check innerOrbit.
     */
    private View onboardingView;
    @Inject
    OrderDrawerPresenter orderDrawerPresenter;
    @Inject
    OrderTracker.OrderLifecycle orderLifecycle;
    private OrderButtonView orderButton;
    private ViewGroup orderDrawer;
    private DrawerLayout drawerLayout;
    @Inject
    ProfilePresenter profilePresenter;
    private ViewGroup profileButtonFrame;
    private ImageView profileButtonImage;
    private ViewGroup profileDrawer;
    private FrameLayout widgetContainer;
    @Inject
    StoreSettings storeSettings;
    @Inject
    ViewModelFactory<DashboardViewModel> viewModelFactory;
    private DashboardViewModel viewModel;
    /**
     * Shown next to the bar once an offline message has fully expanded. redTriangle plays the same
     * part for a pickup message.
     */
    private View greyTriangle;
    private View onboardingBackground;
    private View onboardingPoster;
    private View redButtonBorder;
    private View redTriangle;
    private View revealButton;
    private PlanetaryOrbitWidget innerOrbit;
    private PlanetaryOrbitWidget innerOrbitDots;
    private CollapsableSplashWidget splashWidget;
    private LoadingDialog loadingDialog;
    /**
     * Registered as a field initializer so it exists before the activity starts, which
     * registerForActivityResult requires. Its result is handled by onNotificationPermissionResult.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), granted -> onNotificationPermissionResult(granted));
    /**
     * Screens are pushed and popped at the head, and peek gives the top visible one. An empty
     * deque means the home widget is on top.
     */
    private final Deque<DashboardScreen> screenStack = new ArrayDeque<>();
    private boolean offlineMode = false;
    /**
     * The latest pickup text, or null when none is pending. Going offline clears it, but pickup
     * text that arrives while offline is stored without being shown, so leaving offline mode can
     * restore it.
     */
    private String pendingNotification;
    /**
     * Starts true. onSplitTreatment sets it from the order-ahead mode, and it is read when the
     * order button is tapped and whenever the order drawer is opened.
     */
    private boolean orderAheadFlag = true;
    /**
     * Set when the logged-out promo or reward dialog is shown. The URI is replayed to the
     * presenter when the welcome screen answers request 21 or 22 respectively.
     */
    private Uri pendingPromoUri = null;
    private Uri pendingRewardUri = null;

    /**
     * Counts back presses whose pops have not finished. The first press pops at once, and presses
     * during the 300 ms slide only raise the count. Each slide end lowers the count and pops again
     * while it stays above zero.
     */
    private int backPressCount = 0;
    /**
     * True only in the onCreate that showed onboarding. The first onStartView uses it to start the
     * orbit instead of resuming it, then clears it.
     */
    private boolean firstOnboarding = false;
    /**
     * Set when openFoodMenu begins a slide-in and cleared when that overlay fade ends. While it is
     * true, onBackPressed notifies the presenter and does nothing else.
     */
    private boolean foodDetailOpen = false;

    /**
     * Lets notification animations be chained. Every method that takes one accepts null and then
     * skips the call.
     */
    private interface CompletionCallback {
        void onComplete();
    }

    /**
     * Handles the positive button of the optional update dialog. It opens the store listing and
     * then dismisses the dialog.
     */
    private void onUpdateConfirmed(DialogInterface dialogInterface, int which) {
        openAppStore();
        dialogInterface.dismiss();
    }

    /**
     * The last step after the grey bar has expanded, so the grey triangle appears only once the
     * bar is at full height with its text.
     */
    private void showOfflineText(String text) {
        this.notificationText.setText(text);
        this.greyTriangle.setVisibility(View.VISIBLE);
    }

    /**
     * Every callback is empty, so the dialog only informs the user, and closing it triggers
     * nothing further.
     */
    private void showOrderCancelledDialog() {
        App.showDialog(this, false, getString(R.string.title_order_cancelled), getString(R.string.msg_order_cancelled_confirmation), getString(R.string.ok), new App.DialogCallback() {
            @Override
            public void onSecondaryClick(DialogInterface dialogInterface) {
            }

            @Override
            public void onPrimaryClick(DialogInterface dialogInterface) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    // Grows the notification bar to its full height before showing the text
    private void expandNotification(final String text, int backgroundColor, final CompletionCallback completionCallback) {
        // 40dp in pixels, e.g. 120 px at density 3.0.
        final int fullHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, getResources().getDisplayMetrics());
        // The bar is made visible and coloured before any size check, so the colour applies
        // whether or not it animates.
        this.notificationText.setVisibility(View.VISIBLE);
        this.notificationText.setBackgroundColor(backgroundColor);
        // A bar already at 40dp or taller skips the animation, gets its text at once and runs the
        // callback synchronously.
        if (this.notificationText.getHeight() < fullHeight) {
            // The text is blanked while the height grows and is set only in onAnimationEnd.
            this.notificationText.setText("");
            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float f, Transformation transformation) {
                    // The height follows the interpolated fraction from 0 to full, always starting
                    // at 0 even if the bar was partly open. For example, at f = 0.5 with
                    // fullHeight 120 px the bar is 60 px tall.
                    DashboardActivity.this.notificationText.getLayoutParams().height = (int) (fullHeight * f);
                    DashboardActivity.this.notificationText.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(700L);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation2) {
                    DashboardActivity.this.notificationText.setText(text);
                    // Pins the layout height to exactly fullHeight after the last frame before
                    // handing control to the callback.
                    DashboardActivity.this.notificationText.getLayoutParams().height = fullHeight;
                    if (completionCallback != null) {
                        completionCallback.onComplete();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation2) {
                }

                @Override
                public void onAnimationStart(Animation animation2) {
                }
            });
            this.notificationText.startAnimation(animation);
            return;
        }
        this.notificationText.setText(text);
        if (completionCallback != null) {
            completionCallback.onComplete();
        }
    }

    private void showOfflineNotification(final String text) {
        // Both the red triangle and the bar are hidden first. expandNotification then makes the
        // bar visible again in grey and calls showOfflineText when done.
        this.redTriangle.setVisibility(View.GONE);
        this.notificationText.setVisibility(View.GONE);
        expandNotification(text, getResources().getColor(R.color.gray_mid), new CompletionCallback() {
            @Override
            public void onComplete() {
                DashboardActivity.this.showOfflineText(text);
            }
        });
    }

    private void showPickupNotification(String text) {
        // The text is recorded even while offline. In that case nothing is shown, and
        // setOfflineMode(false) can bring it back later.
        this.pendingNotification = text;
        if (!this.offlineMode) {
            // When online, the bar grows in red and the red triangle appears only after the growth
            // ends.
            expandNotification(text, getResources().getColor(R.color.red_sonic), new CompletionCallback() {
                @Override
                public void onComplete() {
                    DashboardActivity.this.showRedTriangle();
                }
            });
        }
    }

    private void slideInScreen(final FrameLayout frameLayout, final View view) {
        // The overlay is added before the view, so the new screen sits above the overlay and the
        // overlay sits above everything else.
        frameLayout.addView(this.dimOverlay);
        frameLayout.addView(view);
        this.dimOverlay.setAlpha(0.0f);
        // The view starts one screen width to the right and slides to 0 in 300 ms. For example, at
        // 1080 px wide it moves from 1080 to 0 while the overlay fades to 0.8.
        view.setTranslationX(getResources().getDisplayMetrics().widthPixels);
        view.animate().translationX(0.0f).setInterpolator(new AccelerateInterpolator()).setDuration(300L).start();
        this.dimOverlay.animate().alpha(0.8f).setDuration(300L).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The overlay is detached when its fade ends, which reopens popScreen and
                // openFoodMenu. The same moment clears foodDetailOpen for onBackPressed.
                frameLayout.removeView(DashboardActivity.this.dimOverlay);
                DashboardActivity.this.foodDetailOpen = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        }).start();
    }

    private void slideOutScreen(final FrameLayout frameLayout, final View view) {
        // The overlay starts at 0.8 and fades to 0 while the view slides right by the screen width
        // over the same 300 ms.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Inserted at childCount - 1, so the overlay lands directly beneath the topmost child.
        // That child is the screen being removed, because screens are pushed on top.
        frameLayout.addView(this.dimOverlay, frameLayout.getChildCount() - 1);
        this.dimOverlay.setAlpha(0.8f);
        view.animate().translationX(screenWidth).setInterpolator(new AccelerateInterpolator()).setDuration(300L).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                frameLayout.removeView(DashboardActivity.this.dimOverlay);
                frameLayout.removeView(view);
                DashboardActivity.this.backPressCount--;
                // Back presses made during the animation pop further screens
                if (DashboardActivity.this.backPressCount > 0) {
                    DashboardActivity.this.popScreen();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        }).start();
        this.dimOverlay.animate().alpha(0.0f).setDuration(300L).start();
    }

    /**
     * The promoCodeRedeemed extra is read in onResume, which shows the refreshing state once and
     * removes the extra. overridePendingTransition(0, 0) turns off the window transition.
     */
    public static void startWithPromoCode(Activity activity, boolean promoCodeRedeemed) {
        Intent intent = new Intent(activity, DashboardActivity.class);
        // An existing dashboard is reused, activities above it are cleared, and the intent arrives
        // in onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("promoCodeRedeemed", promoCodeRedeemed);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    private void popScreen() {
        // An attached overlay means a slide is still running. The pop is dropped rather than
        // queued, and the back-press count re-triggers pops from slideOutScreen instead.
        if (this.dimOverlay.getParent() != null) {
            return;
        }
        // Callers check the stack size before calling. Popping an empty ArrayDeque throws
        // NoSuchElementException.
        DashboardScreen pop = this.screenStack.pop();
        pop.pause();
        pop.stop();
        slideOutScreen(this.widgetContainer, pop.getView());
        // The presenter is destroyed right away while its view is still sliding out. The view
        // itself is removed only when the slide ends.
        pop.destroy();
        // The new top, or the home presenter when nothing is left, is resumed so exactly one
        // surface is active again.
        if (this.screenStack.isEmpty()) {
            this.homePresenter.resume();
        } else {
            this.screenStack.peek().resume();
        }
    }

    private void clearPickupNotification(final CompletionCallback completionCallback) {
        // With no pending pickup text, or while offline, the bar is left as it is and the callback
        // runs immediately. Only an online pickup message is collapsed, with the callback run
        // after the collapse.
        if (this.pendingNotification != null) {
            // Cleared even when offline. This means going offline discards the pickup text rather
            // than keeping it for later.
            this.pendingNotification = null;
            if (!this.offlineMode) {
                this.redTriangle.setVisibility(View.GONE);
                collapseNotification(false, completionCallback);
                return;
            }
        }
        if (completionCallback != null) {
            completionCallback.onComplete();
        }
    }

    /**
     * immediately hides the bar at once. Otherwise it animates from its current height to 0 over
     * 700 ms. The callback runs once either way.
     */
    private void collapseNotification(boolean immediately, final CompletionCallback completionCallback) {
        // The text is blanked first, so nothing is drawn while the height shrinks.
        this.notificationText.setText("");
        if (immediately) {
            this.notificationText.setVisibility(View.GONE);
            this.notificationText.getLayoutParams().height = 0;
            this.notificationText.requestLayout();
            if (completionCallback != null) {
                completionCallback.onComplete();
                return;
            }
            return;
        }
        // The starting height is captured once, so each frame scales from it. For example, 120 px
        // at f = 0.25 gives 90 px and f = 1 gives 0.
        final int height = this.notificationText.getHeight();
        // A bar of height 0, never laid out or already collapsed, skips the animation. It is just
        // hidden, and the callback runs at once.
        if (height > 0) {
            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float f, Transformation transformation) {
                    DashboardActivity.this.notificationText.getLayoutParams().height = (int) (height * (1.0f - f));
                    DashboardActivity.this.notificationText.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(700L);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation2) {
                    DashboardActivity.this.notificationText.setVisibility(View.GONE);
                    DashboardActivity.this.notificationText.getLayoutParams().height = 0;
                    if (completionCallback != null) {
                        completionCallback.onComplete();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation2) {
                }

                @Override
                public void onAnimationStart(Animation animation2) {
                }
            });
            this.notificationText.startAnimation(animation);
            return;
        }
        this.notificationText.setVisibility(View.GONE);
        if (completionCallback != null) {
            completionCallback.onComplete();
        }
    }

    private void hideOfflineNotification(CompletionCallback completionCallback) {
        // The grey triangle is hidden before the bar starts shrinking. Any callback runs after the
        // collapse.
        this.greyTriangle.setVisibility(View.GONE);
        collapseNotification(false, completionCallback);
    }

    private void showOrderCount(int count, boolean pickup) {
        // The pickup flag decides how the button shows the count, for example true from
        // showPickupTime and false from setOrderButtonMode.
        this.orderButton.setItemCount(pickup, count);
        // The listener is replaced on each call. It reads orderAheadFlag at tap time, so a later
        // split treatment change takes effect without rebinding.
        this.orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DashboardActivity.this.dashboardPresenter.onOrderTapped(DashboardActivity.this.orderAheadFlag);
            }
        });
    }

    private void setUpOrderLifecycle() {
        // One lifecycle object is registered with this activity and handed to both presenters, so
        // they share the same order state. onDestroy destroys it after the presenters.
        this.orderLifecycle.register(this);
        this.dashboardPresenter.setOrderLifecycle(this.orderLifecycle);
        this.orderDrawerPresenter.setOrderLifecycle(this.orderLifecycle);
    }

    private void onNotificationPermissionResult(Boolean granted) {
        // The granted flag is ignored, and the app-wide notification switch is checked instead. If
        // notifications are still off, for example because the request was denied, the system
        // notification settings open.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            startActivity(ActivityUtils.getNotificationSettingsIntent(getApp()));
        }
    }

    private void onOrderStateChanged(OrderState orderState) {
        // Only a Success state acts. Its data is cast to OrderInfo and reopened as a customized
        // item with the final flag true, and every other state is ignored.
        if (orderState instanceof OrderState.Success) {
            DashboardViewModel.OrderInfo orderInfo = (DashboardViewModel.OrderInfo) ((OrderState.Success) orderState).getData();
            this.dashboardPresenter.openCustomizedItem(orderInfo.getItem(), orderInfo.getCategoryId(), orderInfo.getModifiers(), orderInfo.getComboId(), true);
        }
    }

    /**
     * Answers with the app-level notification switch, which covers both a denied runtime
     * permission and notifications turned off in settings.
     */
    @Override
    public boolean hasNotificationPermission() {
        return NotificationManagerCompat.from(this).areNotificationsEnabled();
    }

    @Override
    public void loadHome() {
        this.homePresenter.loadHome();
    }

    @Override
    public void openCombo(Offer offer) {
        SelectComboActivity.startWithOffer(this, offer);
    }

    @Override
    public void openCompleteProfile(Profile profile) {
        CompleteProfileActivity.start(this, profile);
    }

    /**
     * Passes the bar's current pixel height, which is 0 when the bar is collapsed, along with the
     * message and the "button_order" key.
     */
    @Override
    public void openCustomTooltip(String message) {
        DashboardCustomTooltipActivity.start(this, this.notificationText.getHeight(), null, message, null, "button_order");
    }

    @Override
    public void openDebug() {
        DebugActivity.launch(this);
    }

    /**
     * Launched for a result. The null, false and -1 arguments fill the detail screen's other
     * options.
     */
    @Override
    public void openFoodDetailItem(FoodItem foodItem, String categoryId, boolean orderEnabled, String[] modifiers, String comboId, boolean localMenu) {
        OrderAheadFoodDetailActivity.startForResult(this, null, foodItem, comboId, categoryId, orderEnabled, modifiers, false, localMenu, -1, false);
    }

    /**
     * The presenter is told the menu opened even when the call returns early because a transition
     * is still running. In that case the new screen is not pushed.
     */
    @Override
    public void openFoodMenu(FoodMenu menu, FoodCategory category) {
        this.dashboardPresenter.onFoodMenuOpened();
        if (this.dimOverlay.getParent() != null) {
            return;
        }
        this.foodDetailOpen = true;
        // Steps run in order: a new presenter is attached and given the menu and last pickup
        // location, then the current top is paused, then the view slides in, and finally the
        // presenter is pushed, started and resumed.
        this.foodDetailPresenter = this.foodDetailPresenterProvider.get();
        this.foodDetailPresenter.attach(this);
        this.foodDetailPresenter.setMenu(menu, category, getLastPickupLocation(), getLastPickupStoreId());
        if (this.screenStack.isEmpty()) {
            this.homePresenter.pause();
        } else {
            this.screenStack.peek().pause();
        }
        slideInScreen(this.widgetContainer, this.foodDetailPresenter.getView());
        this.screenStack.push(this.foodDetailPresenter);
        this.foodDetailPresenter.start();
        this.foodDetailPresenter.resume();
    }

    @Override
    public void openGeneralPush() {
        GeneralPushNotificationPromptActivity.start(this);
    }

    @Override
    public void openLegalTerms(String termsUrl, String privacyUrl) {
        LegalTermsActivity.start(this, termsUrl, privacyUrl);
    }

    @Override
    public void openLink(String url) {
        ActivityUtils.openUrl(getApplicationContext(), url);
    }

    /**
     * Request 10. onActivityResult opens the order drawer only for RESULT_OK with the location
     * permission granted.
     */
    @Override
    public void openLocationPrompt() {
        LocationPromptActivity.startForResult(this, 10);
    }

    @Override
    public void openMyRewards(String rewardId) {
        MyRewardsActivity.startWithRewardId(this, rewardId);
    }

    /**
     * Request 2 is one of the four codes (7, 6, 8, 2) whose result may carry goHomeInvalidSession
     * to send the user home.
     */
    @Override
    public void openOrderCheckout() {
        OrderAheadCheckoutActivity.start(this, 2);
    }

    @Override
    public void openDiscountInformation() {
        DiscountInformationModalActivity.start(this);
    }

    @Override
    public void openPromoCode() {
        // The promo code screen answers 14 when a code was applied; onActivityResult refreshes.
        PromoCodeActivity.start(this);
    }

    @Override
    public void openOrderHistory() {
        // A reorder answers RESULT_OK to request 9, which opens the order drawer for checkout.
        OrderHistoryActivity.start(this, 9);
    }

    @Override
    public void openMobilePay() {
        // The order drawer's stall row, there while the Sonic Pay split keeps this user off order ahead.
        MobilePayEnterCodeActivity.start(this, EnterCodePresenter.CHECK_IN_STALL);
    }

    /**
     * The order-ahead flag is pushed to the drawer presenter before the drawer opens, so it shows
     * the current treatment. Unlike showOrderDrawer, this also calls the presenter's openDrawer.
     */
    @Override
    public void openOrderDrawer() {
        this.orderDrawerPresenter.setOrderAheadEnabled(this.orderAheadFlag);
        this.drawerLayout.openDrawer(this.orderDrawer);
        this.orderDrawerPresenter.openDrawer();
    }

    /**
     * Request 6. Payment methods, the profile screen (7) and rewards (8) are checked for
     * goHomeInvalidSession in onActivityResult.
     */
    @Override
    public void openPaymentMethods(boolean creditCardEnabled) {
        PaymentMethodsActivity.start(this, creditCardEnabled, 6);
    }

    @Override
    public void openPaymentOptions(boolean googlePayReady, boolean creditCardEnabled) {
        PaymentOptionsActivity.start(this, googlePayReady, creditCardEnabled);
    }

    @Override
    public void openProfile() {
        ProfileActivity.start(this, 7);
    }

    @Override
    public void openPushPrompt() {
        PushNotificationPromptActivity.start(this, new Intent(this, MyRewardsActivity.class), "MODAL");
    }

    @Override
    public void openRewards(Profile profile) {
        MyRewardsActivity.startForResult(this, 8);
    }

    @Override
    public void openStoreLocationMap() {
        StoreLocationMapActivity.start(this);
    }

    /**
     * Request 1. Any result for it, whatever the result code, opens the store location map.
     */
    @Override
    public void openStoreLocationOnboarding() {
        StoreLocationOnboardingActivity.start(this, 1);
    }

    public void openStoreMap(Location location) {
        OrderAheadStoreMapActivity.start(this, location, true);
    }

    @Override
    public void openStoreMapOrder(LocationProvider locationProvider, AnalyticsEvent analyticsEvent) {
        OrderAheadStoreMapActivity.startWithLocation(this, locationProvider, analyticsEvent, false);
    }

    @Override
    public void openSupport() {
        SupportActivity.start(this);
    }

    @Override
    public void openTooltip() {
        DashboardTooltipActivity.start(this, this.notificationText.getHeight());
    }

    @Override
    public void openWelcome() {
        // The false argument is passed through to the welcome screen's send flag.
        WelcomeActivity.launchForResultWithSendFlag(this, false);
    }

    /**
     * Only the most recently created food detail presenter is released. Nothing happens if no menu
     * was ever opened.
     */
    @Override
    public void pausePresenter() {
        if (this.foodDetailPresenter != null) {
            this.foodDetailPresenter.release();
        }
    }

    @Override
    public void refreshOffers() {
        this.homePresenter.refreshOffers();
    }

    @Override
    public void refreshRewards() {
        this.homePresenter.refreshRewards();
    }

    /**
     * Both drawers are closed and all pushed screens removed before the home widget refreshes, so
     * the refresh happens on a bare home screen.
     */
    @Override
    protected void refreshHome() {
        closeProfileDrawer();
        closeOrderDrawer();
        resetToHome();
        this.homePresenter.refresh();
    }

    @Override
    public void requestNotificationPermission() {
        // Does nothing when notifications are already on. From API 33, POST_NOTIFICATIONS is a
        // runtime permission and is requested, while older versions have no such permission, so
        // the settings screen opens instead.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            if (Build.VERSION.SDK_INT >= 33) {
                this.permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
            } else {
                startActivity(ActivityUtils.getNotificationSettingsIntent(getApp()));
            }
        }
    }

    @Override
    public void resetOrderButton() {
        this.orderButton.resetToEndAnimation();
    }

    /**
     * Clears the pushed screens. Only the head is paused, since only it is resumed; every screen is
     * stopped and destroyed as it is detached. Order state is also cleared.
     */
    @Override
    public void resetToHome() {
        if (!this.screenStack.isEmpty()) {
            DashboardScreen pop = this.screenStack.pop();
            pop.pause();
            pop.stop();
            this.widgetContainer.removeView(pop.getView());
            pop.destroy();
        }
        while (!this.screenStack.isEmpty()) {
            DashboardScreen screen = this.screenStack.pop();
            screen.stop();
            this.widgetContainer.removeView(screen.getView());
            screen.destroy();
        }
        // Home is resumed even when the stack was already empty. The presenter's order state is
        // cleared afterwards.
        this.homePresenter.resume();
        this.dashboardPresenter.clearOrderState();
    }

    /**
     * Sends an implicit broadcast with action "GOHOME" to whichever receivers are registered for
     * it.
     */
    @Override
    public void sendGoHome() {
        sendBroadcast(new Intent("GOHOME"));
    }

    @Override
    public void setCustomization(String itemId, String categoryId, String comboId, String[] modifiers, Map<String, FoodModifier> modifierMap, Map<String, FoodModifierGroup> modifierGroupMap) {
        this.viewModel.updateCustomization(itemId, categoryId, comboId, modifiers, modifierMap, modifierGroupMap);
    }

    @Override
    public void setIntroAnimation(String json) {
        this.orderButton.setIntroAnimation(json);
    }

    /**
     * Only a change of state acts, and repeating the current value does nothing. offlineMode is
     * set before the pickup bar is cleared, so clearPickupNotification skips its collapse and goes
     * straight to the grey offline message.
     */
    @Override
    public void setOfflineMode(boolean offline) {
        if (offline) {
            if (!this.offlineMode) {
                this.offlineMode = true;
                clearPickupNotification(new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        DashboardActivity.this.showOfflineMessage();
                    }
                });
                return;
            }
            return;
        }
        if (this.offlineMode) {
            this.offlineMode = false;
            // On returning online, the grey bar shrinks. The pickup message comes back only if
            // pickup text arrived during offline mode, since going offline cleared the earlier
            // text.
            hideOfflineNotification(this.pendingNotification != null ? new CompletionCallback() {
                @Override
                public void onComplete() {
                    DashboardActivity.this.restorePickupNotification();
                }
            } : null);
            // The drawer presenter's location is refreshed whenever offline mode ends, whether or
            // not a pickup message is restored.
            this.orderDrawerPresenter.refreshLocation();
        }
    }

    @Override
    public void setOrderAnimation(String json) {
        this.orderButton.setJsonAnimation(json);
    }

    @Override
    public void setOrderButtonEnabled(Boolean enabled) {
        this.orderButton.startEndAnimation(enabled);
    }

    /**
     * Any pickup message is cleared before the button shows the item count without the pickup
     * marker.
     */
    @Override
    public void setOrderButtonMode(int itemCount) {
        clearPickupNotification(null);
        showOrderCount(itemCount, false);
    }

    @Override
    public void setOrderLoading(Boolean loading) {
        this.orderButton.playIntroThenStall(loading);
    }

    public void setProfileFlag(boolean offersEnabled) {
        this.profilePresenter.setOffersEnabled(offersEnabled);
    }

    /**
     * A null or empty URL shows the bundled icon with no padding. Otherwise 2dp of padding (6 px
     * at density 3.0) surrounds a circle-cropped image with profile_default as placeholder; fresh
     * loads it, bypassing both caches, instead of caching it.
     */
    @Override
    public void setProfileImage(String url, boolean fresh) {
        if (url == null || "".equals(url)) {
            this.profileButtonFrame.setPadding(0, 0, 0, 0);
            this.profileButtonImage.setImageResource(R.drawable.ic_default_profile_button);
            return;
        }
        if (fresh) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, getResources().getDisplayMetrics());
            this.profileButtonFrame.setPadding(padding, padding, padding, padding);
            Glide.with(this).load(url).placeholder(R.drawable.profile_default).centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).transform(new CircleTransform()).into(this.profileButtonImage);
            return;
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, getResources().getDisplayMetrics());
        this.profileButtonFrame.setPadding(padding, padding, padding, padding);
        // A non-fresh image uses DiskCacheStrategy.ALL, so both the downloaded data and the
        // circle-cropped result are kept on disk for later loads.
        Glide.with(this).load(url).placeholder(R.drawable.profile_default).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CircleTransform()).into(this.profileButtonImage);
    }

    private void observeViewModel() {
        // The observer is tied to this activity's lifecycle, so order states are delivered only
        // while it is started. It is registered last in onCreate, after the presenters are
        // attached.
        this.viewModel.getOrderState().observe(this, orderState -> onOrderStateChanged(orderState));
    }

    @Override
    public void showForceUpdate() {
        // setCancelable(false) stops back presses and outside taps from closing it. The builder's
        // positive listener is null and the real one is bound after show().
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.activity_dashboard_force_update_title)).setMessage(getString(R.string.activity_dashboard_force_update_message)).setCancelable(false).setPositiveButton(getString(R.string.activity_dashboard_force_update_button), null).create();
        // AlertDialog creates its buttons when shown, so getButton is called only after show().
        dialog.show();
        // Bound on the button itself: a dialog button's own listener dismisses the dialog after it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> openAppStore());
    }

    /**
     * Unlike the forced update, this dialog can be cancelled. Cancel just dismisses it, while the
     * update button goes through onUpdateConfirmed.
     */
    @Override
    public void showNewVersionDialog() {
        new AlertDialog.Builder(this).setTitle(getString(R.string.activity_dashboard_new_version_title)).setMessage(getString(R.string.activity_dashboard_new_version_message)).setPositiveButton(getString(R.string.activity_dashboard_new_version_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                DashboardActivity.this.onUpdateConfirmed(dialogInterface, i);
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create().show();
    }

    @Override
    public void showOrderButton() {
        // Does nothing when the button is already a pill. Otherwise any pickup message is cleared,
        // and the button expands with a click that calls onOrderPillTapped instead of
        // onOrderTapped.
        if (this.orderButton.isExpanded()) {
            return;
        }
        clearPickupNotification(null);
        this.orderButton.expandToPill();
        this.orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DashboardActivity.this.dashboardPresenter.onOrderPillTapped();
            }
        });
    }

    /**
     * Sets the order-ahead flag and opens the drawer only, without the presenter's openDrawer that
     * openOrderDrawer also calls.
     */
    @Override
    public void showOrderDrawer() {
        this.orderDrawerPresenter.setOrderAheadEnabled(this.orderAheadFlag);
        this.drawerLayout.openDrawer(this.orderDrawer);
    }

    @Override
    public void showFoodItem(FoodItem item, String categoryId, boolean orderEnabled, String[] modifiers, String comboId, boolean localMenu) {
        this.dashboardPresenter.onFoodItemSelected(item, categoryId, orderEnabled, modifiers, comboId, localMenu);
    }

    /**
     * Maps the order-ahead mode to the flag: "on" gives false and "off" gives true. "on_with_svc"
     * gives true only with no stored value cards, so two cards give false. Any other value leaves
     * the flag unchanged.
     */
    @Override
    protected void onSplitTreatment(SplitTreatment treatment) {
        super.onSplitTreatment(treatment);
        if ("on".equals(treatment.getOrderAheadMode())) {
            this.orderAheadFlag = false;
        } else if ("on_with_svc".equals(treatment.getOrderAheadMode())) {
            this.orderAheadFlag = this.storeSettings.getStoredValueCardCount() == 0;
        } else if ("off".equals(treatment.getOrderAheadMode())) {
            this.orderAheadFlag = true;
        }
        this.dashboardPresenter.onTreatmentLoaded();
        // Rebinds the order button to onOrderTapped, which replaces a pill listener set by
        // showOrderButton.
        this.orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DashboardActivity.this.dashboardPresenter.onOrderTapped(DashboardActivity.this.orderAheadFlag);
            }
        });
        // Offers count as enabled only when the offers config is non-null and non-empty.
        setProfileFlag(this.appConfig.getOffersConfig() != null && !this.appConfig.getOffersConfig().isEmpty());
        this.profilePresenter.applyProfileTreatment(treatment.getProfileTreatment());
        this.dashboardPresenter.applyDashboardTreatment(treatment.getDashboardTreatment(), treatment.getDashboardConfig());
        this.orderDrawerPresenter.applyOrderDrawerTreatment(treatment.getOrderDrawerTreatment(), treatment.getOrderDrawerConfig());
        this.orderDrawerPresenter.applyCheckoutTreatment(treatment.getCheckoutTreatment(), treatment.getCheckoutConfig());
        if (this.foodDetailPresenter != null) {
            this.foodDetailPresenter.updatePickupLocation(getLastPickupLocation(), getLastPickupStoreId());
        }
        // The order drawer shows the pickup store chosen meanwhile (on the map, in the picker or a store's detail).
        this.orderDrawerPresenter.setOrderAheadEnabled(this.orderAheadFlag);
        // A null banner config passes null instead of its value.
        this.orderDrawerPresenter.applyBannerTreatment(treatment.getBannerTreatment(), treatment.getBannerConfig() != null ? treatment.getBannerConfig().getValue() : null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The profile presenter sees every result. The chain below is else-if, so at most one
        // branch runs. The order-cancel dialog and onActivityFinished run for every result.
        this.profilePresenter.onActivityResult(requestCode, resultCode, data);
        // Request 1 opens the store map for any result code, including a cancel.
        if (requestCode == 1) {
            openStoreLocationMap();
        } else if (requestCode == 9 && resultCode == RESULT_OK) {
            showOrderDrawer();
        } else if (requestCode == 10 && resultCode == RESULT_OK && LocationPermissionHelper.INSTANCE.isGranted(getApp())) {
            showOrderDrawer();
        } else if (resultCode == 12) {
            OrderAheadConfirmationActivity.start(this, true);
        } else if (resultCode == 13) {
            OrderAheadCheckInActivity.start(this);
        } else if (resultCode == 14) {
            showRefreshing();
        } else if (resultCode == 3 && !hasNotificationPermission()) {
            this.scheduler.schedule(500L, TimeUnit.MILLISECONDS, new Runnable() {
                @Override
                public void run() {
                    DashboardActivity.this.openGeneralPush();
                }
            });
        } else if (requestCode == 103 && resultCode == 104) {
            // Request 103 with result 104 reads the DEEPLINK_URI string extra from the returned
            // data and parses it.
            this.dashboardPresenter.handleDeepLinkUri(Uri.parse(data.getExtras().getString("DEEPLINK_URI")));
        } else if (requestCode == 21 && this.pendingPromoUri != null) {
            this.dashboardPresenter.handleOrderUri(this.pendingPromoUri, getLastPickupLocation(), getLastPickupStoreId());
        } else if (requestCode != 22 || this.pendingRewardUri == null) {
            if ((requestCode == 7 || requestCode == 6 || requestCode == 8 || requestCode == 2) && data != null && data.getExtras() != null && data.getExtras().getBoolean("goHomeInvalidSession")) {
                this.dashboardPresenter.goHome();
            }
        } else {
            this.dashboardPresenter.handleRewardUri(this.pendingRewardUri);
        }
        // The cancel dialog can appear in addition to any branch above, since it depends only on
        // the extra.
        if (data != null && data.getBooleanExtra("resultOrderCancel", false)) {
            showOrderCancelledDialog();
        }
        this.dashboardPresenter.onActivityFinished();
    }

    @Override
    public void onBackPressed() {
        // The presenter hears every back press, even those consumed below. After that the checks
        // run in order: open food detail, profile drawer, order drawer, pushed screens, then the
        // default finish.
        this.dashboardPresenter.onBackPressed();
        if (this.foodDetailOpen) {
            return;
        }
        if (this.drawerLayout.isDrawerOpen(this.profileDrawer)) {
            this.drawerLayout.closeDrawer(this.profileDrawer);
            return;
        }
        if (this.drawerLayout.isDrawerOpen(this.orderDrawer)) {
            this.drawerLayout.closeDrawer(this.orderDrawer);
            return;
        }
        // For example, with three screens and two quick presses, the first press makes the count 1
        // and pops, and the second makes it 2 and returns. After each slide ends the count drops
        // to 1, popping again, and then to 0, leaving one screen.
        if (this.screenStack.size() > this.backPressCount) {
            this.backPressCount++;
            if (this.backPressCount > 1) {
                return;
            }
            popScreen();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate, so injected fields are already set when the base
        // class onCreate runs.
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // The order lifecycle is wired before any presenter is attached or handles the launch
        // intent.
        setUpOrderLifecycle();
        this.viewModel = new ViewModelProvider(this, this.viewModelFactory).get(DashboardViewModel.class);
        // Captured once as final so the reveal lambda can use the width at creation time.
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.bottomFrame = findViewById(R.id.dashboard_bottom_frame);
        this.profileButtonFrame = (ViewGroup) this.bottomFrame.findViewById(R.id.dashboard_profile_button);
        this.profileButtonImage = (ImageView) this.profileButtonFrame.findViewById(R.id.dashboard_profile_button_image);
        this.profileButtonFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DashboardActivity.this.dashboardPresenter.onProfileTapped();
            }
        });
        // A long press on either action button calls the same presenter method, and returning true
        // stops a click from also firing.
        this.profileButtonFrame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                DashboardActivity.this.dashboardPresenter.onActionButtonLongTapped();
                return true;
            }
        });
        this.orderButton = (OrderButtonView) this.bottomFrame.findViewById(R.id.dashboard_order_button);
        this.orderButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                DashboardActivity.this.dashboardPresenter.onActionButtonLongTapped();
                return true;
            }
        });
        this.drawerLayout = (DrawerLayout) findViewById(R.id.dashboard_drawer_layout);
        // On first launch the window background is cleared and the onboarding layer shown.
        // drawerLayout is made visible only when the reveal button is tapped, while the else
        // branch does it right away.
        if (!this.onboardingState.isOnboarded()) {
            this.firstOnboarding = true;
            getWindow().getDecorView().setBackground(null);
            this.onboardingView = findViewById(R.id.onboarding_view);
            this.onboardingView.setVisibility(View.VISIBLE);
            this.onboardingPoster = findViewById(R.id.onboarding_view_poster);
            this.innerOrbit = (PlanetaryOrbitWidget) findViewById(R.id.onboarding_inner_orbit);
            this.innerOrbitDots = (PlanetaryOrbitWidget) findViewById(R.id.onboarding_inner_orbit_dots);
            this.redButtonBorder = findViewById(R.id.onboarding_red_button_border);
            this.revealButton = findViewById(R.id.onboarding_reveal_button);
            this.onboardingBackground = findViewById(R.id.onboarding_view_background);
            this.revealButton.setOnClickListener(new View.OnClickListener() {
                // Scales the inner orbit up while the reveal animation runs
                private void growOrbit(ValueAnimator valueAnimator) {
                    // The growth value runs from 0 to 10 over 600 ms, and each frame multiplies
                    // the orbit's current size by 1 + growth. The size compounds: a 100 px width
                    // becomes 150 at 0.5 and then 300 at 1.0.
                    float growth = (Float) valueAnimator.getAnimatedValue();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) DashboardActivity.this.innerOrbit.getLayoutParams();
                    int width = layoutParams.width;
                    layoutParams.width = (int) (width + width * growth);
                    int height = layoutParams.height;
                    layoutParams.height = (int) (height + height * growth);
                    DashboardActivity.this.innerOrbit.setLayoutParams(layoutParams);
                }

                // Hides the onboarding layer and moves both action buttons into their corners
                private void revealDashboard(int width) {
                    // Timeline: for 600 ms the poster slides up, the border spins and shrinks, the
                    // background fades and the orbit grows. The dots vanish in 200 ms, and the
                    // reveal button fades from 500 to 600 ms. Both action buttons move from 610 ms
                    // for 500 ms with a slight overshoot.
                    DashboardActivity.this.onboardingPoster.animate().translationY(-DashboardActivity.this.onboardingPoster.getHeight()).setDuration(600L).start();
                    DashboardActivity.this.redButtonBorder.animate().rotation(-180.0f).alpha(0.0f).scaleX(0.0f).scaleY(0.0f).setDuration(600L).start();
                    DashboardActivity.this.onboardingBackground.animate().alpha(0.0f).setDuration(600L).start();
                    DashboardActivity.this.innerOrbit.stopOrbit();
                    ValueAnimator orbitGrowth = ValueAnimator.ofFloat(0.0f, 10.0f);
                    orbitGrowth.addUpdateListener(valueAnimator -> growOrbit(valueAnimator));
                    orbitGrowth.setDuration(600L);
                    orbitGrowth.start();
                    DashboardActivity.this.innerOrbitDots.animate().alpha(0.0f).scaleX(0.0f).scaleY(0.0f).setDuration(200L).start();
                    DashboardActivity.this.revealButton.animate().alpha(0.0f).setStartDelay(500L).setDuration(100L).start();
                    // The order button's target x is screen width minus margin minus its own
                    // width, with a 12dp drop (36 px at density 3.0).
                    DashboardActivity.this.orderButton.animate().x((width - DashboardActivity.this.getResources().getDimensionPixelSize(R.dimen.dashboard_action_button_margin)) - DashboardActivity.this.orderButton.getWidth()).translationY(DashboardActivity.this.getResources().getDisplayMetrics().density * 12.0f).setDuration(500L).setStartDelay(610L).setInterpolator(new OvershootInterpolator(0.5f)).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) DashboardActivity.this.orderButton.getLayoutParams();
                            // Switching from x to gravity and margin keeps the corner across later
                            // layouts; the one-shot listener then re-pins x using the action button
                            // diameter.
                            layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
                            layoutParams.rightMargin = DashboardActivity.this.getResources().getDimensionPixelSize(R.dimen.dashboard_action_button_margin);
                            DashboardActivity.this.orderButton.requestLayout();
                            DashboardActivity.this.orderButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    int displayWidth = DashboardActivity.this.getResources().getDisplayMetrics().widthPixels;
                                    int buttonDiameter = DashboardActivity.this.getResources().getDimensionPixelSize(R.dimen.dashboard_action_button_diameter);
                                    // After the gravity-based layout, x is pinned to width minus
                                    // margin minus the action button diameter rather than the
                                    // view's current width.
                                    DashboardActivity.this.orderButton.setX((displayWidth - DashboardActivity.this.getResources().getDimensionPixelSize(R.dimen.dashboard_action_button_margin)) - buttonDiameter);
                                    DashboardActivity.this.orderButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            });
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                        }
                    }).start();
                    DashboardActivity.this.profileButtonFrame.animate().x(DashboardActivity.this.getResources().getDimensionPixelSize(R.dimen.dashboard_action_button_margin)).translationY(DashboardActivity.this.getResources().getDisplayMetrics().density * 12.0f).setStartDelay(610L).setDuration(500L).setInterpolator(new OvershootInterpolator(0.5f)).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) DashboardActivity.this.profileButtonFrame.getLayoutParams();
                            layoutParams.gravity = Gravity.BOTTOM | Gravity.START;
                            layoutParams.leftMargin = DashboardActivity.this.getResources().getDimensionPixelSize(R.dimen.dashboard_action_button_margin);
                            DashboardActivity.this.profileButtonFrame.requestLayout();
                            DashboardActivity.this.profileButtonFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    DashboardActivity.this.profileButtonFrame.setX(DashboardActivity.this.getResources().getDimensionPixelSize(R.dimen.dashboard_action_button_margin));
                                    DashboardActivity.this.profileButtonFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            });
                            // The onboarding layer is hidden and the presenter notified only at
                            // the end of the profile button animation.
                            DashboardActivity.this.onboardingView.setVisibility(View.GONE);
                            DashboardActivity.this.dashboardPresenter.onOnboardingEnded();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                        }
                    }).start();
                    // Onboarding is saved as done as soon as the reveal starts, and the click
                    // listener is removed so a second tap cannot restart it.
                    DashboardActivity.this.onboardingState.setOnboarded(true);
                    DashboardActivity.this.revealButton.setOnClickListener(null);
                }

                @Override
                public void onClick(View view) {
                    DashboardActivity.this.drawerLayout.setVisibility(View.VISIBLE);
                    // The reveal runs 30 ms after the drawer layout is made visible, posted
                    // through the scheduler with the width captured in onCreate.
                    DashboardActivity.this.scheduler.schedule(30L, TimeUnit.MILLISECONDS, () -> revealDashboard(screenWidth));
                }
            });
        } else {
            this.drawerLayout.setVisibility(View.VISIBLE);
            // Returning users get both buttons placed by gravity with side and bottom margins,
            // with no animation.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.profileButtonFrame.getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM | Gravity.START;
            layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dashboard_action_button_margin);
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dashboard_action_button_margin);
            this.profileButtonFrame.requestLayout();
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) this.orderButton.getLayoutParams();
            layoutParams2.gravity = Gravity.BOTTOM | Gravity.END;
            layoutParams2.rightMargin = getResources().getDimensionPixelSize(R.dimen.dashboard_action_button_margin);
            layoutParams2.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dashboard_action_button_margin);
            this.orderButton.requestLayout();
        }
        this.profilePresenter.attach(this);
        // The presenter's callback ignores the enabled value and just tells the dashboard
        // presenter that location changed.
        this.profilePresenter.setLocationListener(enabled -> DashboardActivity.this.dashboardPresenter.onLocationChanged());
        this.orderDrawerPresenter.attach(this);
        this.profileDrawer = (ViewGroup) this.drawerLayout.findViewById(R.id.dashboard_profile_drawer);
        this.orderDrawer = (ViewGroup) this.drawerLayout.findViewById(R.id.dashboard_order_drawer);
        this.profileDrawer.addView(this.profilePresenter.getView());
        this.orderDrawer.addView(this.orderDrawerPresenter.getView());
        // Both drawers are 88% of the screen width, for example 950 px on a 1080 px screen after
        // truncation.
        int drawerWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.88f);
        DrawerLayout.LayoutParams profileDrawerParams = (DrawerLayout.LayoutParams) this.profileDrawer.getLayoutParams();
        profileDrawerParams.width = drawerWidth;
        this.profileDrawer.setLayoutParams(profileDrawerParams);
        DrawerLayout.LayoutParams orderDrawerParams = (DrawerLayout.LayoutParams) this.orderDrawer.getLayoutParams();
        orderDrawerParams.width = drawerWidth;
        this.orderDrawer.setLayoutParams(orderDrawerParams);
        // Neither drawer can be swiped open, only opened from code.
        this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        this.drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerClosed(View view) {
                // The drawer that closed is relocked closed. An opened one is unlocked so it can be
                // swiped shut.
                DashboardActivity.this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, view);
                // Closing pauses the matching presenter. For the order drawer, the dashboard
                // presenter is also told it closed.
                if (DashboardActivity.this.profileDrawer == view) {
                    DashboardActivity.this.profilePresenter.pause();
                } else if (DashboardActivity.this.orderDrawer == view) {
                    DashboardActivity.this.orderDrawerPresenter.pause();
                    DashboardActivity.this.dashboardPresenter.onOrderDrawerClosed();
                }
            }

            @Override
            public void onDrawerOpened(View view) {
                DashboardActivity.this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, view);
                if (DashboardActivity.this.profileDrawer == view) {
                    DashboardActivity.this.profilePresenter.resume();
                } else if (DashboardActivity.this.orderDrawer == view) {
                    DashboardActivity.this.orderDrawerPresenter.resume();
                }
            }

            @Override
            public void onDrawerSlide(View view, float f) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // Settling is reported only while the order drawer counts as open.
                if (newState == DrawerLayout.STATE_SETTLING && DashboardActivity.this.drawerLayout.isDrawerOpen(DashboardActivity.this.orderDrawer)) {
                    DashboardActivity.this.dashboardPresenter.onOrderDrawerDragging();
                }
            }
        });
        this.splashWidget = (CollapsableSplashWidget) findViewById(R.id.collapsable_spalsh_widget);
        // Runs once, after the first layout, when the order button has a position. The splash
        // receives the button's horizontal centre and top edge in window coordinates, for example
        // x 900 plus half of width 160 gives 980.
        this.splashWidget.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DashboardActivity.this.splashWidget.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] buttonLocation = new int[2];
                DashboardActivity.this.orderButton.getLocationInWindow(buttonLocation);
                DashboardActivity.this.splashWidget.setButtonX(buttonLocation[0] + (DashboardActivity.this.orderButton.getWidth() / 2));
                DashboardActivity.this.splashWidget.setButtonY(buttonLocation[1]);
                DashboardActivity.this.splashWidget.startCollapseAnimation();
            }
        });
        this.widgetContainer = (FrameLayout) this.drawerLayout.findViewById(R.id.dashboard_widget_content);
        // Home is the base surface beneath the stack. It is attached, added to the container
        // first, then started and resumed.
        this.homePresenter.attach(this);
        this.widgetContainer.addView(this.homePresenter.getView());
        this.homePresenter.start();
        this.homePresenter.resume();
        this.dimOverlay = new View(this);
        // Being clickable lets the overlay take touches meant for the content behind it during a
        // slide.
        this.dimOverlay.setClickable(true);
        // Swallows taps so they don't reach the content under the overlay
        this.dimOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        this.dimOverlay.setBackgroundColor(getResources().getColor(android.R.color.black));
        this.dimOverlay.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.greyTriangle = findViewById(R.id.dashboard_notification_quote_triangle_grey);
        this.redTriangle = findViewById(R.id.dashboard_notification_quote_triangle_red);
        this.notificationText = (TextView) findViewById(R.id.dashboard_notification_quote_text);
        BrazeInAppMessageManager.getInstance().setCustomInAppMessageManagerListener(this);
        this.loadingDialog = new LoadingDialog(this);
        // The dashboard presenter is attached before it handles the launch intent, so it can call
        // back into this view.
        this.dashboardPresenter.attach(this);
        this.dashboardPresenter.handleIntent(getIntent());
        observeViewModel();
    }

    @Override
    public void onDestroy() {
        // Pushed screens are destroyed without stop or pause. The shared order lifecycle is
        // destroyed after both drawer presenters.
        this.dashboardPresenter.onDestroyed();
        BrazeInAppMessageManager.getInstance().setCustomInAppMessageManagerListener(null);
        while (!this.screenStack.isEmpty()) {
            this.screenStack.pop().destroy();
        }
        this.orderDrawerPresenter.destroy();
        this.profilePresenter.destroy();
        this.orderLifecycle.destroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the extras of the newest intent visible to onResume and onStartView,
        // such as promoCodeRedeemed from startWithPromoCode.
        setIntent(intent);
        checkDeepLink();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.dashboardPresenter.onResumed();
        // Each extra is removed once acted on, so a later resume of the same intent does not
        // repeat it.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("promoCodeRedeemed")) {
            getIntent().removeExtra("promoCodeRedeemed");
            showRefreshing();
        }
        if (getIntent().getExtras() != null && getIntent().hasExtra("ACTION_KEY") && "SELECT_LOCATION_ACTION_KEY".equals(getIntent().getStringExtra("ACTION_KEY"))) {
            getIntent().removeExtra("ACTION_KEY");
            // For the select-location action, the dashboard is reset to home before the presenter
            // runs that action.
            refreshHome();
            this.dashboardPresenter.selectLocationAction();
        }
    }

    @Override
    public void onStop() {
        // innerOrbit exists only if onboarding was shown in this activity instance.
        if (this.innerOrbit != null) {
            this.innerOrbit.stopOrbit();
        }
        // Every stacked screen is stopped, not only the top, matching onStartView, which starts
        // them all again.
        for (DashboardScreen screen : this.screenStack) {
            screen.stop();
        }
        this.homePresenter.stop();
        this.profilePresenter.stop();
        this.orderDrawerPresenter.stop();
        this.dashboardPresenter.onStopped();
        super.onStop();
    }

    @Override
    public void onDeepLink(Uri uri) {
        this.dashboardPresenter.handleDeepLink(uri, getLastPickupLocation(), getLastPickupStoreId());
    }

    @Override
    protected void onStartView() {
        getApp().onDashboardShown();
        // Each start records a "dashboard_shown" analytics event and asks Braze to show any queued
        // in-app message.
        this.analyticsFacade.track(this, "dashboard_shown");
        BrazeInAppMessageManager.getInstance().requestDisplayInAppMessage();
        this.profilePresenter.start();
        this.orderDrawerPresenter.start();
        this.dashboardPresenter.onShownScreen();
        this.homePresenter.start();
        for (DashboardScreen screen : this.screenStack) {
            screen.start();
        }
        // The first start after onboarding starts the orbit, while later starts resume it when it
        // exists.
        if (this.firstOnboarding) {
            this.firstOnboarding = false;
            this.innerOrbit.startOrbit();
        } else {
            if (this.innerOrbit != null) {
                this.innerOrbit.resumeOrbit();
            }
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("OPEN_ORDER_DRAWER")) {
            // The extra is set to false rather than removed, so only the first start after the
            // intent opens the drawer.
            getIntent().putExtra("OPEN_ORDER_DRAWER", false);
            closeProfileDrawer();
            showOrderDrawer();
            this.orderDrawerPresenter.openDrawer();
        }
        super.onStartView();
    }

    @Override
    public void showPickupTime(String time, int itemCount) {
        // A null time uses the message without a time. Both cases show the item count with the
        // pickup marker.
        if (time != null) {
            showPickupNotification(getResources().getString(R.string.activity_dashboard_please_pickup, time));
            showOrderCount(itemCount, true);
        } else {
            showPickupNotification(getResources().getString(R.string.activity_dashboard_please_pickup_without_time));
            showOrderCount(itemCount, true);
        }
    }

    @Override
    public void showPromoCodeExpired() {
        App.showDialog(this, false, getResources().getString(R.string.promo_code_dialog_title), getResources().getString(R.string.promo_code_expired_dialog_message), getResources().getString(R.string.ok), null);
    }

    @Override
    public void showPromoCodeInvalid() {
        App.showDialog(this, false, getResources().getString(R.string.promo_code_dialog_title), getResources().getString(R.string.promo_code_invalid_dialog_message), getResources().getString(R.string.ok), null);
    }

    @Override
    public void showPromoCodeInvalidStore() {
        App.showDialog(this, false, getResources().getString(R.string.promo_code_not_valid_dialog_title), getResources().getString(R.string.promo_code_invalid_store_dialog_message), getResources().getString(R.string.ok), null);
    }

    @Override
    public void showPromoCodeNotValid() {
        App.showDialog(this, false, getResources().getString(R.string.promo_code_not_valid_dialog_title), getResources().getString(R.string.promo_code_not_valid_dialog_message), getResources().getString(R.string.ok), null);
    }

    @Override
    public void showPromoCodeUsed() {
        App.showDialog(this, false, getResources().getString(R.string.promo_code_dialog_title), getResources().getString(R.string.promo_code_used_dialog_message), getResources().getString(R.string.ok), null);
    }

    @Override
    public void showPromoLoggedOut(Uri uri) {
        // The URI is kept so that the welcome screen's reply to request 21 replays it through
        // handleOrderUri.
        this.pendingPromoUri = uri;
        App.showDialog(this, false, getResources().getString(R.string.promo_code_logged_out_dialog_title), getResources().getString(R.string.promo_code_logged_out_dialog_message), getResources().getString(R.string.title_activity_register_account), getResources().getString(R.string.ok), new App.DialogCallback() {
            @Override
            public void onPrimaryClick(DialogInterface dialogInterface) {
                WelcomeActivity.launchForResult(DashboardActivity.this, 21);
            }
        });
    }

    @Override
    public void showRefreshing() {
        // The loading dialog is dismissed after a fixed second. The order drawer opens with the
        // profile drawer closed.
        this.loadingDialog.showLoading();
        closeProfileDrawer();
        showOrderDrawer();
        this.scheduler.schedule(1L, TimeUnit.SECONDS, () -> dismissLoading());
    }

    @Override
    public void showRewardLoggedOut(Uri uri) {
        // Kept for request 22. onActivityResult passes it to handleRewardUri when the welcome
        // screen answers.
        this.pendingRewardUri = uri;
        App.showDialog(this, false, getResources().getString(R.string.reward_logged_out_dialog_title), getResources().getString(R.string.reward_logged_out_dialog_message), getResources().getString(R.string.title_activity_register_account), getResources().getString(R.string.ok), new App.DialogCallback() {
            @Override
            public void onPrimaryClick(DialogInterface dialogInterface) {
                WelcomeActivity.launchForResult(DashboardActivity.this, 22);
            }
        });
    }

    @Override
    public void showStoreMapDialog(final Store store, final Location location) {
        final StoreMapDialog dialog = StoreMapDialog.create(store, location);
        // Each choice opens its screen and then dismisses the dialog.
        dialog.setListener(new StoreMapDialog.Listener() {
            @Override
            public void onCheckoutSelected() {
                DashboardActivity.this.openOrderCheckout();
                dialog.dismiss();
            }

            @Override
            public void onStoreMapSelected() {
                DashboardActivity.this.openStoreMap(location);
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "map_dialog");
    }

    @Override
    public void toggleOrderDrawer(boolean delayed) {
        if (delayed) {
            // A delayed call re-enters after 500 ms with false. Whether the drawer opens or closes
            // is decided then, not now.
            this.scheduler.schedule(500L, TimeUnit.MILLISECONDS, () -> toggleOrderDrawer(false));
        } else if (this.drawerLayout.isDrawerOpen(this.orderDrawer)) {
            this.drawerLayout.closeDrawer(this.orderDrawer);
        } else {
            this.orderDrawerPresenter.setOrderAheadEnabled(this.orderAheadFlag);
            this.drawerLayout.openDrawer(this.orderDrawer);
        }
    }

    @Override
    public void toggleProfileDrawer() {
        if (this.drawerLayout.isDrawerOpen(this.profileDrawer)) {
            this.drawerLayout.closeDrawer(this.profileDrawer);
        } else {
            this.drawerLayout.openDrawer(this.profileDrawer);
        }
    }

    @Override
    public void updateOrderCount(int count) {
        // Any pickup message is cleared before the stall number count is set on the button.
        clearPickupNotification(null);
        this.orderButton.setStallNumberCount(count);
    }

    private void showOfflineMessage() {
        showOfflineNotification(getResources().getString(R.string.activity_dashboard_offline_notification));
    }

    private void restorePickupNotification() {
        showPickupNotification(this.pendingNotification);
    }

    private void showRedTriangle() {
        this.redTriangle.setVisibility(View.VISIBLE);
    }

    private void dismissLoading() {
        this.loadingDialog.dismiss();
    }

    private void openAppStore() {
        ActivityUtils.openAppStore(getApplicationContext(), "com.syrafen.privaria");
    }

    public static void startDefault(Activity activity) {
        start(activity, false, false, null);
    }

    public static void startWithAction(Activity activity, String actionKey) {
        start(activity, false, false, actionKey);
    }

    /**
     * OPEN_ORDER_DRAWER is read in onStartView and ACTION_KEY in onResume. CLEAR_TOP with
     * SINGLE_TOP reuses an existing dashboard and delivers the intent to onNewIntent.
     */
    public static void start(Activity activity, boolean invalidSession, boolean openOrderDrawer, final String actionKey) {
        Intent intent = new Intent(activity, DashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("INVALID_SESSION", invalidSession);
        intent.putExtra("OPEN_ORDER_DRAWER", openOrderDrawer);
        if (actionKey != null) {
            intent.putExtra("ACTION_KEY", actionKey);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Every Braze message is shown at once, with none discarded or queued.
     */
    @Override
    public InAppMessageOperation beforeInAppMessageDisplayed(IInAppMessage iInAppMessage) {
        return InAppMessageOperation.DISPLAY_NOW;
    }

    @Override
    public void closeOrderDrawer() {
        this.drawerLayout.closeDrawer(this.orderDrawer);
    }

    public void closeProfileDrawer() {
        this.drawerLayout.closeDrawer(this.profileDrawer);
    }

    /**
     * Opens the same prompt as openGeneralPush.
     */
    @Override
    public void openGeneralPushPrompt() {
        GeneralPushNotificationPromptActivity.start(this);
    }
}
