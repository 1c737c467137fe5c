package com.syrafen.privaria.ui.screen.promocode;

import android.os.Handler;
import android.os.Looper;

import com.privaria.bff.mobile.client.model.Offer;
import com.privaria.bff.mobile.client.model.PromoCodeRequest;
import com.privaria.bff.mobile.client.service.APIService;
import com.syrafen.privaria.app.bag.OrderAheadBag;

import javax.inject.Inject;

import exception.BagLimitException;
import promo.PromoCodeView;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import session.OrderSelections;

/**
 * Checks a promo code with the backend and applies the offer it names to the bag. The backend's
 * refusals map to the screen's dialogs: an unknown code, one already used, one not active (expired)
 * and any other refusal (not valid here).
 */
public class PromoCodePresenter {
    public boolean dayPartingEnabled;
    public boolean itemAvailabilityAtStoreEnabled;

    private final APIService apiService;
    private final OrderAheadBag bag;
    private final OrderSelections orderSelections;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private PromoCodeView view;

    @Inject
    public PromoCodePresenter(APIService apiService, OrderAheadBag bag, OrderSelections orderSelections) {
        this.apiService = apiService;
        this.bag = bag;
        this.orderSelections = orderSelections;
    }

    public void attachView(PromoCodeView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void resume() {
        if (view != null) {
            view.setPillStyle();
        }
    }

    public void applyPromoCode(String code) {
        apiService.validatePromoCode(new PromoCodeRequest(code)).enqueue(new Callback<Offer>() {
            @Override
            public void onResponse(Call<Offer> call, Response<Offer> response) {
                mainThread.post(() -> handle(response.isSuccessful() ? response.body() : null, response.code()));
            }

            @Override
            public void onFailure(Call<Offer> call, Throwable t) {
                mainThread.post(() -> handle(null, 0));
            }
        });
    }

    private void handle(Offer offer, int status) {
        if (view == null) {
            return;
        }
        if (offer == null) {
            if (status == 404) {
                view.showInvalidPromoDialog();
            } else if (status == 409) {
                view.showUsedPromoDialog();
            } else if (status == 400) {
                view.showExpiredPromoDialog();
            } else {
                view.showNotValidPromoDialog();
            }
            return;
        }
        if (orderSelections.getStore() != null && !offer.isAvailableAtStore(orderSelections.getStore())) {
            view.showInvalidStoreDialog();
            return;
        }
        try {
            bag.applyOffer(offer, orderSelections.getMenu(), dayPartingEnabled, itemAvailabilityAtStoreEnabled);
            view.finishWithSuccess();
        } catch (BagLimitException e) {
            view.showNotValidPromoDialog();
        }
    }
}
