package myrewards;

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
 * Loads the user's active reward offers when the screen attaches: none shows the empty state, some
 * fill the pager. A reward asked for by id (loadReward) opens once it is among them. A 401 means
 * the session is gone, and the screen goes home.
 */
public class MyRewardsPresenter {
    private final APIService apiService;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private MyRewardsView view;
    private List<Offer> offers;
    private String pendingRewardId;

    @Inject
    public MyRewardsPresenter(APIService apiService) {
        this.apiService = apiService;
    }

    public void attachView(MyRewardsView view) {
        this.view = view;
        apiService.getActiveRewards(TimeZone.getDefault().getID()).enqueue(new Callback<FoodOffers>() {
            @Override
            public void onResponse(Call<FoodOffers> call, Response<FoodOffers> response) {
                mainThread.post(() -> onRewards(response));
            }

            @Override
            public void onFailure(Call<FoodOffers> call, Throwable error) {
                mainThread.post(() -> onRewards(null));
            }
        });
    }

    public void detachView() {
        view = null;
    }

    /** Opens the reward with this id once the rewards are loaded (null opens none). */
    public void loadReward(String rewardId) {
        pendingRewardId = rewardId;
        openPendingReward();
    }

    public void onPastRewardsClicked() {
        if (view != null) {
            view.openPastRewards();
        }
    }

    public void onPastRewardsRequested() {
        onPastRewardsClicked();
    }

    private void onRewards(Response<FoodOffers> response) {
        if (view == null) {
            return;
        }
        if (response != null && response.code() == 401) {
            view.finishWithInvalidSession();
            return;
        }
        offers = response != null && response.isSuccessful() && response.body() != null
                ? response.body().getOffersList() : null;
        if (offers == null || offers.isEmpty()) {
            view.hideContent();
            view.showEmptyState();
            return;
        }
        view.hideEmptyState();
        view.showContent();
        view.showOffers(offers);
        openPendingReward();
    }

    private void openPendingReward() {
        if (view == null || offers == null || pendingRewardId == null) {
            return;
        }
        for (Offer offer : offers) {
            if (pendingRewardId.equals(offer.getId())) {
                pendingRewardId = null;
                view.openRewardDetail(offer);
                return;
            }
        }
    }
}
