/*
 * Runs the order-ahead checkout screen as a passive view for the injected presenter. onCreate
 * looks up the layout widgets, wires their listeners, starts the Google Pay readiness check when
 * config allows it, attaches the presenter and asks it to load the checkout. From then on the
 * presenter fills the screen through the view methods (totals, pickup times, tips, payment card,
 * reload panel and dialogs), and most taps and picker changes are passed straight back to it.
 * Results from launched screens, including the Google Pay payment sheet, all arrive in
 * onActivityResult, which routes them by request code and result code to presenter calls. The
 * async readiness flag googlePayReady and the locally kept pickup time are the only payment and
 * pickup state held here.
 */
package com.syrafen.privaria.ui.screen.orderaheadcheckout;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.syrafen.privaria.R;
import com.syrafen.privaria.analytics.AnalyticsEvent;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.config.AppConfig;
import com.syrafen.privaria.split.SplitTreatment;
import com.syrafen.privaria.split.SplitTreatmentManager;
import com.syrafen.privaria.ui.screen.customtipamountinput.CustomTipAmountInputActivity;
import com.syrafen.privaria.ui.screen.mysoniccards.MySonicCardsActivity;
import com.syrafen.privaria.ui.screen.orderaheadstoremap.OrderAheadStoreMapActivity;
import com.syrafen.privaria.ui.screen.paymentoptions.NewPaymentMethodActivity;
import com.syrafen.privaria.ui.screen.paymentoptions.PaymentOptionsActivity;
import com.syrafen.privaria.ui.screen.selectgiftcard.SelectGiftCardActivity;
import com.syrafen.privaria.ui.screen.selectpaymentcard.SelectPaymentCardActivity;
import com.syrafen.privaria.ui.widget.HorizontalPickerWidget;
import com.syrafen.privaria.ui.widget.MobilePayOrderPreviewEntry;
import com.syrafen.privaria.ui.widget.SelectReloadMethodWidget;
import com.syrafen.privaria.ui.widget.SelectSvcWidget;
import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.PickupTime;
import com.privaria.bff.mobile.client.model.PriceQuote;
import com.privaria.bff.mobile.client.model.PriceQuoteError;
import com.privaria.bff.mobile.client.model.PriceQuoteItem;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.Svc;
import com.privaria.bff.mobile.client.model.TippingOption;
import com.privaria.bff.mobile.client.model.UnitValue;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import base.BaseActivity;
import base.ComboTab;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import checkout.PaymentOptionsHelper;
import checkout.PaymentOptionsListener;
import checkout.PriceQuoteItemAdapter;
import checkout.TimeFormatter;
import checkout.TipAdapter;
import checkout.TipBottomSheet;

import currency.CentsParser;
import decoration.SpacingItemDecoration;
import environment.EnvironmentConfig;
import images.ImageUrlBuilder;
import analytics.Analytics;

import util.CardNumberFormatter;
import com.syrafen.privaria.util.MoneyFormatter;
import util.StoreAddressFormatter;

/**
 * Implements the presenter's view contract, the listener for payment option rows and the pickup
 * bottom sheet's confirm callback. Most user actions are handed to the presenter; tip results and
 * dialog buttons are partly handled here.
 */
