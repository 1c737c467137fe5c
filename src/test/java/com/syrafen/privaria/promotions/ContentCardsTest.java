/*
 * Builds a Braze BannerImageCard from JSON, wraps it in PromotionItem, and asserts which values
 * the promotion takes from the card itself and which from its extras. A card missing its terms
 * must make the constructor throw. The details activity is launched from an intent carrying the
 * title and description extras, and the test checks its text views and that the close button
 * finishes it.
 */
package com.syrafen.privaria.promotions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.widget.TextView;

import com.braze.enums.CardKey;
import com.braze.models.cards.BannerImageCard;
import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.dashboard.content.marketingbanner.braze.BrazeContentCardDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Content cards through Braze's served SDK: a banner card read as a promotion, and the card
 * details screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentCardsTest {
    /**
     * Field names come from CardKey.Provider.CONTENT_CARDS rather than literals, so the JSON
     * matches what the card constructor parses; only the extras differ between tests.
     */
    private static BannerImageCard card(JSONObject extras) throws Exception {
        CardKey.Provider keys = CardKey.Provider.CONTENT_CARDS;
        JSONObject json = new JSONObject()
                .put(keys.getKey(CardKey.ID), "promo-1")
                .put(keys.getKey(CardKey.TYPE), keys.getServerKeyFromCardType(com.braze.enums.CardType.BANNER))
                .put(keys.getKey(CardKey.CREATED), 1000L)
                .put(keys.getKey(CardKey.EXPIRES_AT), 1500L)
                .put(keys.getKey(CardKey.BANNER_IMAGE_IMAGE), "https://img.invalid/banner.png")
                .put(keys.getKey(CardKey.BANNER_IMAGE_URL), "sonic://menu")
                .put(keys.getKey(CardKey.EXTRAS), extras);
        return new BannerImageCard(json, keys);
    }

    @Test
    public void bannerCardIsReadAsAPromotion() throws Exception {
        // The promotion fields travel as string extras; isInFrontOfRewards given as uppercase TRUE
        // still reads as true.
        PromotionItem item = new PromotionItem(card(new JSONObject()
                .put("bannerImageId", "banner1")
                .put("fullscreenImageId", "full1.webp")
                .put("termsAndConditions", "One per visit.")
                .put("isInFrontOfRewards", "TRUE")
                .put("buttonText", "Order now")
                .put("buttonLink", "sonic://menu")));
        assertEquals("promo-1", item.getId());
        // The banner id gets .webp appended, so banner1 becomes banner1.webp, while full1.webp,
        // already ending in .webp, comes back unchanged.
        assertEquals("banner1.webp", item.getBannerImageUrl());
        assertEquals("full1.webp", item.getFullscreenImageUrl());
        // No description extra is set, so the description reads as an empty string rather than
        // null.
        assertEquals("", item.getDescription());
        assertTrue(item.isInFrontOfRewards());
        assertEquals("sonic://menu", item.getUrl().toString());
        assertEquals("One per visit.", item.getTermsAndConditions());
    }

    @Test
    public void cardWithoutTermsIsRefused() throws Exception {
        try {
            // Both image ids are present but termsAndConditions is not, so the constructor must
            // throw NoSuchFieldException naming that key; reaching fail means the card was
            // accepted.
            new PromotionItem(card(new JSONObject().put("bannerImageId", "b").put("fullscreenImageId", "f")));
            fail();
        } catch (NoSuchFieldException e) {
            assertEquals("termsAndConditions", e.getMessage());
        }
    }

    @Test
    public void detailsScreenShowsTheCardAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrazeContentCardDetailsActivity.class)
                .putExtra(BrazeContentCardDetailsActivity.EXTRA_CARD_DETAILS_TITLE, "Happy hour")
                .putExtra(BrazeContentCardDetailsActivity.EXTRA_CARD_DETAILS_DESCRIPTION, "Half-price drinks 2-4 pm");
        // setup runs the activity through create, start and resume, so the views exist and are
        // filled from the intent extras before they are read.
        BrazeContentCardDetailsActivity screen = Robolectric.buildActivity(BrazeContentCardDetailsActivity.class, intent).setup().get();
        assertEquals("Happy hour", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
        assertEquals("Half-price drinks 2-4 pm", ((TextView) screen.findViewById(R.id.description_text)).getText().toString());
        // isFinishing turning true shows the click finished the activity.
        screen.findViewById(R.id.close_button).performClick();
        assertTrue(screen.isFinishing());
    }
}
