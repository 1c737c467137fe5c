package tracking;

import androidx.annotation.Nullable;

import com.privaria.bff.mobile.client.model.Offer;
import com.syrafen.privaria.analytics.AnalyticsEvent;
import com.syrafen.privaria.app.bag.BagItem;

import java.util.List;

/**
 * Reports rewards applied to the bag.
 */
public final class RewardAnalytics {
    public static final RewardAnalytics instance = new RewardAnalytics();

    private RewardAnalytics() {
    }

    /** Does nothing when no analytics is attached. rewardItems are the lines already rewarded. */
    public void trackRewardApplied(@Nullable AnalyticsEvent analytics, Offer reward, List<BagItem> rewardItems) {
        if (analytics != null) {
            analytics.logEvent("reward_applied",
                    new AnalyticsEvent.AnalyticsEventParam("reward_id", reward.getId()),
                    new AnalyticsEvent.AnalyticsEventParam("rewarded_lines", String.valueOf(rewardItems.size())));
        }
    }
}
