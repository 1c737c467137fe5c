/*
 * Declares what the order-ahead checkout screen must be able to do, with no logic of its own. Most
 * members push ready-made values into the screen: the store, price-quote lines and totals, pickup
 * times, tips, the payment method and reload panel, and the pay button. A few open other screens
 * or dialogs. A few answer back to the caller: getTimeFormatter, isGooglePayReady and the
 * listeners and callbacks that the dialog methods take. The members are grouped as content, tips,
 * payment and outcomes.
 */
package com.syrafen.privaria.ui.screen.orderaheadcheckout;

import android.location.Location;

import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.PickupTime;
import com.privaria.bff.mobile.client.model.PriceQuote;
import com.privaria.bff.mobile.client.model.PriceQuoteError;
import com.privaria.bff.mobile.client.model.PriceQuoteItem;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.Svc;
import com.privaria.bff.mobile.client.model.TippingOption;
import com.privaria.bff.mobile.client.model.UnitValue;
import com.syrafen.privaria.analytics.AnalyticsEvent;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.config.AppConfig;
import com.syrafen.privaria.ui.widget.HorizontalPickerWidget;

import java.util.ArrayList;
import java.util.List;

import base.ComboTab;
import checkout.TimeFormatter;

public interface OrderAheadCheckoutView {
    // content
    void showContent();

    void hideContent();

    void showLoadingDialog();

    void showLoadingMessage(String message);

    void hideLoadingDialog();

    void setStore(Store store);

    void setPriceQuoteItems(List<PriceQuoteItem> items);

    void setSubtotal(String subtotal);

    void setTax(String tax);

    void setTotal(String total);

    void showTransactionLimit(String limit);

    /**
     * The only member that hands the caller a helper object; the other members receive data or
     * report a state.
     */
    TimeFormatter getTimeFormatter();

    /**
     * Replaces the whole set of picker entries, each wrapping one PickupTime.
     */
    void setPickupTimes(List<HorizontalPickerWidget.PickerItem<PickupTime>> pickupTimePickerContent);

    /**
     * Changes a single entry by position rather than resending the full list.
     */
    void updatePickupTime(int index, HorizontalPickerWidget.PickerItem<PickupTime> newPickupTime);

    void showPickupTimeWarning();

    void hidePickupTimeWarning();

    void showTimeZoneWarning();

    /**
     * Takes the store, item name, location, whether pickup is free and its fees.
     */
    void showPickupBottomSheet(Store currentStore, String itemName, Location currentLocation, boolean isFree, UnitValue fees);

    void openStoreMap(Location location);

    // tips
    void setTippingOptions(Store checkoutStore, List<TippingOption> tippingOptions);

    void setSelectedTip(Integer selectedTip);

    void setCustomTip(String tip);

    void openCustomTipInput();

    void showTipBottomSheet();

    void scrollToTip();

    void showNoTipText();

    // payment
    boolean isGooglePayReady();

    void openPaymentOptions();

    void openSelectGiftCard();

    void openSelectPaymentCard(CreditCard platformCard);

    void openMySonicCards(PriceQuote priceQuote);

    void showCreditCard(CreditCard selectedCard);

    void showSvc(Svc selectedSvc);

    void showGooglePay();

    void loadGooglePayPaymentData();

    void hideBalance();

    void showBalanceError();

    /**
     * Takes a string resource id, not text.
     */
    void setPaymentMethodText(int statusResId);

    void setPayingWithVisible(boolean show);

    void setSetupPaymentVisible(boolean show);

    void enablePaymentMethodChange();

    void disablePaymentMethodChange();

    void showReloadPanel();

    void hideReloadPanel();

    /**
     * Takes a formatted amount as a String, while showReloadLimitError takes its maximum as an
     * int.
     */
    void setReloadAmount(String minimumRebalanceAmount);

    void setReloadCreditCard(CreditCard card);

    void setReloadMethod(String value, String reloadMethod);

    void showReloadLimitError(int reloadTierMaxAmount);

    void showReloadFailedDialog();

    void setPayButtonEnabled(boolean enabled);

    /**
     * Also a string resource id.
     */
    void setPayButtonText(int payButtonStringId);

    // outcomes
    void trackPurchaseSuccess();

    void finishForStoreSelection(Location location, Store searchedStore, AppConfig appConfig);

    void onInvalidSession();

    void showEmptyBagDialog();

    void showPurchaseNeededDialog();

    void showOrderAheadUnavailableDialog();

    void showMaxOrderErrorDialog(String maxAmount, String currentAmount);

    void showPriceQuoteExpiredDialog();

    /**
     * The listener lets the screen report the user's choice back to whoever opened the dialog.
     */
    void showPriceQuoteFailedDialog(ComboTab.PriceQuoteFailureListener listener);

    /**
     * Takes an ArrayList rather than a List because PriceQuoteErrorDialog stores the errors with
     * Bundle.putParcelableArrayList, which requires an ArrayList.
     */
    void showPriceQuoteErrorDialog(AnalyticsEvent analyticsEvent, ArrayList<PriceQuoteError> priceQuoteErrors,
                                   PriceQuoteErrorDialog.PriceQuoteErrorDialogListener listener);

    /**
     * The callback carries the user's answer back to the caller.
     */
    void showPriceMismatchDialog(App.DialogCallback dialogCallback);

    void showPaymentErrorDialog();

    void showPaymentDeclinedDialog();

    void showPaymentTimeoutDialog();

    void showOrderRequestTimeoutDialog();

    void showOfferNotAvailableError();

    void showOfferNotAvailableAtStoreError();

    void showOfferMissingRequiredError();

    void showDiscountNotValidError();

    void showDiscountRemovedError();

    void showDiscountUnavailableDialog();

    /** Closes the screen (the activity's own finish). */
    void finish();
}
