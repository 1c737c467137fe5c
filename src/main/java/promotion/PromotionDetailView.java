package promotion;

import android.net.Uri;

import com.privaria.bff.mobile.client.model.FoodItem;
import com.syrafen.privaria.promotions.PromotionItem;

/**
 * A promotion's fullscreen image with its terms in a bottom sheet and an optional redeem button.
 */
public interface PromotionDetailView {
    void finishWithDeeplink(Uri uri);

    void openFoodDetail(FoodItem foodItem, String dealId, boolean fetchDeal, String[] selections);

    void showFullscreenImage(PromotionItem promotionItem);

    void setLegalText(String legalText);

    void setToggleText(int toggleText);

    void setToggleIcon(int icon);

    void setToggleTextColor(int colorRes);

    void setToggleTint(int tint);

    void setNavigationButton(int navigationButton);

    void expandLegal();

    void collapseLegal();
}
