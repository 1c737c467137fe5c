/*
 * Validates a typed promo code with the backend and applies the returned offer to the order-ahead
 * bag against the current menu. A success closes the screen if a bag line now carries the offer.
 * Otherwise the offer's combo is opened for the user to pick. A refusal is mapped from the HTTP
 * status and the first error code in the body to one of several dialogs. The applying flag allows
 * one request at a time. Results are posted to the main looper before the flag or the view is
 * touched.
 */
package com.syrafen.privaria.ui.screen.promocode;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.Offer;
import com.privaria.bff.mobile.client.model.PromoCodeRequest;
import com.privaria.bff.mobile.client.service.APIService;
import com.syrafen.privaria.app.bag.BagItem;
import com.syrafen.privaria.app.bag.OrderAheadBag;
import com.syrafen.privaria.ui.mvp.ViewPresenter;
import com.syrafen.privaria.util.Logger;

import java.io.IOException;
import java.util.Locale;

import javax.inject.Inject;

import exception.BagLimitException;
import promo.PromoCodeView;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import session.OrderSelections;

/**
 * Applies a promo code: the backend answers its offer, which goes on the bag's lines it covers;
 * with none in the bag, the user picks the offer's item. A refused code says why.
 */
public class PromoCodePresenter extends ViewPresenter<PromoCodeView> {
    private static final String TAG = "PromoCodePresenter";

    /** Set from the screen's split treatment before a code is applied. */
    public boolean dayPartingEnabled;
    /**
     * Passed to applyOffer together with dayPartingEnabled.
     */
    public boolean itemAvailabilityAtStoreEnabled;

    private final APIService apiService;
    private final OrderAheadBag bag;
    private final OrderSelections orderSelections;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * True while a validation request is in flight; only read and reset on the main looper.
     */
    private boolean applying;

    @Inject
    public PromoCodePresenter(APIService apiService, OrderAheadBag bag, OrderSelections orderSelections) {
        this.apiService = apiService;
        this.bag = bag;
        this.orderSelections = orderSelections;
    }

    /** The menu the offer is checked against is loaded while the user types. */
    public void resume() {
        if (orderSelections.getMenu() == null) {
            // The callback is empty; the load only warms the menu for a later apply.
            orderSelections.loadMenu(menu -> {
            });
        }
    }

    public void applyPromoCode(String code) {
        // Repeated taps while a request is pending, and blank codes, are ignored.
        if (applying || code == null || code.isEmpty()) {
            return;
        }
        applying = true;
        apiService.validatePromoCode(new PromoCodeRequest(code)).enqueue(new Callback<Offer>() {
            @Override
            public void onResponse(Call<Offer> call, Response<Offer> response) {
                // A body is used only on success; the error body is parsed only when there is no
                // offer.
                final Offer offer = response.isSuccessful() ? response.body() : null;
                final String error = offer == null ? errorCode(response) : null;
                main.post(() -> {
                    // Reset before the view check, so a later request is possible even after the
                    // view detached.
                    applying = false;
                    if (!hasView()) {
                        return;
                    }
                    if (offer != null) {
                        // The menu is fetched again at apply time, so apply may receive null if it
                        // cannot be loaded.
                        orderSelections.loadMenu(menu -> apply(offer, menu));
                    } else {
                        showRefusal(response.code(), error);
                    }
                });
            }

            @Override
            public void onFailure(Call<Offer> call, Throwable t) {
                main.post(() -> {
                    applying = false;
                    if (hasView()) {
                        view.showNotValidPromoDialog();
                    }
                });
            }
        });
    }

    private void apply(Offer offer, FoodMenu menu) {
        if (!hasView()) {
            return;
        }
        // With no menu or a bag over its limits, nothing is added, and the check below falls
        // through to openCombo.
        if (menu != null) {
            try {
                bag.applyOffer(offer, menu, dayPartingEnabled, itemAvailabilityAtStoreEnabled);
                bag.update();
            } catch (BagLimitException e) {
                Logger.warn(TAG, "offer " + offer.getId() + " over the bag's limits");
            }
        }
        // Success is judged by the bag's contents, not by applyOffer returning.
        if (appliedToBag(offer)) {
            view.finishWithSuccess();
        } else {
            view.openCombo(offer);
        }
    }

    private boolean appliedToBag(Offer offer) {
        for (BagItem item : bag.getItems()) {
            // A line counts only when its promo code's id equals the offer's id; an offer with no
            // id never matches.
            if (item.getPromoCode() != null && offer.getId() != null && offer.getId().equals(item.getPromoCode().getId())) {
                return true;
            }
        }
        return false;
    }

    /** The first error code of the answer's body, if any. */
    private static String errorCode(Response<Offer> response) {
        try {
            if (response.errorBody() != null) {
                // Expects a body shaped like {"errors":[{"code":...}]}. A missing array, empty
                // array or non-JSON body throws a RuntimeException that is caught below, giving
                // null.
                JsonObject body = JsonParser.parseString(response.errorBody().string()).getAsJsonObject();
                return body.getAsJsonArray("errors").get(0).getAsJsonObject().get("code").getAsString();
            }
        } catch (IOException | RuntimeException e) {
            Logger.warn(TAG, "unreadable error: " + e.getMessage());
        }
        return null;
    }

    /** Unknown (404), used (409), out of its dates ("...NotActive", "...Expired"), or not for this store. */
    private void showRefusal(int status, String code) {
        // Matching is case-insensitive and by substring, and the order decides. Any 404 is invalid
        // whatever the code. "UsedAtStore" shows the used dialog because "used" is tested before
        // "store". A 400 with "PromoCodeExpired" lowercases to "promocodeexpired" and shows the
        // expired dialog. An unknown or missing code gets the generic dialog.
        String reason = code != null ? code.toLowerCase(Locale.US) : "";
        if (status == 404) {
            view.showInvalidPromoDialog();
        } else if (reason.contains("used") || reason.contains("redeemed")) {
            view.showUsedPromoDialog();
        } else if (reason.contains("notactive") || reason.contains("expired")) {
            view.showExpiredPromoDialog();
        } else if (reason.contains("store")) {
            view.showInvalidStoreDialog();
        } else {
            view.showNotValidPromoDialog();
        }
    }
}
