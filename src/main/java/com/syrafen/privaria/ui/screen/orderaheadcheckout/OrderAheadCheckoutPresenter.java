/*
 * Runs order-ahead checkout for one screen: it fetches the current store, prices the bag there,
 * then loads saved cards, gift cards and the preferred method in a chain. Every change to the
 * quote, tip or payment method goes through updateTotal, then updatePaymentMethod, then
 * updatePayButton, which redraw the view. onPayClicked runs a fixed series of checks. It then tops
 * up a gift card, asks the view for Google Pay data, or places the order directly. A placed order
 * is polled on the main handler until it settles or the attempts run out. The placing flag and
 * clientId are shared by every request the screen sends.
 */
package com.syrafen.privaria.ui.screen.orderaheadcheckout;

import android.content.DialogInterface;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.CreditCardList;
import com.privaria.bff.mobile.client.model.FoodModifier;
import com.privaria.bff.mobile.client.model.GooglePayInfo;
import com.privaria.bff.mobile.client.model.Offer;
import com.privaria.bff.mobile.client.model.OrderAheadPaymentInfo;
import com.privaria.bff.mobile.client.model.OrderAheadPaymentRequest;
import com.privaria.bff.mobile.client.model.OrderAheadRequest;
import com.privaria.bff.mobile.client.model.OrderRequest;
import com.privaria.bff.mobile.client.model.OrderRequestError;
import com.privaria.bff.mobile.client.model.OrderRequestIdentity;
import com.privaria.bff.mobile.client.model.OrderRequestPost;
import com.privaria.bff.mobile.client.model.Payment;
import com.privaria.bff.mobile.client.model.PickupTime;
import com.privaria.bff.mobile.client.model.PreferredPaymentMethod;
import com.privaria.bff.mobile.client.model.PriceQuote;
import com.privaria.bff.mobile.client.model.PriceQuoteError;
import com.privaria.bff.mobile.client.model.PriceQuoteRequest;
import com.privaria.bff.mobile.client.model.ReloadSvcConfirmation;
import com.privaria.bff.mobile.client.model.ReloadSvcRequest;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.Svc;
import com.privaria.bff.mobile.client.model.SvcList;
import com.privaria.bff.mobile.client.model.TippingOption;
import com.privaria.bff.mobile.client.model.UnitValue;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.R;
import com.syrafen.privaria.analytics.AnalyticsEvent;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.config.AppConfig;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;
import com.syrafen.privaria.ui.mvp.ViewPresenter;
import com.syrafen.privaria.ui.widget.HorizontalPickerWidget;
import com.syrafen.privaria.util.MoneyFormatter;
import com.zenviza.PaymentsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import javax.inject.Inject;

import base.ComboTab;
import com.syrafen.privaria.app.bag.OrderAheadBag;
import com.syrafen.privaria.app.bag.BagItem;
import checkout.TipBottomSheet;
import location.LocationProvider;
import xe.StoreSession;

/**
 * Prices the bag at the user's store, lets them pick a pickup time, a tip and what pays, and
 * places the order ahead: a credit card, a gift card (topped up by exactly what it lacks when
 * asked) or Google Pay. A quote holds for PriceQuote.EXPIRATION_TIME minutes.
 */
public class OrderAheadCheckoutPresenter extends ViewPresenter<OrderAheadCheckoutView> implements TipBottomSheet.Listener {
    /**
     * reloadMethod value that turns on the exact top-up. While a gift card pays under this method,
     * a card picked in onPaymentCardSelected becomes the reload source instead of the payer.
     */
    static final String EXACT_AMOUNT = "EXACT_AMOUNT";
    /**
     * Entry types in a PriceQuoteRequest. toEntry uses ITEM or COMBO for bag lines, and MODIFIER
     * or DISCOUNT for the parts nested inside them.
     */
    static final String ENTRY_ITEM = "ITEM";
    static final String ENTRY_COMBO = "COMBO";
    static final String ENTRY_MODIFIER = "MODIFIER";
    static final String ENTRY_DISCOUNT = "DISCOUNT";
    /**
     * Used by the readiness request and by the payment data request alike, so both ask Google Pay
     * for the same networks and auth methods.
     */
    static final List<String> CARD_NETWORKS = Arrays.asList("AMEX", "DISCOVER", "MASTERCARD", "VISA");
    static final List<String> CARD_AUTH_METHODS = Arrays.asList("PAN_ONLY", "CRYPTOGRAM_3DS");
    /**
     * followOrder makes at most ORDER_POLL_ATTEMPTS requests with this delay between them. That is
     * 15 requests and 14 one-second waits before the timeout dialog.
     */
    private static final long ORDER_POLL_MILLIS = 1000;
    private static final int ORDER_POLL_ATTEMPTS = 15;

    private final OrderAheadBag bag;
    private final BffService bffService;
    private final AppConfig appConfig;
    private final StoreSession storeSession;
    private final LocationProvider locationProvider;
    /**
     * Holds only the delayed followOrder retries. onStop and onScreenClosed clear it.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Made once per presenter and sent with every price quote and order request from this screen.
     */
    private final String clientId = UUID.randomUUID().toString();

    private Store store;
    /**
     * Null until an error-free quote arrives, and null again on refreshCheckout. While it is null,
     * updateTotal does nothing and the pay button stays disabled.
     */
    private PriceQuote priceQuote;
    /**
     * Set when a quote is accepted and read by isExpired.
     */
    private long quotedAt;
    private PickupTime pickupTime;
    /**
     * Must be true before onPayClicked goes on to pay. Picking a new time or a new destination
     * clears it.
     */
    private boolean pickupConfirmed;
    /**
     * Records that pay was pressed before the pickup sheet was confirmed, so that confirming it
     * resumes payment.
     */
    private boolean payAfterPickupConfirmed;

