/*
 * Drives the discount information presenter against a FakeBackend that answers the
 * active-discounts request with a single discount, and records what the view is given. When the
 * intent carries a food category id matching the discount's item, the view gets the discount's
 * title and the upsell banner's description and icon. When the intent has no category, it gets the
 * dashboard banner's detail title and detail text. A new presenter is built for each load, and
 * both write into the same shown array, so that array must be cleared between loads.
 */
package com.syrafen.privaria.ui.screen.discount;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.privaria.bff.mobile.client.cloudinary.CloudinaryImage;
import com.syrafen.privaria.testing.FakeBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import discountinfo.DiscountInformationPresenter;
import discountinfo.DiscountInformationView;

/** Images are not loaded here (their host is the image service's), so the presenter is driven with a recording view. */
@RunWith(RobolectricTestRunner.class)
public class DiscountInformationPresenterTest {
    /**
     * Content keys are flattened with "upsellBanner." and "dashboardBanner." prefixes. The item's
     * standardPlu, 100, is the category id the first load passes.
     */
    private static final String DISCOUNTS = "{\"discounts\":[{\"id\":\"d1\",\"offerId\":\"f1\",\"timeRestrictedOffer\":false,"
            + "\"configuration\":{\"discount\":{\"standardPlu\":\"900\"},\"items\":[{\"standardPlu\":\"100\"}]},"
            + "\"content\":{\"title\":\"Half-price shakes\","
            + "\"upsellBanner.__type__\":\"upsell\",\"upsellBanner.iconUrl\":\"https://res.cloudinary.com/p/image/upload/shake.png\","
            + "\"upsellBanner.description\":\"Shakes are half price after 8\",\"upsellBanner.link\":\"menu\","
            + "\"dashboardBanner.__type__\":\"dashboard\",\"dashboardBanner.detailCloseButtonLabel\":\"Got it\","
            + "\"dashboardBanner.iconUrl\":\"https://res.cloudinary.com/p/image/upload/icon.png\","
            + "\"dashboardBanner.detailTitle\":\"This week's deals\",\"dashboardBanner.description\":\"Deals\","
            + "\"dashboardBanner.detailText\":\"Save on shakes\","
            + "\"dashboardBanner.detailImageUrl\":\"https://res.cloudinary.com/p/image/upload/detail.png\"}}]}";

    private final FakeBackend backend = new FakeBackend().on("GET discounts/active", DISCOUNTS);
    /**
     * Filled by the recording view in a fixed order: title, body, button label, thumbnail URL.
     */
    private final String[] shown = new String[4];

    public DiscountInformationPresenterTest() throws Exception {
    }

    @After
    public void stop() throws Exception {
        backend.shutdown();
    }

    private DiscountInformationPresenter presenter() {
        DiscountInformationPresenter presenter = new DiscountInformationPresenter(backend.service());
        presenter.attachView(new DiscountInformationView() {
            @Override
            public void showInformation(String title, String body, String cta, CloudinaryImage thumbnail) {
                shown[0] = title;
                shown[1] = body;
                shown[2] = cta;
                // The image is turned into a URL string so the test can match its file name.
                shown[3] = thumbnail.asUrl();
            }
        });
        return presenter;
    }

    @Test
    public void aCategoryWithADiscountShowsItsUpsellOtherwiseTheGeneralDetails() {
        // The upsell case. The button label still comes from
        // dashboardBanner.detailCloseButtonLabel, the only "Got it" in the response.
        presenter().loadFromIntent(new Intent().putExtra("foodCategoryId", "100"));
        await(() -> shown[0] != null);
        assertEquals("Half-price shakes", shown[0]);
        assertEquals("Shakes are half price after 8", shown[1]);
        assertEquals("Got it", shown[2]);
        assertTrue(shown[3].endsWith("shake.png"));

        // Cleared so the next await waits for the second presenter's answer instead of passing at
        // once on the first result.
        shown[0] = null;
        presenter().loadFromIntent(new Intent());
        await(() -> shown[0] != null);
        // With no category id in the intent, the detail title and detail text are shown in place
        // of the upsell.
        assertEquals("This week's deals", shown[0]);
        assertEquals("Save on shakes", shown[1]);
    }
}