public class OrderAheadCheckoutActivity extends BaseActivity implements OrderAheadCheckoutView,
        PaymentOptionsListener, OrderAheadBottomSheet.OrderAheadBottomSheetListener {

    /**
     * Request code handed to AutoResolveHelper in loadGooglePayPaymentData; onActivityResult
     * matches it to read the PaymentData or report a cancel to the presenter.
     */
    private static final int REQUEST_CODE_LOAD_PAYMENT_DATA = 991;

    /**
     * An OK result for this request code carries the chosen card under the "EXTRA_PAYMENT_CARD"
     * extra.
     */
    private final static int SELECT_SVC_REQUEST_CODE = 1;
    /**
     * An OK result for this request code only makes the presenter reload the payment methods.
     */
    private static final int SELECT_PICK_UP_REQUEST_CODE = 5;
    /**
     * Custom tip results are handled only when this request code arrives together with result code
     * 551; an OK result for it is not handled.
     */
    private static final int CUSTOM_TIP_REQUEST_CODE = 55;

    /**
     * Reload method key given to the presenter when exact-amount reload is checked, and compared
     * in setReloadMethod to tick that option again.
     */
    private static final String EXACT_AMOUNT = "EXACT_AMOUNT";

    @Inject
    Analytics analytics;
    @Inject
    ImageUrlBuilder imageUrlBuilder;
    @Inject
    EnvironmentConfig walletEnv;
    @Inject
    AppConfig appConfig;
    @Inject
    OrderAheadCheckoutPresenter presenter;
    private SelectSvcWidget svcWidget;
    private SelectReloadMethodWidget reloadWidget;
    private Button payButton;
    private PriceQuoteItemAdapter priceQuoteAdapter;
    private TextView paymentMethodText;
    private TextView transactionLimitText;
    private TextView pickupWarningText;
    private TextView noTipText;
    private View timeZoneWarning;
    private ImageView pickupWarningIcon;
    /**
     * Heights of the pickup warning text and icon, captured by the first hidePickupTimeWarning
     * call. While the text height is 0, show and hide only switch visibility instead of animating.
     */
    private int collapsedHeaderHeight;
    private int collapsedIconHeight;
    private PaymentOptionsHelper paymentOptionsHelper;
    /**
     * False until the isReadyToPay task completes with true while config still enables Google Pay.
     * It stays false when config disables Google Pay, because the check then never runs.
     */
    private boolean googlePayReady;
    private OrderAheadCheckoutPickUpWidget pickUpWidget;
    private FrameLayout tipContainer;
    private NestedScrollView scrollView;
    private TipAdapter tipAdapter;
    private MobilePayOrderPreviewEntry subtotalEntry;
    private MobilePayOrderPreviewEntry taxEntry;
    private TextView totalAmountText;
    private View contentContainer;
    private HorizontalPickerWidget timePicker;
    private View reloadDivider;
    private View payingWithView;
    /**
     * Last item reported by the time picker. It is null until the picker reports a change, and it
     * is handed to the pickup bottom sheet as the time to show.
     */
    private PickupTime selectedPickupTime;
    SplitTreatmentManager splitTreatmentManager;
    private View setupPaymentView;
    private View paymentMethodChangeCallout;
    /**
     * Created in onCreate only when appConfig enables Google Pay; used for the readiness check and
     * to load payment data.
     */
    private PaymentsClient paymentsClient;

    /**
     * A negative requestCode makes startActivityForResult act like startActivity, so the caller
     * gets no result. A non-negative one lets the caller receive the codes this screen sets, such
     * as 12 or 13 from finishForStoreSelection.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, OrderAheadCheckoutActivity.class);
        if (requestCode < 0) {
            // Not for a result (the store map, once a store is chosen): a checkout already open
            // below comes back to the top with the store and keeps the caller its result goes to.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivityForResult(intent, requestCode);
        // Applies the modal transition to the caller, the same type onCreate stores in
        // transitionType.
        BaseActivity.applyTransition(activity, "MODAL");
    }

    @Override
    public void setTotal(String total) {
        totalAmountText.setText(total);
    }

    @Override
    public void openStoreMap(Location location) {
        // Opens the store map without asking for a result; a store picked there reaches this
        // screen again through onNewIntent.
        OrderAheadStoreMapActivity.start(this, location, false);
    }

    @Override
    public void showOfferNotAvailableError() {
        App.showDialog(this, false, getResources().getString(R.string.order_ahead_checkout_dialog_offer_not_available_error_title),
                getResources().getString(R.string.order_ahead_checkout_dialog_offer_not_available_error_message),
                getResources().getString(R.string.ok), new App.DialogCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void showEmptyBagDialog() {
        // Only the positive button acts: it leaves checkout through returnToMenu. The other
        // callbacks are empty, so dismissing the dialog any other way keeps the user on this
        // screen.
        App.showDialog(this, true, getString(R.string.order_ahead_checkout_dialog_empty_bag_title),
                getString(R.string.order_ahead_checkout_dialog_empty_bag_message),
                getString(R.string.ok), new App.DialogCallback() {
            @Override
            public void onNegative(DialogInterface dialog) {

            }

            @Override
            public void onPositive(DialogInterface dialog) {
                returnToMenu();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });
    }

    @Override
    public void showContent() {
        // The pay button is shown and hidden together with the content container, so it is never
        // visible without the checkout content (see hideContent).
        contentContainer.setVisibility(View.VISIBLE);
        payButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadingDialog() {
        // Loading states and messages go through the PaymentOptionsHelper created in onCreate;
        // hideLoadingDialog dismisses it again.
        paymentOptionsHelper.showLoading();
    }

    @Override
    public void showLoadingMessage(String message) {
        paymentOptionsHelper.showMessage(message);
    }

    @Override
    public void showTipBottomSheet() {
        TipBottomSheet section = new TipBottomSheet();
        // The presenter itself listens to the sheet, so tip choices made there never pass through
        // this activity.
        section.setListener(presenter);
        section.show(getSupportFragmentManager(), "tipBottomSheet");
    }

    @Override
    public void showPickupTimeWarning() {
        // A height of 0 means hidePickupTimeWarning has not captured a usable height yet. With
        // nothing to grow back to, the views are simply made visible.
        if (collapsedHeaderHeight == 0) {
            pickupWarningText.setVisibility(View.VISIBLE);
            pickupWarningIcon.setVisibility(View.VISIBLE);
        } else {
            // Grows the text from its current measured height back to the captured one; despite
            // its name this animator changes height, not alpha. For example, with a captured 48 px
            // and a collapsed text at 0, it runs 0 to 48 over 200 ms.
            ValueAnimator alphaAnimator = ValueAnimator.ofInt(pickupWarningText.getMeasuredHeight(), collapsedHeaderHeight);
            ValueAnimator iconAnimator = ValueAnimator.ofInt(pickupWarningIcon.getMeasuredHeight(), collapsedIconHeight);

            alphaAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Visibility is set when the animation starts, in case the views were GONE, so
                    // the growing height can be seen from the first frame.
                    pickupWarningText.setVisibility(View.VISIBLE);
                    pickupWarningIcon.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            // Icon and text animate side by side over the same 200 ms. Each update writes the
            // animated value into the view's layout height.
            iconAnimator.addUpdateListener(animation -> setWarningIconHeightFromAnimator(animation));

            iconAnimator.setDuration(200);
            iconAnimator.start();

            alphaAnimator.addUpdateListener(animation -> setWarningTextHeightFromAnimator(animation));

            alphaAnimator.setDuration(200);
            alphaAnimator.start();
        }
    }

    @Override
    public void showReloadFailedDialog() {
        // All buttons are informational here: the positive one only dismisses, and no presenter
        // call follows a failed reload.
        App.showDialog(this, true, getString(R.string.reload_failed_dialog_title),
                getString(R.string.reload_failed_dialog_message),
                getString(R.string.ok), new App.DialogCallback() {
                    @Override
                    public void onNegative(DialogInterface dialog) {

                    }

                    @Override
                    public void onPositive(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }

    @Override
    protected void onSplitTreatmentUnavailable() {
        presenter.onSplitTreatmentsUnavailable();
    }

    @Override
    public void openSelectPaymentCard(CreditCard platformCard) {
        SelectPaymentCardActivity.launch(this, platformCard);
    }

    @Override
    public void setSetupPaymentVisible(boolean show) {
        // The setup-payment row and the reload divider share one visibility. showReloadPanel and
        // hideReloadPanel also set this divider, so whichever call runs last decides it.
        int newVisibility = show ? View.VISIBLE : View.GONE;
        setupPaymentView.setVisibility(newVisibility);
        reloadDivider.setVisibility(newVisibility);
    }

    @Override
    public void showPaymentErrorDialog() {
        // Confirming hands control back through onPaymentErrorAcknowledged, the same call the
        // declined and timeout dialogs use.
        App.showDialog(this, true, getResources().getString(R.string.payment_error_dialog_title),
                getResources().getString(R.string.payment_error_dialog_message),
                getString(R.string.ok), new App.DialogCallback() {
                    @Override
                    public void onNegative(DialogInterface dialog) {

                    }

                    @Override
                    public void onPositive(DialogInterface dialog) {
                        presenter.onPaymentErrorAcknowledged();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }

    @Override
    public void showPaymentDeclinedDialog() {
        App.showDialog(this, true, getResources().getString(R.string.payment_declined_dialog_title),
                getResources().getString(R.string.payment_declined_dialog_message),
                getString(R.string.ok), new App.DialogCallback() {
                    @Override
                    public void onNegative(DialogInterface dialog) {

                    }

                    @Override
                    public void onPositive(DialogInterface dialog) {
                        presenter.onPaymentErrorAcknowledged();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }

    @Override
    public void showMaxOrderErrorDialog(String maxAmount, String currentAmount) {
        // Both amounts arrive as formatted strings and fill the message template in the order max
        // amount, then current amount.
        App.showDialog(this, false, getString(R.string.order_ahead_checkout_dialog_max_order_error_title),
                getString(R.string.order_ahead_checkout_dialog_max_order_error_message_template, maxAmount, currentAmount),
                getString(R.string.ok), new App.DialogCallback() {
                    @Override
                    public void onNegative(DialogInterface dialog) {

                    }

                    @Override
                    public void onPositive(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }

    @Override
    public void setSubtotal(String subtotal) {
        subtotalEntry.setAmount(subtotal);
    }

    @Override
    public void showTransactionLimit(String limit) {
        // A null limit hides the line. Any non-null string, even an empty one, is shown through
        // the template.
        if (limit != null) {
            transactionLimitText.setText(getString(R.string.order_ahead_checkout_limit_transaction_description_template, limit));
            transactionLimitText.setVisibility(View.VISIBLE);
        } else {
            transactionLimitText.setVisibility(View.GONE);
        }
    }

    @Override
    public void updatePickupTime(int index, HorizontalPickerWidget.PickerItem<PickupTime> newPickupTime) {
        // Replaces one picker entry at the given index, so the presenter can refresh a single time
        // without resetting the whole list.
        timePicker.updateItem(index, newPickupTime);
    }

    @Override
    public void setTax(String tax) {
        taxEntry.setAmount(tax);
    }

    @Override
    public void showOrderAheadUnavailableDialog() {
        App.showDialog(this, false, getResources().getString(R.string.order_ahead_unavailable),
                getResources().getString(R.string.order_ahead_checkout_dialog_not_accepting_order_ahead_error_message),
                getResources().getString(R.string.ok), new App.DialogCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        // Confirming finishes checkout without setting a result.
                        OrderAheadCheckoutActivity.this.finish();
                    }
                });
    }

    @Override
    public void showDiscountRemovedError() {
        App.showDialog(this, false, getResources().getString(R.string.order_ahead_checkout_dialog_discount_removed_error_title),
                getResources().getString(R.string.order_ahead_checkout_dialog_discount_removed_error_message),
                getResources().getString(R.string.ok), new App.DialogCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void openPaymentOptions() {
        // The flag passed to both payment screens is read from isCreditCardPaymentEnabled.
        boolean googlePayEnabled = appConfig.isCreditCardPaymentEnabled();
        // With no saved payment methods the user goes straight to adding one. Otherwise the
        // options list opens with the current Google Pay readiness, which is still false if the
        // async check has not finished.
        if (presenter.hasNoSavedPaymentMethods()) {
            NewPaymentMethodActivity.start(this, true, true, googlePayEnabled);
        } else {
            PaymentOptionsActivity.start(this, googlePayReady, googlePayEnabled);
        }
    }

    @Override
    public void hideContent() {
        contentContainer.setVisibility(View.GONE);
        payButton.setVisibility(View.GONE);
    }

    @Override
    public void hidePickupTimeWarning() {
        // The first hide captures the shown heights, so that showPickupTimeWarning can animate
        // back to them later. They are read once and then kept.
        if (collapsedHeaderHeight == 0) {
            collapsedHeaderHeight = pickupWarningText.getMeasuredHeight();
            collapsedIconHeight = pickupWarningIcon.getMeasuredHeight();
        }
        // A height of 0 (for example, measured before layout) can't be animated, so the views are
        // hidden outright.
        if (collapsedHeaderHeight == 0) {
            pickupWarningText.setVisibility(View.GONE);
            pickupWarningIcon.setVisibility(View.GONE);
        } else {
            // Shrinks both views to height 0 over 200 ms; they stay VISIBLE with zero height
            // rather than becoming GONE. For example, text measured at 48 px runs 48 to 0.
            ValueAnimator alphaAnimator = ValueAnimator.ofInt(pickupWarningText.getMeasuredHeight(), 0);
            ValueAnimator iconAnimator = ValueAnimator.ofInt(pickupWarningIcon.getMeasuredHeight(), 0);

            alphaAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            iconAnimator.addUpdateListener(animation -> setWarningIconHeight(animation));
            iconAnimator.setDuration(200);
            iconAnimator.start();

            alphaAnimator.addUpdateListener(animation -> setWarningTextHeight(animation));
            alphaAnimator.setDuration(200);
            alphaAnimator.start();
        }


    }

    @Override
    public void showPriceQuoteExpiredDialog() {
        // The refresh button asks the presenter for a new quote. Cancel reports through
        // onPriceQuoteExpiredCanceled that the quote was not refreshed.
        App.showDialog(this, false, getResources().getString(R.string.order_ahead_checkout_price_quote_expired_title),
                getResources().getString(R.string.order_ahead_checkout_price_quote_expired_message),
                getResources().getString(R.string.order_ahead_checkout_price_quote_expired_refresh),
                getResources().getString(R.string.cancel)
                , new App.DialogCallback() {
                    @Override
                    public void onNegative(DialogInterface dialog) {
                        presenter.onPriceQuoteExpiredCanceled();
                    }

                    @Override
                    public void onPositive(DialogInterface dialog) {
                        presenter.onPriceQuoteRefreshRequested();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }

    @Override
    public void setCustomTip(String tip) {
        tipAdapter.setCustomTip(tip);
    }

    @Override
    public void showCreditCard(CreditCard selectedCard) {
        // The card panel shows the brand icon, clears any balance text left by showSvc, marks
        // expired cards and shows the formatted last four digits.
        int imageResource = CardNumberFormatter.getBrandIcon(selectedCard.getBrand());
        svcWidget.setCreditCardImage(imageResource);
        svcWidget.setBalance("");
        if (CardNumberFormatter.isExpired(selectedCard.getExpiry())) {
            svcWidget.showExpired();
        } else {
            svcWidget.hideExpired();
        }
        String cardLastDigit = String.valueOf(CardNumberFormatter.formatLastFourDigits(selectedCard.getLast4Digits()));
        svcWidget.setCardText(cardLastDigit);
    }

    @Override
    public void setTippingOptions(Store checkoutStore, List<TippingOption> tippingOptions) {
        // Both setters run before isTippingAvailable is read, so its answer reflects the new
        // options and the store's accepting-tip flag. That one value then drives the tip section's
        // visibility and three presenter flags.
        tipAdapter.setOptions(tippingOptions, appConfig.getTippingConfig());
        tipAdapter.setAcceptingTip(checkoutStore.isAcceptingTip());
        tipContainer.setVisibility(tipAdapter.isTippingAvailable() ? View.VISIBLE : View.GONE);
        presenter.setTippingEnabled(tipAdapter.isTippingAvailable());
        presenter.setTipsVisible(tipAdapter.isTippingAvailable());
        presenter.setAcceptingTips(tipAdapter.isTippingAvailable());
    }

    @Override
    public void openCustomTipInput() {
        // Hands a copy of the current options to the custom tip screen. A result carrying code 551
        // comes back through onActivityResult to handleTipResult.
        CustomTipAmountInputActivity.start(this, new ArrayList<>(tipAdapter.getTippingOptions()));
    }

    @Override
    public void showGooglePay() {
        // Google Pay replaces the card image and label, clears any balance and hides the expired
        // mark that a card may have set.
        svcWidget.setCreditCardImage(R.drawable.ic_google_pay);
        svcWidget.setBalance("");
        svcWidget.hideExpired();
        svcWidget.setCardText(getResources().getString(R.string.google_pay));
    }

    @Override
    public void loadGooglePayPaymentData() {
        // A null request means nothing is launched and no result will arrive.
        PaymentDataRequest request =
                presenter.getPaymentDataRequest();
        if (request != null) {
            // AutoResolveHelper shows the payment sheet when needed and delivers the outcome to
            // onActivityResult under REQUEST_CODE_LOAD_PAYMENT_DATA. This relies on
            // paymentsClient, which onCreate creates only when config enables Google Pay.
            AutoResolveHelper.resolveTask(
                    paymentsClient.loadPaymentData(request), this, REQUEST_CODE_LOAD_PAYMENT_DATA);
        }
    }

    @Override
    public void showPurchaseNeededDialog() {
        // The dialog has no title; confirming returns to the menu, while other ways of closing it
        // leave the user here.
        App.showDialog(this, false, "", getString(R.string.order_ahead_checkout_purchase_needed_message),
                getString(R.string.ok), new App.DialogCallback() {
                    @Override
                    public void onNegative(DialogInterface dialog) {

                    }

                    @Override
                    public void onPositive(DialogInterface dialog) {
                        returnToMenu();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }

    @Override
    public boolean isGooglePayReady() {
        // Returns the value at call time, which is false before the readiness check completes.
        return googlePayReady;
    }

    @Override
    public void showSvc(Svc selectedSvc) {
        long cardBalance = selectedSvc.getCardBalance();
        // A zero or negative balance is never drawn. The presenter decides what happens next, and
        // the panel keeps whatever it showed before.
        if (cardBalance <= 0L) {
            presenter.onSvcBalanceEmpty();
            return;
        }
        int giftCardImageWidth = getResources().getDimensionPixelSize(R.dimen.gift_card_image_height_mobile_pay_order_preview);
        // The URL is built from the raw pixel size, while loadImage gets the width that
        // imageUrlBuilder derives from that size; the two may differ.
        int imageUrlWidth = imageUrlBuilder.getImageWidth(giftCardImageWidth);

        String imageUrl = imageUrlBuilder.buildUrl(selectedSvc.getImageId(), giftCardImageWidth);

        svcWidget.loadImage(imageUrl, imageUrlWidth);
        svcWidget.hideExpired();
        String cardBalanceString = MoneyFormatter.format(cardBalance);
        svcWidget.setBalance(cardBalanceString);
        // The card label is shown only when another way to pay exists, either credit cards in
        // config or a ready Google Pay; otherwise it is blank.
        if (appConfig.isCreditCardPaymentEnabled() || googlePayReady) {
            svcWidget.setCardText(getResources().getString(R.string.sonic_card_text));
        } else {
            svcWidget.setCardText("");
        }
    }

    @Override
    public void onInvalidSession() {
        // RESULT_OK with the "goHomeInvalidSession" extra lets the caller tell this finish apart
        // from a normal one.
        Intent intent = new Intent();
        intent.putExtra("goHomeInvalidSession", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showBalanceError() {
        svcWidget.showBalanceError();
    }

    @Override
    public void setPayButtonEnabled(boolean enabled) {
        payButton.setEnabled(enabled);
    }

    @Override
    public void trackPurchaseSuccess() {
        analytics.trackEvent(this, "order_ahead_purchase_success");
    }

    @Override
    public void finishForStoreSelection(Location location, Store searchedStore, AppConfig appConfig) {
        // A null location, or a store that StoreAddressFormatter does not judge nearby, gives
        // result code 12; a nearby store gives 13. The caller sees them only if it started this
        // screen with a non-negative request code.
        if (location != null && StoreAddressFormatter.isStoreNearby(location, searchedStore, appConfig)) {
            setResult(13);
        } else {
            setResult(12);
        }
        finish();
    }

    @Override
    public void showOrderRequestTimeoutDialog() {
        // A null callback is passed, so the dialog's buttons trigger no follow-up here.
        App.showDialog(this, true, getString(R.string.order_ahead_checkout_dialog_title_order_request_timeout),
                getString(R.string.order_ahead_checkout_dialog_message_order_request_timeout),
                getString(R.string.ok), null);
    }

    @Override
    public void showOfferNotAvailableAtStoreError() {
        App.showDialog(this, false, getResources().getString(R.string.order_ahead_checkout_dialog_offer_not_available_error_title),
                getResources().getString(R.string.order_ahead_checkout_dialog_offer_not_available_store_error_message),
                getResources().getString(R.string.ok), new App.DialogCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void showPriceMismatchDialog(App.DialogCallback dialogCallback) {
        // The caller's callback handles the buttons; this method only supplies the texts.
        App.showDialog(this, true, getString(R.string.order_ahead_checkout_dialog_title_order_request_price_mismatch),
                getString(R.string.order_ahead_checkout_dialog_message_order_request_price_mismatch),
                getString(R.string.ok),
                dialogCallback);
    }

    @Override
    public void showPickupBottomSheet(Store currentStore, String itemName, Location currentLocation, boolean isFree, UnitValue fees) {
        // The sheet gets the locally kept selectedPickupTime, which is null if the picker never
        // reported a change. Confirmation comes back through onPickupDetailsConfirmed.
        OrderAheadBottomSheet section = OrderAheadBottomSheet.newInstance(currentStore, itemName, selectedPickupTime, currentLocation, isFree, fees);
        section.show(getSupportFragmentManager(), "bottomSheetDialog");
    }

    @Override
    public void onCloseClicked() {
        // The base close handling runs first, then the presenter is told the screen closed, as
        // onBackPressed does.
        super.onCloseClicked();
        presenter.onScreenClosed();
    }

    @Override
    public void showDiscountNotValidError() {
        App.showDialog(this, false, getResources().getString(R.string.order_ahead_checkout_dialog_discount_not_valid_error_title),
                getResources().getString(R.string.order_ahead_checkout_dialog_discount_not_valid_error_message),
                getResources().getString(R.string.ok), new App.DialogCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void showPaymentTimeoutDialog() {
        App.showDialog(this, true, getResources().getString(R.string.payment_timeout_dialog_title),
                getResources().getString(R.string.payment_timeout_dialog_message),
                getString(R.string.ok), new App.DialogCallback() {
                    @Override
                    public void onNegative(DialogInterface dialog) {

                    }

                    @Override
                    public void onPositive(DialogInterface dialog) {
                        presenter.onPaymentErrorAcknowledged();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }

    @Override
    public void showOfferMissingRequiredError() {
        App.showDialog(this, false, getResources().getString(R.string.order_ahead_checkout_dialog_offer_missing_required_error_title),
                getResources().getString(R.string.order_ahead_checkout_dialog_offer_missing_required_error_message),
                getResources().getString(R.string.ok), new App.DialogCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void setPayingWithVisible(boolean show) {
        payingWithView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void enablePaymentMethodChange() {
        // Enabling the panel click and showing the callout go together. Both routes reach
        // onChangePaymentMethodClicked, through onSvcClicked and onPaymentMethodChangeClicked.
        svcWidget.enableClick();
        paymentMethodChangeCallout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showReloadPanel() {
        // Uses the same divider as setSetupPaymentVisible.
        reloadWidget.setVisibility(View.VISIBLE);
        reloadDivider.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideReloadPanel() {
        reloadWidget.setVisibility(View.GONE);
        reloadDivider.setVisibility(View.GONE);
    }

    @Override
    public void showReloadLimitError(int reloadTierMaxAmount) {
        // The maximum is an int filled into the message template.
        App.showDialog(this, false, getResources().getString(R.string.order_ahead_checkout_dialog_reload_limit_error_title),
                getResources().getString(R.string.order_ahead_checkout_dialog_reload_limit_error_message, reloadTierMaxAmount),
                getResources().getString(R.string.ok),
                new App.DialogCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void openSelectGiftCard() {
        SelectGiftCardActivity.launch(this);
    }

    @Override
    public void setReloadAmount(String minimumRebalanceAmount) {
        // The same amount string labels both the exact-amount option and the no-reload option.
        reloadWidget.setExactAmountValue(minimumRebalanceAmount);
        reloadWidget.setNoReloadAmountValue(minimumRebalanceAmount);
    }

    @Override
    public void setReloadCreditCard(CreditCard card) {
        reloadWidget.setReloadCreditCard(card);
    }

    @Override
    public void onPickupDetailsConfirmed() {
        presenter.onPickupDetailsConfirmed();

    }

    @Override
    public void setReloadMethod(String value, String reloadMethod) {
        // Only EXACT_AMOUNT ticks an option. The value argument is not used, and any other method
        // leaves the widget as it is.
        if (reloadMethod.equals(EXACT_AMOUNT)) {
            reloadWidget.setExactAmountChecked(true);
        }
    }

    private void onPickUpClicked(View v) {
        presenter.onPickUpClicked();
    }

    private void onSetupPaymentClicked(View v) {
        presenter.onSetupPaymentClicked();
    }

    /**
     * Shares its presenter call with onSvcClicked, so the callout and the card panel open the same
     * change flow.
     */
    private void onPaymentMethodChangeClicked(View v) {
        presenter.onChangePaymentMethodClicked();
    }

    @Override
    public void showDiscountUnavailableDialog() {
        App.showDialog(this, true,
                getString(R.string.order_ahead_checkout_dialog_discount_unavailable_title),
                getString(R.string.order_ahead_checkout_dialog_discount_unavailable_message),
                getString(R.string.ok), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so presenter, appConfig and the other injected
        // fields are set before base setup and before any view lookup uses them.
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_ahead_checkout);
        // Matches the MODAL transition that start applies when opening this screen.
        transitionType = "MODAL";
        paymentMethodText = (TextView) findViewById(R.id.tv_payment_method);
        taxEntry = (MobilePayOrderPreviewEntry) findViewById(R.id.order_ahead_checkout_entry_tax);
        subtotalEntry = (MobilePayOrderPreviewEntry) findViewById(R.id.order_ahead_checkout_entry_subtotal);
        totalAmountText = (TextView) findViewById(R.id.order_ahead_checkout_text_total_amount);
        transactionLimitText = (TextView) findViewById(R.id.order_ahead_checkout_limit_transaction_message);
        contentContainer = findViewById(R.id.order_ahead_checkout_container_content);
        pickupWarningText = (TextView) findViewById(R.id.order_ahead_checkout_text_pickup_time_warning);
        pickupWarningIcon = (ImageView) findViewById(R.id.order_ahead_checkout_icon_pickup_time_warning);
        timeZoneWarning = findViewById(R.id.warning_different_time_zone);

        scrollView = (NestedScrollView) findViewById(R.id.order_ahead_checkout_scroll_view);
        noTipText = (TextView) findViewById(R.id.order_ahead_checkout_no_tip_text_view);


        timePicker = (HorizontalPickerWidget) findViewById(R.id.order_ahead_checkout_time_picker);
        timePicker.setListener(new HorizontalPickerWidget.PickerListener() {
            @Override
            public void onItemChanged(HorizontalPickerWidget.PickerItem<PickupTime> item) {
                // The changed item is stored before the presenter hears about it, so a pickup
                // bottom sheet opened afterwards shows the same time. Plain clicks are ignored.
                selectedPickupTime = item.getValue();
                presenter.onPickupTimeSelected(selectedPickupTime);
            }

            @Override
            public void onItemClicked(HorizontalPickerWidget.PickerItem<PickupTime> item) {
            }
        });

        pickUpWidget = (OrderAheadCheckoutPickUpWidget) findViewById(R.id.order_ahead_checkout_pick_up_widget);
        pickUpWidget.setOnClickListener(this::onPickUpClicked);
        setupPaymentView = findViewById(R.id.view_setup_payment);
        setupPaymentView.setOnClickListener(this::onSetupPaymentClicked);

        paymentMethodChangeCallout = findViewById(R.id.view_order_ahead_checkout_payment_method_change_callout);
        paymentMethodChangeCallout.setOnClickListener(this::onPaymentMethodChangeClicked);

        View firstTip = findViewById(R.id.list_item_checkout_tip_first_card);
        tipContainer = (FrameLayout) findViewById(R.id.order_ahead_checkout_view_tip);
        RecyclerView tipRecycler = (RecyclerView) findViewById(R.id.order_ahead_checkout_view_pager_tip);
        tipRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        tipRecycler.setClipToPadding(false);

        // The screen width in pixels is used only to size the tip list's leading padding and its
        // fade.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // The leading padding is 17% of the width, and with clipToPadding off the cards scroll
        // into it. For example, a 1080 px width gives (int) 183.6 = 183 px.
        tipRecycler.setPadding((int) (size.x * 0.17), 0, 0, 0);

        tipAdapter = new TipAdapter(this);
        tipRecycler.setAdapter(tipAdapter);

        // Fades the first tip card out as the tip list scrolls past the leading padding
        tipRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Alpha is 1 at offset 0 and reaches 0 after one padding width of scroll. With a
                // 1080 px width the divisor is 183.6, so an offset of 92 gives about 0.50, and
                // larger offsets push the computed value below 0.
                float alpha = 1f - recyclerView.computeHorizontalScrollOffset() / (size.x * 0.17f);
                firstTip.setAlpha(alpha);
            }
        });

        payingWithView = findViewById(R.id.view_i_am_paying_with);
        payButton = (Button) findViewById(R.id.order_ahead_checkout_button_pay);
        // Pay starts enabled; the presenter later toggles it through setPayButtonEnabled.
        payButton.setEnabled(true);
        payButton.setOnClickListener(this::onPayClicked);
        svcWidget = (SelectSvcWidget) findViewById(R.id.order_ahead_checkout_panel_svc);
        svcWidget.setListener(this::onSvcClicked);
        reloadWidget = (SelectReloadMethodWidget) findViewById(R.id.order_ahead_checkout_reload_panel_new);
        reloadWidget.setSonicPayLayout(false);
        reloadWidget.setReloadCardClickListener(this::onReloadCardClicked);
        // Checking exact amount tells the presenter and records EXACT_AMOUNT as the reload method.
        // Checking "no reload" does nothing here.
        reloadWidget.setCheckedChangeListener(new SelectReloadMethodWidget.ReloadMethodListener() {
            @Override
            public void onExactAmountChecked() {
                presenter.onExactAmountReloadChecked();
                presenter.setReloadMethod(EXACT_AMOUNT);
            }

            @Override
            public void onNoReloadChecked() {

            }
        });
        reloadDivider = findViewById(R.id.order_ahead_checkout_divider_reload);

        paymentOptionsHelper = new PaymentOptionsHelper(this);

        LinearLayoutManager priceQuoteLayoutManager = new LinearLayoutManager(this);
        RecyclerView priceQuoteRecycler = (RecyclerView) findViewById(R.id.order_ahead_checkout_recycler);
        // Nested scrolling is off, so the price lines scroll with the outer NestedScrollView
        // instead of on their own.
        priceQuoteRecycler.setNestedScrollingEnabled(false);
        priceQuoteRecycler.addItemDecoration(new SpacingItemDecoration(10, this));
        priceQuoteRecycler.setLayoutManager(priceQuoteLayoutManager);
        priceQuoteAdapter = new PriceQuoteItemAdapter();
        priceQuoteRecycler.setAdapter(priceQuoteAdapter);

        // The Google Pay client and readiness check exist only when config enables Google Pay.
        // Otherwise paymentsClient stays null and googlePayReady stays false.
        if (appConfig.isGooglePayEnabled()) {
            Wallet.WalletOptions walletOptions = new Wallet.WalletOptions.Builder()
                    .setEnvironment(getWalletEnvironment())
                    .build();

            paymentsClient = Wallet.getPaymentsClient(this, walletOptions);
            checkGooglePayReady();
        }

        // The view is attached before loadCheckout, so results the presenter produces while
        // loading can reach this screen.
        presenter.attachView(this);
        presenter.loadCheckout();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after the base back handling, the same order as onCloseClicked.
        presenter.onScreenClosed();
    }

    /** Brought back by the store map (see start): the bag is priced at the store chosen there. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the destination and then refreshes, the same pair of calls onActivityResult
        // makes for result code 3.
        presenter.onCheckoutDestinationUpdated();
        presenter.refreshCheckout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detached after the base teardown, so the presenter does not call back into a destroyed
        // screen.
        presenter.detachView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }

    public void checkGooglePayReady() {
        try {
            // Builds the IsReadyToPayRequest JSON from the presenter's base request plus an
            // allowedPaymentMethods array holding its card method. The answer arrives later in
            // handleReadyToPayResult.
            JSONObject googlePayJsonObj = presenter.getGooglePayBaseRequest();
            JSONArray allowedMethods = new JSONArray().put(presenter.getGooglePayCardPaymentMethod());
            googlePayJsonObj.put("allowedPaymentMethods", allowedMethods);
            IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(googlePayJsonObj.toString());
            Task<Boolean> task = paymentsClient.isReadyToPay(request);
            task.addOnCompleteListener(
                    resultTask -> handleReadyToPayResult(resultTask));
        } catch (JSONException e) {
            // A failure to build the JSON counts as not ready, and no task is started.
            googlePayReady = false;
        }

    }

    private void handleReadyToPayResult(Task<Boolean> resultTask) {
        try {
            // getResult(ApiException.class) rethrows the task's ApiException, which counts as not
            // ready. A true result still needs the config flag to stay enabled.
            boolean result =
                    resultTask.getResult(ApiException.class);
            googlePayReady = result && appConfig.isGooglePayEnabled();
        } catch (ApiException exception) {
            googlePayReady = false;
        }
    }

    @Override
    public void hideLoadingDialog() {
        paymentOptionsHelper.dismiss();
    }

    private void onSvcClicked() {
        presenter.onChangePaymentMethodClicked();
    }

    private void onReloadCardClicked() {
        presenter.onReloadCardClicked();
    }

    private void onPayClicked(View v) {
        presenter.onPayClicked();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1876 is handled first whatever the result code, and only tells the
        // presenter that payment methods changed.
        if (requestCode == 1876) {
            presenter.onPaymentMethodsChanged(true);
            return;
        }

        if (requestCode == REQUEST_CODE_LOAD_PAYMENT_DATA) {
            // For Google Pay, OK parses the PaymentData. Cancel and AutoResolveHelper.RESULT_ERROR
            // both count as canceled, and other result codes are ignored.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    PaymentData paymentData = PaymentData.getFromIntent(data);
                    // The data is stored before onGooglePayPaymentDataLoaded, so the presenter has
                    // it when it continues the payment.
                    presenter.setGooglePayPaymentData(paymentData);
                    presenter.onGooglePayPaymentDataLoaded();
                    break;
                case Activity.RESULT_CANCELED:
                case AutoResolveHelper.RESULT_ERROR:
                    presenter.onGooglePayCanceled();
                    break;
            }
        } else if (requestCode == 5600
                && resultCode == 5601) {
            // Request code 5600 with result code 5601 finishes checkout as well, returning
            // RESULT_OK with the "resultOrderCancel" extra.
            Intent cancelOrderIntent = new Intent();
            cancelOrderIntent.putExtra("resultOrderCancel", true);
            setResult(RESULT_OK, cancelOrderIntent);
            finish();
        } else if (resultCode == RESULT_OK) {

            // An OK result with any other request code, including the custom tip one, ends in this
            // switch and is ignored.
            switch (requestCode) {
                case SELECT_SVC_REQUEST_CODE:
                    if (data != null && data.getExtras() != null) {
                        CreditCard card;
                        // Bundle.getParcelable returns null when the key is missing, so the
                        // presenter can receive a null card.
                        card = (CreditCard) data.getExtras().getParcelable("EXTRA_PAYMENT_CARD");
                        presenter.onPaymentCardSelected(card);
                    }
                    break;
                case SELECT_PICK_UP_REQUEST_CODE:
                    presenter.refreshPaymentMethods();
                    break;
            }
        } else if (resultCode == 7) {
            presenter.refreshPaymentMethods();
            presenter.onGiftCardSelected();
        } else if (resultCode == 3) {
            presenter.onCheckoutDestinationUpdated();
            presenter.refreshCheckout();
        } else if (resultCode == 9) {
            presenter.onOrderRequestTimeout();
        } else if (requestCode == CUSTOM_TIP_REQUEST_CODE && resultCode == 551) {
            handleTipResult(data);
        }
    }

    private void handleTipResult(Intent data) {
        // The tip is marked as entered even when the result carries no extras.
        presenter.setCustomTipEntered(true);
        if (data != null && data.getExtras() != null) {
            String tipString = data.getStringExtra("EXTRA_TIP_AMOUNT");
            // parseCents receives the raw extra, which can be null if the key is absent.
            presenter.setCustomTipAmount(CentsParser.parseCents(tipString));

            // Only the exact string "0.00" clears the selected option and skips the adapter's
            // custom tip. Other spellings of zero, such as "0", take the normal path below.
            if (tipString != null && tipString.equals("0.00")) {
                presenter.setSelectedTipOption(null);
                tipAdapter.notifyDataSetChanged();
                return;
            }

            // The adapter is updated first, because the selected option is then read back from it.
            tipAdapter.setCustomTip(tipString);
            presenter.setSelectedTipOption(tipAdapter.getSelectedOption());
            tipAdapter.notifyDataSetChanged();
        }

    }

    private int getWalletEnvironment() {
        // The environment's production flag picks the live or the test Wallet environment.
        return walletEnv.getEnvironment().isProduction ? WalletConstants.ENVIRONMENT_PRODUCTION : WalletConstants.ENVIRONMENT_TEST;
    }

    private void setWarningTextHeight(ValueAnimator animation) {
        // Writes the animated int into the layout height. Calling setLayoutParams requests a new
        // layout, so the change shows on every frame.
        int animatedValue = (int) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = pickupWarningText.getLayoutParams();
        layoutParams.height = animatedValue;
        pickupWarningText.setLayoutParams(layoutParams);
    }

    private void setWarningIconHeight(ValueAnimator animation) {
        int animatedValue = (int) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = pickupWarningIcon.getLayoutParams();
        layoutParams.height = animatedValue;
        pickupWarningIcon.setLayoutParams(layoutParams);
    }

    @Override
    protected void onSplitTreatmentLoaded(SplitTreatment splitTreatment) {
        // Tip visibility is computed again from the adapter's current state when the split
        // treatment arrives.
        tipContainer.setVisibility(tipAdapter.isTippingAvailable() ? View.VISIBLE : View.GONE);
        presenter.setPaymentMethodChangeLocked(splitTreatment.getChangeCreditCardDisabled());
        presenter.onSplitTreatmentsLoaded();

        // setExactReloadLimit is called only when a limit exists, so its first argument is always
        // true here.
        if (splitTreatment.hasExactReloadLimit()) {
            presenter.setExactReloadLimit(splitTreatment.hasExactReloadLimit(), splitTreatment.getExactReloadLimit());
        }
    }

    @Override
    public void onTipOptionSelected(int position, TippingOption option) {
        presenter.onTipSelected(position, option);
    }

    @Override
    public boolean isTipOptionSelected(TippingOption option) {
        // Compares with the presenter's current option by equals, so a null selection matches no
        // option.
        return option.equals(presenter.getSelectedTipOption());
    }

    private void setWarningIconHeightFromAnimator(ValueAnimator animation) {
        int animatedValue = (int) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams1 = pickupWarningIcon.getLayoutParams();
        layoutParams1.height = animatedValue;
        pickupWarningIcon.setLayoutParams(layoutParams1);
    }

    private void setWarningTextHeightFromAnimator(ValueAnimator animation) {
        int animatedValue1 = (int) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = pickupWarningText.getLayoutParams();
        layoutParams.height = animatedValue1;
        pickupWarningText.setLayoutParams(layoutParams);

    }

    @Override
    public void showPriceQuoteFailedDialog(ComboTab.PriceQuoteFailureListener listener) {
        App.showDialog(this,
                false,
                getString(R.string.order_ahead_checkout_dialog_title_price_quote_failed),
                getString(R.string.order_ahead_checkout_dialog_message_price_quote_failed),
                getString(android.R.string.ok),
                new App.DialogCallback() {
                    @Override
                    public void onNegative(DialogInterface dialog) {

                    }

                    @Override
                    public void onPositive(DialogInterface dialog) {
                        // A null listener makes Retry and cancel do nothing beyond closing the
                        // dialog.
                        if (listener != null) {
                            listener.onRetry();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }

    @Override
    public void showPriceQuoteErrorDialog(AnalyticsEvent analyticsEvent, ArrayList<PriceQuoteError> priceQuoteErrors, PriceQuoteErrorDialog.PriceQuoteErrorDialogListener listener) {
        // The dialog gets the analytics event, the errors and a fixed message; its buttons are
        // reported to the given listener.
        PriceQuoteErrorDialog dialog = PriceQuoteErrorDialog.newInstance(analyticsEvent, priceQuoteErrors, null, getString(R.string.price_quote_error_dialog_message));
        dialog.setListener(listener);
        dialog.show(getSupportFragmentManager(), "price_quote_error_dialog");
    }

    @Override
    public void setSelectedTip(Integer selectedTip) {
        // A null index leaves the adapter's selection unchanged.
        if (selectedTip != null) {
            tipAdapter.setSelectedPosition(selectedTip);
        }
    }

    @Override
    public void setStore(Store store) {
        pickUpWidget.setStore(store);
    }

    @Override
    public TimeFormatter getTimeFormatter() {
        // Each call returns a new formatter that delegates to formatPickupTime, so strings come
        // from this activity's resources and locale.
        return new TimeFormatter() {
            @Override
            public String format(PickupTime pickupTime) {
                return formatPickupTime(pickupTime);
            }
        };
    }

    @Override
    public void openMySonicCards(PriceQuote priceQuote) {
        // The quote total's value as a long is passed to the card screen as its amount.
        MySonicCardsActivity.startWithAmount(this, true, priceQuote.getTotal().getValueAsLong());
    }

    @Override
    public void setPickupTimes(List<HorizontalPickerWidget.PickerItem<PickupTime>> pickupTimePickerContent) {
        timePicker.setList(pickupTimePickerContent);
    }

    @Override
    public void showTimeZoneWarning() {
        timeZoneWarning.setVisibility(View.VISIBLE);
    }

    @Override
    public void scrollToTip() {
        // Smoothly scrolls until the tip container's top offset reaches the top of the scroll
        // view.
        scrollView.smoothScrollTo(0, tipContainer.getTop());
    }

    @Override
    public void hideBalance() {
        svcWidget.hideBalance();
    }

    @Override
    public void showNoTipText() {
        noTipText.setVisibility(View.VISIBLE);
    }

    @Override
    public void disablePaymentMethodChange() {
        svcWidget.disableClick();
        paymentMethodChangeCallout.setVisibility(View.GONE);
    }

    @Override
    public void setPriceQuoteItems(List<PriceQuoteItem> items) {
        priceQuoteAdapter.setItems(items);
    }

    @Override
    public void setPaymentMethodText(int statusResId) {
        // The presenter passes a string resource id, which is resolved to text here.
        paymentMethodText.setText(getString(statusResId));
    }

    @Override
    public void setPayButtonText(int payButtonStringId) {
        payButton.setText(payButtonStringId);
    }

    private String formatPickupTime(PickupTime pickupTime) {
        // A "now" time gets a fixed string. Other times use the short time style of the default
        // locale, for example "3:45 PM" in US English.
        if (pickupTime.isNow()) {
            return getString(R.string.order_ahead_checkout_pickup_time_now);
        }

        DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT);
        return format.format(pickupTime.getTimestamp());
    }
}
