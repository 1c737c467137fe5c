/*
 * Fetches the discounts for the device's time zone and shows at most one information panel. The
 * category's upsell banner is used when the intent names a category whose discount has an upsell
 * banner with an icon. Otherwise the general banner's detail is used when it has an icon, and
 * otherwise nothing is shown. The close label always comes from the general banner.
 */
package discountinfo;

import android.content.Intent;

import com.privaria.bff.mobile.client.model.DiscountBannerContent;
import com.privaria.bff.mobile.client.model.FoodDiscount;
import com.privaria.bff.mobile.client.model.FoodDiscounts;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;
import com.syrafen.privaria.ui.mvp.ViewPresenter;

import java.util.TimeZone;

import javax.inject.Inject;

/**
 * The details of the discount on a food category (its upsell banner), or of the discounts in
 * general (the dashboard banner's details) when no category is given or it has none.
 */
public class DiscountInformationPresenter extends ViewPresenter<DiscountInformationView> {
    private final BffService bffService;

    @Inject
    public DiscountInformationPresenter(BffService bffService) {
        this.bffService = bffService;
    }

    public void loadFromIntent(Intent intent) {
        // When the extra is absent, the category lookup is skipped and only the general banner can
        // be shown.
        final String foodCategoryId = intent.getStringExtra("foodCategoryId");
        // The time zone goes as its ID string, such as "Europe/Paris".
        bffService.getDiscounts2(TimeZone.getDefault().getID(), new MainThreadCallback<FoodDiscounts>() {
            @Override
            protected void onAnswer(FoodDiscounts discounts) {
                // The answer can arrive after the view has gone; it is dropped then, as is an
                // empty answer.
                if (!hasView() || discounts == null) {
                    return;
                }
                DiscountBannerContent general = discounts.getDiscountBannerContent();
                // With no general banner or no label, the button gets an empty string.
                String closeLabel = general != null && general.getBannerDetailCloseButtonText() != null
                        ? general.getBannerDetailCloseButtonText() : "";
                FoodDiscount discount = foodCategoryId != null ? discounts.getDiscount(foodCategoryId) : null;
                DiscountBannerContent upsell = discount != null ? discount.getUpsellBanner() : null;
                // An icon is required because showInformation takes the image. An upsell banner
                // without one falls back to the general banner. The title comes from the discount
                // itself, not from the banner.
                if (upsell != null && upsell.getBannerIcon() != null) {
                    view.showInformation(discount.getTitle(), upsell.getBannerText(), closeLabel, upsell.getBannerIcon());
                } else if (general != null && general.getBannerDetailIcon() != null) {
                    view.showInformation(general.getBannerDetailTitle(), general.getBannerDetailText(), closeLabel,
                            general.getBannerDetailIcon());
                }
            }

            // A failed fetch leaves the view untouched.
            @Override
            protected void onFailure(Throwable error) {
            }
        });
    }
}
