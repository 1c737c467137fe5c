package tracking;

import androidx.annotation.Nullable;

import com.syrafen.privaria.analytics.AnalyticsEvent;

/**
 * Reports promo codes applied to the bag.
 */
public final class PromoCodeAnalytics {
    public static final PromoCodeAnalytics instance = new PromoCodeAnalytics();

    private PromoCodeAnalytics() {
    }

    /** Does nothing when no analytics is attached. */
    public void trackPromoCodeApplied(@Nullable AnalyticsEvent analytics, String promoCode) {
        if (analytics != null) {
            analytics.logEvent("promo_code_applied", new AnalyticsEvent.AnalyticsEventParam("promo_code", promoCode));
        }
    }
}
