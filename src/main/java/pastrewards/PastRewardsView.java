package pastrewards;

import com.privaria.bff.mobile.client.model.Offer;

import java.util.List;

/**
 * The past rewards list, or its empty state.
 */
public interface PastRewardsView {
    void showOffers(List<Offer> offer);

    void showRewards();

    void hideRewards();

    void showEmptyState();

    void hideEmptyState();
}