    private TippingOption selectedTipOption;
    /**
     * Cents entered for the CUSTOM option. tip() counts it only when CUSTOM is selected or
     * customTipEntered is set.
     */
    private long customTipAmount;
    private boolean customTipEntered;
    private boolean noTipChosen;
    /**
     * tip() adds nothing unless all three of these flags are true.
     */
    private boolean tippingEnabled;
    private boolean tipsVisible;
    private boolean acceptingTips;

    private final List<CreditCard> creditCards = new ArrayList<>();
    private final List<Svc> giftCards = new ArrayList<>();
    private CreditCard creditCard;
    private Svc giftCard;
    private boolean googlePay;
    private PaymentData googlePayPaymentData;
    /**
     * Card that funds a gift card top-up. It is separate from creditCard, which pays the order
     * itself.
     */
    private CreditCard reloadCard;
    private String reloadMethod;
    /**
     * Top-up ceiling in whole currency units. reloadThenPlaceOrder multiplies it by 100 to compare
     * with cents. Null means no ceiling.
     */
    private Integer exactReloadLimit;
    /**
     * updatePaymentMethod reapplies this on every redraw.
     */
    private boolean paymentMethodChangeLocked;
    /**
     * True from the start of a top-up or order until its outcome. It disables the pay button,
     * makes onPayClicked ignore taps, stops onResume from showing the expiry dialog, and keeps
     * onStop from cancelling polls.
     */
    private boolean placing;

    @Inject
    public OrderAheadCheckoutPresenter(OrderAheadBag bag, BffService bffService, AppConfig appConfig, StoreSession storeSession,
                                       LocationProvider locationProvider) {
        this.bag = bag;
        this.bffService = bffService;
        this.appConfig = appConfig;
        this.storeSession = storeSession;
        this.locationProvider = locationProvider;
    }

    // region loading

    public void loadCheckout() {
        // Checked before any network call. An empty bag never reaches the store fetch.
        if (bag.isEmpty()) {
            view.showEmptyBagDialog();
            return;
        }
        String storeId = storeSession.getCurrentStoreId();
        // With no store chosen, the user is sent to the map to pick one.
        if (storeId == null) {
            view.openStoreMap(null);
            return;
        }
        view.hideContent();
        view.showLoadingDialog();
        // A failed store fetch shares the retry-or-close dialog with failed price quotes.
        bffService.getStore2(storeId, new MainThreadCallback<Store>() {
            @Override
            protected void onAnswer(Store answer) {
                if (!hasView()) {
                    return;
                }
                // Assigned before the acceptance check, so a store that refuses orders is still
                // held here.
                store = answer;
                if (answer == null || !answer.isOrderAheadAccepted()) {
                    view.hideLoadingDialog();
                    view.showOrderAheadUnavailableDialog();
                    return;
                }
                view.setStore(answer);
                // The quote and the payment-method chain run at the same time. Each one ends in
                // updatePaymentMethod, so whichever finishes last draws the final state. The
                // gift-card top-up panel needs the quote.
                requestPriceQuote();
                loadPaymentMethods();
            }

            @Override
            protected void onFailure(Throwable error) {
                onPriceQuoteFailed();
            }
        });
    }

    public void refreshCheckout() {
        // Clearing the quote disables paying until loadCheckout brings a fresh one.
        priceQuote = null;
        loadCheckout();
    }

    /** A store picked elsewhere replaces this one; the next load prices the bag there (the chosen slot stays if listed). */
    public void onCheckoutDestinationUpdated() {
        // A null store makes onPickUpClicked do nothing until loadCheckout runs again. Clearing
        // pickupConfirmed forces the pickup sheet before the next payment.
        store = null;
        pickupConfirmed = false;
    }

