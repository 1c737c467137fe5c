package myrewards;

import com.privaria.bff.mobile.client.model.Offer;

import java.util.List;

/**
 * The rewards screen: a pager of the user's active reward offers, ending with the past-rewards page.
 */
public interface MyRewardsView {
    void showOffers(List<Offer> offerList);

    void openRewardDetail(Offer offer);

    void hideContent();

    void showContent();

    void showEmptyState();

    void hideEmptyState();

    void openPastRewards();

    void finishWithInvalidSession();
}
