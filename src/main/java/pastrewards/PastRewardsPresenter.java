/*
 * Fetches past rewards for the device's time zone with Retrofit and posts the result to the main
 * looper. There the attached view shows either the offer list or, for no offers, a failed response
 * or a failed call, the empty state. A result that arrives after detachView is dropped.
 */
package pastrewards;

import android.os.Handler;
import android.os.Looper;

import com.privaria.bff.mobile.client.model.FoodOffers;
import com.privaria.bff.mobile.client.model.Offer;
import com.privaria.bff.mobile.client.service.APIService;

import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the user's redeemed and expired rewards: the list when there are some, else (or when they
 * can't be loaded) the empty state.
 */
public class PastRewardsPresenter {
    private final APIService apiService;
    /**
     * Posting here makes show run on the main thread whatever thread the callback uses.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private PastRewardsView view;

    @Inject
    public PastRewardsPresenter(APIService apiService) {
        this.apiService = apiService;
    }

    public void attachView(PastRewardsView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void loadPastRewards() {
        apiService.getPastRewards(TimeZone.getDefault().getID()).enqueue(new Callback<FoodOffers>() {
            @Override
            public void onResponse(Call<FoodOffers> call, Response<FoodOffers> response) {
                // An unsuccessful response or a missing body becomes null, which show treats like
                // an empty list.
                List<Offer> offers = response.isSuccessful() && response.body() != null
                        ? response.body().getOffersList() : null;
                mainThread.post(() -> show(offers));
            }

            @Override
            public void onFailure(Call<FoodOffers> call, Throwable error) {
                mainThread.post(() -> show(null));
            }
        });
    }

    private void show(List<Offer> offers) {
        // Drops a result that arrives after detachView.
        if (view == null) {
            return;
        }
        if (offers == null || offers.isEmpty()) {
            view.hideRewards();
            view.showEmptyState();
        } else {
            view.hideEmptyState();
            view.showRewards();
            view.showOffers(offers);
        }
    }
}