    private void requestPriceQuote() {
        bag.resetPriceQuoteErrors();
        List<PriceQuoteRequest.Entry> entries = new ArrayList<>();
        for (BagItem item : bag.getItems()) {
            entries.add(toEntry(item));
        }
        PriceQuoteRequest request = new PriceQuoteRequest.Builder()
                .withEntries(entries).withClientId(clientId).withStoreId(store.getNumber()).build();
        bffService.createPriceQuote2(request, new MainThreadCallback<PriceQuote>() {
            @Override
            protected void onAnswer(PriceQuote quote) {
                if (!hasView()) {
                    return;
                }
                view.hideLoadingDialog();
                // A null quote counts as a failure. A quote that carries errors is never stored,
                // so priceQuote keeps only quotes without errors.
                if (quote == null) {
                    onPriceQuoteFailed();
                } else if (quote.getErrors() != null && !quote.getErrors().isEmpty()) {
                    showPriceQuoteErrors(quote);
                } else {
                    priceQuote = quote;
                    quotedAt = System.currentTimeMillis();
                    showPriceQuote();
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                // When signedOut accepts the error, the view's invalid-session path runs instead
                // of the retry dialog.
                if (signedOut(error)) {
                    if (hasView()) {
                        view.onInvalidSession();
                    }
                } else {
                    onPriceQuoteFailed();
                }
            }
        });
    }

    /** A bag line as the price quote takes it: its item, with its modifiers, combo parts and offers inside. */
    static PriceQuoteRequest.Entry toEntry(BagItem item) {
        // Recursive: each combo part is built by this same method, so its own modifiers and offers
        // nest under it. Example: a line of 2 with one modifier and a promo code gives ITEM qty 2
        // with parts MODIFIER qty 1 and DISCOUNT qty 1.
        List<PriceQuoteRequest.Entry> parts = new ArrayList<>();
        if (item.getModifiers() != null) {
            for (FoodModifier modifier : item.getModifiers()) {
                parts.add(new PriceQuoteRequest.Entry.Builder().withEntryType(ENTRY_MODIFIER).withItemId(modifier.getPlu())
                        .withDescription(modifier.getName()).withQuantity(1).build());
            }
        }
        // A line with combo items but a null combo map still becomes a COMBO entry, just without
        // part entries.
        if (item.hasComboItems() && item.getComboBagItems() != null) {
            for (BagItem comboPart : item.getComboBagItems().values()) {
                parts.add(toEntry(comboPart));
            }
        }
        // Up to three offers per line, in this order. Null ones are skipped.
        for (Offer offer : new Offer[]{item.getFoodDiscount(), item.getPromoCode(), item.getReward()}) {
            if (offer != null) {
                parts.add(new PriceQuoteRequest.Entry.Builder().withEntryType(ENTRY_DISCOUNT)
                        .withItemId(offer.getDiscountPlu()).withOfferId(offer.getId()).withQuantity(1).build());
            }
        }
        return new PriceQuoteRequest.Entry.Builder()
                .withEntryType(item.hasComboItems() ? ENTRY_COMBO : ENTRY_ITEM)
                .withItemId(item.getPlu())
                .withDescription(item.getName())
                .withQuantity(item.getCount())
                .withEntries(parts)
                .build();
    }

    /**
     * What the store refused: the whole order (too large, store not taking orders, an offer missing
     * the item it needs), a line's offer (taken off, then priced again), or lines it could not price
     * (marked, and taken off the order once the user has read which).
     */
    private void showPriceQuoteErrors(PriceQuote quote) {
        view.showContent();
        final List<String> refused = new ArrayList<>();
        ArrayList<PriceQuoteError> lines = new ArrayList<>();
        boolean unavailableNow = false;
        for (PriceQuoteError error : quote.getErrors()) {
            // An order-wide code stops the loop at the first one met, in the order the errors
            // came. Lines marked by earlier errors stay marked.
            if ("orderLimitExceeded".equals(error.getCode())) {
                view.showMaxOrderErrorDialog(MoneyFormatter.format(cents(quote.getLimit())), MoneyFormatter.format(cents(quote.getTotal())));
                return;
            } else if ("storeNotAcceptingOrders".equals(error.getCode())) {
                view.showOrderAheadUnavailableDialog();
                return;
            } else if ("purchaseRequired".equals(error.getCode())) {
                view.showOfferMissingRequiredError();
                return;
            }
            // refused gathers the item id of every error that has one, whether it names an offer
            // PLU or a line. It is the list removed later.
            if (error.getItemId() != null) {
                refused.add(error.getItemId());
            }
            // Offer errors are kept out of lines. A null item id never counts as an offer, so it
            // falls through to lines without marking any bag item.
            if (isOfferPlu(error.getItemId())) {
                unavailableNow |= "offerNotAvailableNow".equals(error.getCode());
                continue;
            }
            for (BagItem item : bag.getItems()) {
                if (item.getPlu() != null && item.getPlu().equals(error.getItemId())) {
                    item.setItemPriceError(error);
                }
            }
            lines.add(error);
        }
        // Only offer errors were found. Their PLUs are removed and the bag is priced again. If any
        // of them was offerNotAvailableNow, the user sees the unavailable dialog rather than the
        // removed one.
        if (lines.isEmpty()) {
            bag.removeItemsByPlu(refused, null, null);
            if (unavailableNow) {
                view.showDiscountUnavailableDialog();
            } else {
                view.showDiscountRemovedError();
            }
            refreshCheckout();
            return;
        }
        view.showPriceQuoteErrorDialog(new AnalyticsEvent("checkout", "order_ahead_checkout", "error", "price_quote_error",
                        java.util.Collections.singletonMap("count", String.valueOf(lines.size()))),
                lines, acknowledged -> {
                    if (!hasView()) {
                        return;
                    }
                    // refused is empty only when every line error lacked an item id. Nothing can
                    // be taken off, so the screen closes.
                    if (refused.isEmpty()) {
                        view.finish();
                    } else {
                        bag.removeItemsByPlu(refused, null, null);
                        refreshCheckout();
                    }
                });
    }

    /** The adjustment PLU of an offer (discount, promo code or reward) on one of the bag's lines. */
    private boolean isOfferPlu(String plu) {
        // A null plu matches nothing here, so the method returns false for it.
        for (BagItem item : bag.getItems()) {
            for (Offer offer : new Offer[]{item.getFoodDiscount(), item.getPromoCode(), item.getReward()}) {
                if (offer != null && offer.getDiscountPlu() != null && offer.getDiscountPlu().equals(plu)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shared by a failed store fetch, a failed quote call and a null quote. Retry goes through
     * refreshCheckout, so the store is fetched again too.
     */
    private void onPriceQuoteFailed() {
        if (!hasView()) {
            return;
        }
        view.hideLoadingDialog();
        view.showPriceQuoteFailedDialog(new ComboTab.PriceQuoteFailureListener() {
            @Override
            public void onRetry() {
                refreshCheckout();
            }

            @Override
            public void onCancel() {
                if (hasView()) {
                    view.finish();
                }
            }
        });
    }

    private void showPriceQuote() {
        view.setPriceQuoteItems(priceQuote.getItems());
        view.setSubtotal(MoneyFormatter.format(cents(priceQuote.getSubtotal())));
        view.setTax(MoneyFormatter.format(cents(priceQuote.getTax())));
        // Passes an empty list when the quote has no tipping options.
        view.setTippingOptions(store, priceQuote.getTippingOptions() != null ? priceQuote.getTippingOptions() : new ArrayList<>());
        List<HorizontalPickerWidget.PickerItem<PickupTime>> times = new ArrayList<>();
        if (priceQuote.getPickupTimes() != null && priceQuote.getPickupTimes().getNextPickupTimes() != null) {
            for (PickupTime time : priceQuote.getPickupTimes().getNextPickupTimes()) {
                times.add(pickerItem(time));
            }
            String storeZone = priceQuote.getPickupTimes().getStoreTimezone();
            // Only raw offsets are compared, so daylight-saving differences never show the
            // warning. An ID that TimeZone does not recognise resolves to GMT and is compared as
            // such.
            if (storeZone != null && TimeZone.getTimeZone(storeZone).getRawOffset() != TimeZone.getDefault().getRawOffset()) {
                view.showTimeZoneWarning();
            }
        }
        view.setPickupTimes(times);
        int chosen = -1;
        // The loop keeps the last slot equal to the earlier pickupTime. A null pickupTime matches
        // none.
        for (int i = 0; i < times.size(); i++) {
            if (times.get(i).getValue().equals(pickupTime)) {
                chosen = i;
            }
        }
        // A kept slot is pushed back to the picker. Otherwise pickupTime falls back to the first
        // slot, and the view is not told.
        if (chosen >= 0) {
            pickupTime = times.get(chosen).getValue();
            view.updatePickupTime(chosen, times.get(chosen));
        } else if (!times.isEmpty()) {
            pickupTime = times.get(0).getValue();
        }
        updateTotal();
        view.showContent();
    }

    private HorizontalPickerWidget.PickerItem<PickupTime> pickerItem(final PickupTime time) {
        // The label is formatted once, with the view's formatter, when the item is made.
        final String label = view.getTimeFormatter().format(time);
        return new HorizontalPickerWidget.PickerItem<PickupTime>() {
            @Override
            public PickupTime getValue() {
                return time;
            }

            @Override
            public String getLabel() {
                return label;
            }
        };
    }

    /**
     * A missing value counts as zero, so an absent tax, subtotal or limit never throws.
     */
    private static long cents(UnitValue value) {
        return value != null ? value.getValueAsLong() : 0;
    }

    // endregion

    // region pickup

    public void onPickupTimeSelected(PickupTime selected) {
        pickupTime = selected;
        // Any new slot voids the earlier pickup confirmation. The warning shows only for slots
        // that are not "now".
        pickupConfirmed = false;
        if (selected == null || selected.isNow()) {
            view.hidePickupTimeWarning();
        } else {
            view.showPickupTimeWarning();
        }
    }

    public void onPickUpClicked() {
        if (store == null) {
            return;
        }
        // The sheet gets the first line's name, or an empty string when the bag has no lines.
        String itemName = !bag.getItems().isEmpty() ? bag.getItems().get(0).getName() : "";
        view.showPickupBottomSheet(store, itemName, null, true, null);
    }

    public void onPickupDetailsConfirmed() {
        pickupConfirmed = true;
        // The flag is cleared before onPayClicked runs again. With pickupConfirmed now true, that
        // call goes past the pickup step.
        if (payAfterPickupConfirmed) {
            payAfterPickupConfirmed = false;
            onPayClicked();
        }
    }

    // endregion

    // region tips

    public TippingOption getSelectedTipOption() {
        return selectedTipOption;
    }

    public void setSelectedTipOption(TippingOption option) {
        selectedTipOption = option;
        // Clearing the option also zeroes the custom amount, so a leftover customTipEntered adds
        // nothing.
        if (option == null) {
            customTipAmount = 0;
        }
        updateTotal();
    }

    /** The CUSTOM option asks for an amount; any other applies at once. */
    public void onTipSelected(int position, TippingOption option) {
        // A new pick undoes an earlier "no tip". If the tip still comes to zero, onPayClicked will
        // prompt again.
        noTipChosen = false;
        // CUSTOM leaves selectedTipOption unchanged. The amount arrives later through
        // setCustomTipAmount and setCustomTipEntered.
        if (TippingOption.CUSTOM.equals(option.getType())) {
            view.openCustomTipInput();
            return;
        }
        customTipEntered = false;
        selectedTipOption = option;
        updateTotal();
    }

    public void setCustomTipAmount(long amount) {
        customTipAmount = amount;
        updateTotal();
    }

    public void setCustomTipEntered(boolean entered) {
        customTipEntered = entered;
    }

    public void setTippingEnabled(boolean enabled) {
        tippingEnabled = enabled;
    }

    public void setTipsVisible(boolean visible) {
        tipsVisible = visible;
    }

    public void setAcceptingTips(boolean accepting) {
        acceptingTips = accepting;
    }

    private boolean tippingOffered() {
        return tippingEnabled && tipsVisible && acceptingTips;
    }

    private long tip() {
        if (!tippingOffered()) {
            return 0;
        }
        // Example: a selected option with total 300 gives 300. CUSTOM selected with
        // customTipAmount 250 gives 250. No option but customTipEntered gives the custom amount.
        if (selectedTipOption != null) {
            return TippingOption.CUSTOM.equals(selectedTipOption.getType()) ? customTipAmount : selectedTipOption.getTotal();
        }
        return customTipEntered ? customTipAmount : 0;
    }

    private long total() {
        // Needs a non-null priceQuote, which every caller checks first. Example: quote total 1000
        // plus tip 150 gives 1150.
        return cents(priceQuote.getTotal()) + tip();
    }

    @Override
    public void onAddTipClicked() {
        view.scrollToTip();
    }

    @Override
    public void onNoTipClicked() {
        // Lets onPayClicked pass the tip prompt with a zero tip. It then goes straight on to pay.
        noTipChosen = true;
        view.showNoTipText();
        onPayClicked();
    }

    private void updateTotal() {
        if (priceQuote == null || !hasView()) {
            return;
        }
        view.setTotal(MoneyFormatter.format(total()));
        UnitValue limit = priceQuote.getLimit();
        // The limit label shows only when the total with tip goes over the quote's limit. Null
        // hides it.
        view.showTransactionLimit(limit != null && total() > cents(limit) ? MoneyFormatter.format(cents(limit)) : null);
        updatePaymentMethod();
    }

    // endregion

    // region payment methods

    public void refreshPaymentMethods() {
        loadPaymentMethods();
    }

    public void onPaymentMethodsChanged(boolean changed) {
        if (changed) {
            loadPaymentMethods();
        }
    }

    public boolean hasNoSavedPaymentMethods() {
        return creditCards.isEmpty() && giftCards.isEmpty();
    }

    public void onChangePaymentMethodClicked() {
        choosePaymentMethod();
    }

    public void onSetupPaymentClicked() {
        choosePaymentMethod();
    }

    /**
     * With card payments off and Google Pay not ready, gift cards are the only way to pay: the user
     * picks one of theirs, or, having none, adds one for the total.
     */
    private void choosePaymentMethod() {
        // With card payments enabled or Google Pay ready, the full options list opens. Without a
        // quote and without gift cards, nothing opens.
        if (appConfig.isCreditCardPaymentEnabled() || view.isGooglePayReady()) {
            view.openPaymentOptions();
        } else if (!giftCards.isEmpty()) {
            view.openSelectGiftCard();
        } else if (priceQuote != null) {
            view.openMySonicCards(priceQuote);
        }
    }

    public void onPaymentCardSelected(CreditCard card) {
        if (card == null) {
            return;
        }
        // While a gift card pays with exact top-up, the picked card only funds the top-up. The
        // gift card stays the payer.
        if (giftCard != null && EXACT_AMOUNT.equals(reloadMethod)) {
            reloadCard = card;
            view.setReloadCreditCard(card);
            return;
        }
        creditCard = card;
        giftCard = null;
        googlePay = false;
        updatePaymentMethod();
    }

    /** The gift card picked was made the preferred method; the reload reads it. */
    public void onGiftCardSelected() {
        // Nothing reloads here. With creditCard and googlePay cleared, choose picks up the
        // preferred gift card the next time loadPaymentMethods runs.
        creditCard = null;
        googlePay = false;
    }

    /** An empty gift card cannot pay: the user picks something else. */
    public void onSvcBalanceEmpty() {
        // Dropping the gift card lets updatePaymentMethod and onPayClicked treat nothing as picked
        // until the user chooses.
        giftCard = null;
        view.hideBalance();
        view.openPaymentOptions();
    }

    public void onReloadCardClicked() {
        view.openSelectPaymentCard(reloadCard);
    }

    public void onExactAmountReloadChecked() {
        // Defaults the top-up source to the first saved card, but only when none is picked yet.
        if (reloadCard == null && !creditCards.isEmpty()) {
            reloadCard = creditCards.get(0);
            view.setReloadCreditCard(reloadCard);
        }
    }

    public void setReloadMethod(String method) {
        reloadMethod = method;
        updatePayButton();
    }

    public void setExactReloadLimit(boolean hasLimit, Integer limit) {
        // Example: a limit of 50 caps a top-up at 5000 cents.
        exactReloadLimit = hasLimit ? limit : null;
    }

    /** The split's change_credit_card_disabled: the payment method shown cannot be changed here. */
    public void setPaymentMethodChangeLocked(boolean locked) {
        paymentMethodChangeLocked = locked;
    }

    public void onSplitTreatmentsLoaded() {
        updatePaymentMethod();
    }

    public void onSplitTreatmentsUnavailable() {
        // With no treatments, top-ups have no ceiling.
        exactReloadLimit = null;
    }

    private void loadPaymentMethods() {
        // The three fetches run one after another. A failure still moves on to the next fetch and
        // keeps the earlier list as it was.
        bffService.getCreditCards2(new MainThreadCallback<CreditCardList>() {
            @Override
            protected void onAnswer(CreditCardList list) {
                creditCards.clear();
                if (list != null && list.getCards() != null) {
                    creditCards.addAll(list.getCards());
                }
                loadGiftCards();
            }

            @Override
            protected void onFailure(Throwable error) {
                loadGiftCards();
            }
        });
    }

    private void loadGiftCards() {
        bffService.getSvcList2(new MainThreadCallback<SvcList>() {
            @Override
            protected void onAnswer(SvcList list) {
                giftCards.clear();
                if (list != null && list.getCards() != null) {
                    giftCards.addAll(list.getCards());
                }
                loadPreferredMethod();
            }

            @Override
            protected void onFailure(Throwable error) {
                loadPreferredMethod();
            }
        });
    }

    /** The preferred method pays unless one was picked here; with none, the first saved card. */
    private void loadPreferredMethod() {
        bffService.getPreferredPaymentMethod2(new MainThreadCallback<PreferredPaymentMethod>() {
            @Override
            protected void onAnswer(PreferredPaymentMethod preferred) {
                choose(preferred);
            }

            @Override
            protected void onFailure(Throwable error) {
                choose(null);
            }
        });
    }

    private void choose(PreferredPaymentMethod preferred) {
        if (!hasView()) {
            return;
        }
        // A card picked earlier that is missing from the refreshed list is dropped. This relies on
        // CreditCard equality.
        if (creditCard != null && !creditCards.contains(creditCard)) {
            creditCard = null;
        }
        // A Google Pay choice gives way when the stored preference is now something else.
        if (googlePay && preferred != null && !Payment.GOOGLE_PAY.equals(preferred.getPaymentMethod())) {
            googlePay = false; // another method was picked in the payment options
        }
        // The preference applies only when nothing is picked on this screen.
        if (creditCard == null && !googlePay) {
            giftCard = null;
            // A preferred gift card is matched by id. If none matches, giftCard stays null and the
            // first gift card is taken below.
            if (preferred != null && Payment.SVC.equals(preferred.getPaymentMethod())) {
                for (Svc card : giftCards) {
                    if (card.getId().equals(preferred.getId())) {
                        giftCard = card;
                    }
                }
            } else if (preferred != null && Payment.GOOGLE_PAY.equals(preferred.getPaymentMethod()) && view.isGooglePayReady()) {
                googlePay = true;
            } else {
                // The first card is taken, then a card whose id matches the preference replaces
                // it. Example: cards A, B, C with B preferred gives B. With card payments off,
                // every pass assigns null.
                for (CreditCard card : creditCards) {
                    if (creditCard == null || (preferred != null && card.getId().equals(preferred.getId()))) {
                        creditCard = appConfig.isCreditCardPaymentEnabled() ? card : null;
                    }
                }
            }
            if (giftCard == null && creditCard == null && !googlePay && !giftCards.isEmpty()) {
                giftCard = giftCards.get(0);
            }
        }
        updatePaymentMethod();
    }

    /** Shows what pays and, for a gift card short of the total, the top-up it needs. */
    private void updatePaymentMethod() {
        if (!hasView()) {
            return;
        }
        boolean any = creditCard != null || giftCard != null || googlePay;
        view.setSetupPaymentVisible(!any);
        view.setPayingWithVisible(any);
        // The lock is applied again on each redraw, so the controls always follow the latest split
        // value.
        if (paymentMethodChangeLocked) {
            view.disablePaymentMethodChange();
        } else {
            view.enablePaymentMethodChange();
        }
        // The panel is hidden first and shown again only for a gift card that falls short.
        view.hideReloadPanel();
        if (creditCard != null) {
            view.showCreditCard(creditCard);
        } else if (googlePay) {
            view.showGooglePay();
        } else if (giftCard != null) {
            view.showSvc(giftCard);
            // Balance and total are compared in the same units. Example: balance 800 and total
            // 1150 show a top-up of 350.
            if (priceQuote != null && giftCard != null && giftCard.getCardBalance() < total()) {
                view.showBalanceError();
                view.showReloadPanel();
                view.setReloadAmount(MoneyFormatter.format(total() - giftCard.getCardBalance()));
                view.setReloadCreditCard(reloadCard);
            }
        }
        updatePayButton();
    }

    private void updatePayButton() {
        if (!hasView()) {
            return;
        }
        view.setPayButtonText(googlePay ? R.string.order_ahead_checkout_button_pay_google_pay : R.string.order_ahead_checkout_button_pay);
        view.setPaymentMethodText(creditCard != null || giftCard != null || googlePay
                ? R.string.order_ahead_checkout_paying_with : R.string.order_ahead_checkout_no_payment_method);
        // Having no payment method does not disable the button. onPayClicked opens the options
        // instead.
        view.setPayButtonEnabled(priceQuote != null && !placing);
    }

    // endregion

    // region paying

    public void onPayClicked() {
        // Each check below returns on its own. The tip sheet and the pickup sheet both call back
        // into this method, so every check runs again.
        if (priceQuote == null || placing) {
            return;
        }
        if (isExpired()) {
            view.showPriceQuoteExpiredDialog();
            return;
        }
        // Prompts only when tipping is offered, the tip is zero, and the user has neither declined
        // nor entered a custom amount.
        if (tippingOffered() && tip() == 0 && !noTipChosen && !customTipEntered) {
            view.showTipBottomSheet();
            return;
        }
        if (creditCard == null && giftCard == null && !googlePay) {
            view.openPaymentOptions();
            return;
        }
        UnitValue limit = priceQuote.getLimit();
        if (limit != null && total() > cents(limit)) {
            view.showMaxOrderErrorDialog(MoneyFormatter.format(cents(limit)), MoneyFormatter.format(total()));
            return;
        }
        // The pickup sheet comes after every other check has passed. onPickupDetailsConfirmed
        // resumes from the start.
        if (!pickupConfirmed) {
            payAfterPickupConfirmed = true;
            onPickUpClicked();
            return;
        }
        // A short gift card goes first. Google Pay goes through the view. placeOrder waits for
        // onGooglePayPaymentDataLoaded to find data set by setGooglePayPaymentData.
        if (giftCard != null && giftCard.getCardBalance() < total()) {
            reloadThenPlaceOrder();
        } else if (googlePay) {
            view.loadGooglePayPaymentData();
        } else {
            placeOrder();
        }
    }

    private boolean isExpired() {
        // EXPIRATION_TIME is in minutes and becomes milliseconds. Example: a value of 10 allows
        // 600000 ms.
        return System.currentTimeMillis() - quotedAt > (long) (PriceQuote.EXPIRATION_TIME * 60_000);
    }

    /** A gift card short of the total is topped up by exactly what it lacks first, within the reload limit. */
    private void reloadThenPlaceOrder() {
        // Worked out before the checks, so showReloadLimitError compares the real shortfall.
        final long missing = total() - giftCard.getCardBalance();
        if (!EXACT_AMOUNT.equals(reloadMethod) || reloadCard == null) {
            view.showBalanceError();
            return;
        }
        // Example: a shortfall of 6250 cents against a limit of 50 (5000 cents) shows the limit
        // error.
        if (exactReloadLimit != null && missing > exactReloadLimit * 100L) {
            view.showReloadLimitError(exactReloadLimit);
            return;
        }
        // placing is set before the request, so a second tap is ignored while the top-up runs.
        placing = true;
        updatePayButton();
        view.showLoadingDialog();
        ReloadSvcRequest request = new ReloadSvcRequest.Builder()
                .withSvcId(giftCard.getId()).withCardId(reloadCard.getId()).withAmount(missing).build();
        bffService.reloadSvc2(request, new MainThreadCallback<ReloadSvcConfirmation>() {
            @Override
            protected void onAnswer(ReloadSvcConfirmation confirmation) {
                // Cleared so that placeOrder, which sets it again, runs with the loading dialog
                // still up.
                placing = false;
                if (hasView()) {
                    placeOrder();
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                placing = false;
                if (hasView()) {
                    view.hideLoadingDialog();
                    view.showReloadFailedDialog();
                    updatePayButton();
                }
            }
        });
    }

    public JSONObject getGooglePayBaseRequest() throws JSONException {
        // The same helper builds the card method. Removing allowedPaymentMethods leaves only the
        // top-level fields, and getGooglePayCardPaymentMethod supplies the method object. A null
        // result becomes a JSONException, so callers handle one exception type.
        JSONObject base = PaymentsUtil.getIsReadyToPayRequest(
                new ArrayList<>(CARD_NETWORKS), new ArrayList<>(CARD_AUTH_METHODS), false);
        if (base == null) {
            throw new JSONException("no Google Pay request");
        }
        base.remove("allowedPaymentMethods");
        return base;
    }

    public JSONObject getGooglePayCardPaymentMethod() throws JSONException {
        JSONObject request = PaymentsUtil.getIsReadyToPayRequest(
                new ArrayList<>(CARD_NETWORKS), new ArrayList<>(CARD_AUTH_METHODS), false);
        if (request == null) {
            throw new JSONException("no Google Pay request");
        }
        // Returns the first entry of allowedPaymentMethods, the card method built from
        // CARD_NETWORKS and CARD_AUTH_METHODS.
        return request.getJSONArray("allowedPaymentMethods").getJSONObject(0);
    }

    /** What Google Pay charges: the total with the tip, tokenised for the payment gateway. */
    public PaymentDataRequest getPaymentDataRequest() {
        if (priceQuote == null) {
            return null;
        }
        // The gateway merchant id is the store number, so store must be set.
        JavaOnlyMap tokenization = JavaOnlyMap.of(
                "type", "PAYMENT_GATEWAY", "gateway", "firstdata", "gatewayMerchantId", store.getNumber());
        JavaOnlyMap card = JavaOnlyMap.of(
                "allowedCardNetworks", JavaOnlyArray.of(CARD_NETWORKS.toArray()),
                "allowedCardAuthMethods", JavaOnlyArray.of(CARD_AUTH_METHODS.toArray()),
                "tokenizationSpecification", tokenization);
        JavaOnlyMap transaction = JavaOnlyMap.of(
                "totalPrice", decimal(total()), "totalPriceStatus", "FINAL", "currencyCode", appConfig.getCurrencyCode());
        JavaOnlyMap data = JavaOnlyMap.of(
                "cardPaymentMethod", card, "transaction", transaction, "merchantName", store.getName());
        JSONObject json = PaymentsUtil.getPaymentDataRequest(data, false);
        // Null when the helper gives no JSON.
        return json != null ? PaymentDataRequest.fromJson(json.toString()) : null;
    }

    public void setGooglePayPaymentData(PaymentData paymentData) {
        googlePayPaymentData = paymentData;
    }

    public void onGooglePayPaymentDataLoaded() {
        if (googlePayPaymentData == null) {
            view.showPaymentErrorDialog();
            return;
        }
        placeOrder();
    }

    public void onGooglePayCanceled() {
        // With the data cleared, a later onGooglePayPaymentDataLoaded shows the error dialog
        // instead of reusing old data.
        googlePayPaymentData = null;
    }

    private void placeOrder() {
        placing = true;
        updatePayButton();
        view.showLoadingDialog();
        // Tip and total are worked out again at placement, in cents, as UnitValues.
        UnitValue tip = new UnitValue(UnitValue.CENT, (double) tip());
        UnitValue total = new UnitValue(UnitValue.CENT, (double) total());
        // Items, subtotal and tax are sent as quoted. The total includes the tip.
        OrderRequestPost.Builder order = new OrderRequestPost.Builder()
                .withChannel(OrderRequestPost.CHANNEL_MOBILE)
                .withClientId(clientId)
                .withItems(priceQuote.getItems())
                .withStoreId(store.getNumber())
                .withSubtotal(priceQuote.getSubtotal())
                .withTax(priceQuote.getTax())
                .withTipAmount(tip)
                .withTotal(total);
        if (pickupTime != null) {
            order.withPickupTime(pickupTime);
        }
        OrderAheadPaymentInfo.Builder info = new OrderAheadPaymentInfo.Builder();
        String type;
        // The payer is chosen in the same order updatePaymentMethod shows: card, then gift card,
        // then Google Pay.
        if (creditCard != null) {
            type = Payment.CREDIT_CARD;
            info.withCreditCardId(creditCard.getId()).withCardNetwork(creditCard.getBrand());
        } else if (giftCard != null) {
            type = Payment.SVC;
            info.withStoredValueCardId(giftCard.getId());
        } else {
            type = Payment.GOOGLE_PAY;
            info.withGooglePayInfo(googlePayInfo(googlePayPaymentData));
        }
        OrderAheadPaymentRequest payment = new OrderAheadPaymentRequest.Builder()
                .withType(type).withPaymentAmount(total).withPaymentInfo(info.build()).build();
        bffService.createOrderAhead2(new OrderAheadRequest(order.build(), payment), new MainThreadCallback<OrderRequestIdentity>() {
            @Override
            protected void onAnswer(OrderRequestIdentity identity) {
                if (identity == null) {
                    orderFailed(null);
                } else {
                    // Polling starts at once with the full number of attempts.
                    followOrder(String.valueOf(identity.getId()), ORDER_POLL_ATTEMPTS);
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                // On sign-out, placing is cleared but the button is not redrawn.
                if (signedOut(error)) {
                    placing = false;
                    if (hasView()) {
                        view.hideLoadingDialog();
                        view.onInvalidSession();
                    }
                } else {
                    orderFailed(errorCode(error));
                }
            }
        });
    }

    private static GooglePayInfo googlePayInfo(PaymentData data) {
        GooglePayInfo.Builder info = new GooglePayInfo.Builder();
        try {
            // Reads paymentMethodData.tokenizationData.token from the PaymentData JSON. The
            // protocol version is fixed.
            JSONObject token = new JSONObject(data.toJson()).getJSONObject("paymentMethodData").getJSONObject("tokenizationData");
            info.withSignedMessage(token.getString("token")).withProtocolVersion("ECv2");
        } catch (JSONException | RuntimeException e) {
            // Any parse failure, including null data, falls back to the raw JSON, or to null when
            // there is no data.
            info.withSignedMessage(data != null ? data.toJson() : null);
        }
        return info.build();
    }

    /** The order request is created, then priced and paid by the store; it is asked after until it settles. */
    private void followOrder(final String orderRequestId, final int attemptsLeft) {
        bffService.getOrderRequest2(orderRequestId, new MainThreadCallback<OrderRequest>() {
            @Override
            protected void onAnswer(OrderRequest request) {
                // A null request counts as still being created, so polling goes on.
                String state = request != null ? request.getState() : null;
                if (OrderRequest.STATE_FAILED.equals(state)) {
                    List<OrderRequestError> errors = request.getErrors();
                    // Only the first error's code picks the dialog.
                    orderFailed(errors != null && !errors.isEmpty() ? errors.get(0).getCode() : null);
                } else if (OrderRequest.STATE_CREATED.equals(state) || state == null) {
                    if (attemptsLeft <= 1) {
                        onOrderRequestTimeout();
                    } else {
                        // The retry is posted on the main handler, so onStop and onScreenClosed
                        // can cancel it.
                        main.postDelayed(() -> followOrder(orderRequestId, attemptsLeft - 1), ORDER_POLL_MILLIS);
                    }
                } else {
                    // Any state other than failed or created counts as placed.
                    orderPlaced();
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                orderFailed(errorCode(error));
            }
        });
    }

    /** Where the user is now (as the order drawer finds it) tells check-in at the store from the confirmation. */
    private void orderPlaced() {
        // The bag is emptied before the view check, so a placed order clears it even when the
        // screen is gone.
        placing = false;
        bag.reset();
        if (hasView()) {
            view.hideLoadingDialog();
            view.trackPurchaseSuccess();
            // The screen finishes whether or not a location comes back. A failure passes null.
            locationProvider.requestLocation(new LocationProvider.Callback() {
                @Override
                public void onLocation(Location location) {
                    if (hasView()) {
                        view.finishForStoreSelection(location, store, appConfig);
                    }
                }

                @Override
                public void onError(Exception exception) {
                    if (hasView()) {
                        view.finishForStoreSelection(null, store, appConfig);
                    }
                }
            });
        }
    }

    public void onOrderRequestTimeout() {
        // Also reached from followOrder when the attempts run out. It re-enables paying.
        placing = false;
        if (hasView()) {
            view.hideLoadingDialog();
            view.showOrderRequestTimeoutDialog();
            updatePayButton();
        }
    }

    /** What went wrong, from the error's code. */
    private void orderFailed(String code) {
        placing = false;
        if (!hasView()) {
            return;
        }
        view.hideLoadingDialog();
        updatePayButton();
        // Unknown or null codes fall through to the generic payment error.
        if (OrderRequestError.CODE_TIMEOUT.equals(code)) {
            view.showOrderRequestTimeoutDialog();
        } else if ("paymentDeclined".equals(code)) {
            view.showPaymentDeclinedDialog();
        } else if ("paymentTimeout".equals(code)) {
            view.showPaymentTimeoutDialog();
        } else if ("priceMismatch".equals(code)) {
            // Confirming the mismatch dialog prices the bag again.
            view.showPriceMismatchDialog(new App.DialogCallback() {
                @Override
                public void onPositive(DialogInterface dialog) {
                    refreshCheckout();
                }
            });
        } else if ("purchaseRequired".equals(code)) {
            view.showPurchaseNeededDialog();
        } else if ("offerNotActive".equals(code) || "offerNotAvailableNow".equals(code)) {
            view.showOfferNotAvailableError();
        } else if ("offerNotAvailableAtStore".equals(code)) {
            view.showOfferNotAvailableAtStoreError();
        } else if ("offerNotApplicable".equals(code)) {
            view.showDiscountNotValidError();
        } else {
            view.showPaymentErrorDialog();
        }
    }

    public void onPaymentErrorAcknowledged() {
        updatePayButton();
    }

    public void onPriceQuoteExpiredCanceled() {
        view.finish();
    }

    public void onPriceQuoteRefreshRequested() {
        refreshCheckout();
    }

    /** A quote that ran out while the screen was away is priced again. */
    public void onResume() {
        // Skipped while placing, so an order in flight is not interrupted.
        if (priceQuote != null && isExpired() && !placing) {
            view.showPriceQuoteExpiredDialog();
        }
    }

    public void onStop() {
        // While an order is placing, pending polls are kept so it is still followed after a stop.
        if (!placing) {
            main.removeCallbacksAndMessages(null);
        }
    }

    public void onScreenClosed() {
        // Always cancels pending polls, even for an order in flight.
        main.removeCallbacksAndMessages(null);
    }

    /** Whole cents as the decimal the backend reads: 1234 is "12.34". */
    static String decimal(long cents) {
        // Locale.US fixes the digits and the dot. Example: 5 becomes "0.05".
        return String.format(java.util.Locale.US, "%d.%02d", cents / 100, cents % 100);
    }

    // endregion
}
