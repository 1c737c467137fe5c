/*
 * Parses an offers document through a Gson that has OfferDeserializer registered for Offer, then
 * checks the FoodOffers it yields. The checks cover the typed auto-discount, promo-code and reward
 * offers, the index from PLU to offers, a Parcel round trip, and the dropping of a malformed
 * reward. offersFile builds its input anew on each call. It reads offers.json through StubMenu and
 * appends the customerOffers array that a StandIn backend returns for an authenticated
 * activeRewards request. Each test can therefore edit its own copy without affecting the others.
 */
package com.privaria.bff.mobile.client.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrafen.privaria.testing.StandIn;
import com.syrafen.privaria.testing.StubMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * OfferDeserializer is registered by nothing in the tree; APIService's offers/* routes need it in
 * their Gson, so it is tested here through such a Gson on the stand-in server's offers.json, with
 * the demo account's active rewards as offers/activeRewards gives them after it.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferDeserializerTest {
    /**
     * Registering the adapter for Offer makes Gson route every Offer inside FoodOffers, list
     * elements included, through OfferDeserializer instead of its reflective binding.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(Offer.class, new OfferDeserializer()).create();

    private static JsonObject offersFile() throws Exception {
        JsonObject offers = JsonParser.parseString(StubMenu.data("offers.json")).getAsJsonObject();
        StandIn backend = new StandIn();
        // The backend is stopped in finally, so a failing request or a missing customerOffers
        // array does not leave it running into later tests.
        try {
            // addAll appends the returned rewards after the file's own entries, so they come last
            // in the list that the tests index by position.
            offers.getAsJsonArray("customerOffers").addAll(backend.call("GET", "offers/activeRewards?customerTimeZone=America/Chicago",
                    backend.token(StandIn.PAT, StandIn.PASSWORD), null).getAsJsonArray("customerOffers"));
        } finally {
            backend.stop();
        }
        return offers;
    }

    @Test
    public void offersFileGivesAutoDiscountRewardAndPromoCode() throws Exception {
        FoodOffers offers = gson.fromJson(offersFile(), FoodOffers.class);
        List<Offer> list = offers.getOffersList();
        // Five offers in all. The tests read index 0 as the happy hour, index 1 as the promo code
        // and index 3 as the welcome reward.
        assertEquals(5, list.size());
        Offer happyHour = list.get(0);
        Offer promo = list.get(1);
        Offer reward = list.get(3);

        assertTrue(happyHour.isAutoDiscount());
        AutoDiscountContent content = happyHour.getAutoDiscountContent();
        assertEquals("Half price 2-4 PM", content.getProductLabel());
        assertEquals("Half-price drinks every day from 2 to 4 PM.", content.getTooltipText());
        assertEquals("menu/category/120", content.getUpsellBanner().getBannerUpsellLink());
        // assertSame rather than assertEquals: the auto-discount content must hold the very banner
        // object that FoodOffers exposes, not a separately parsed equal one.
        assertSame(content.getDashboardBannerContent(), offers.getDashboardBanner());
        assertEquals("8901", happyHour.getDiscountPlu());
        assertEquals(Integer.valueOf(2), happyHour.getItemLimit());
        assertTrue(happyHour.isTimeRestrictedOffer());
        // Seven ranges, one per weekday; the first is Monday and starts at hour 14.
        assertEquals(7, happyHour.getTimeRanges().length);
        assertEquals("Monday", happyHour.getTimeRanges()[0].getWeekday());
        assertEquals(14, happyHour.getTimeRanges()[0].getStartTime().getHours());
        assertEquals(Arrays.asList("4127", "4133"), happyHour.getAvailableStores());
        // Store 4150 is not among 4127 and 4133, so the offer is expected to be unavailable there.
        assertFalse(happyHour.isAvailableAtStore(new Store.Builder().withNumber("4150").build()));
        // The happy hour sets no purchase quantity, so the value stays null rather than becoming
        // zero.
        assertNull(happyHour.getConditionalInfo().getQuantityToBePurchased());

        assertTrue(reward.isReward());
        assertEquals("welcome", reward.getRewardContent().getTrackingType());
        assertEquals("REWARD", reward.getRedemptionType());
        assertNotNull(reward.getAcknowledgementDate());

        assertTrue(promo.isPromoCode());
        assertEquals("TOTS4TWO", promo.getPromocode());
        // The date is compared as epoch milliseconds, so the check does not depend on the
        // machine's time zone.
        assertEquals(java.time.Instant.parse("2026-12-01T06:00:00Z").toEpochMilli(), promo.getEffectiveDate().getTime());
        assertEquals("Buy One Tots, Get One Free", promo.getAutoDiscountContent().getTitle());
        ConditionalInfo conditions = promo.getConditionalInfo();
        assertEquals(Integer.valueOf(1), conditions.getQuantityToBePurchased());
        assertTrue(conditions.isItemsMustMatch());
        assertEquals("4001", conditions.getItemMapToBePurchased().get("3101").getProductId());

        // Both the happy hour and the welcome reward cover the medium drink's PLU.
        assertEquals(Arrays.asList(happyHour, reward), offers.getOffersMap().get("2102"));
        // The reward's entry for PLU 2102 must point back to product 3001 as its parent, the same
        // product whose medium size the happy hour covers.
        assertEquals("3001", reward.getItemMap().get("2102").getParentProductId());
    }

    @Test
    public void offersReadFromJsonGoIntoAParcelWithTheirIndex() throws Exception {
        Parcel parcel = Parcel.obtain();
        gson.fromJson(offersFile(), FoodOffers.class).writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it is reset to 0 before CREATOR
        // reads it back.
        parcel.setDataPosition(0);

        // After the round trip, the index must still hold both offers under PLU 2102.
        assertEquals(2, FoodOffers.CREATOR.createFromParcel(parcel).getOffersMap().get("2102").size());
        parcel.recycle();
    }

    @Test
    public void rewardOfferWithIncompleteContentIsDropped() throws Exception {
        JsonObject json = offersFile();
        // Removing the title from the reward at index 3 leaves its rewardContent incomplete.
        json.getAsJsonArray("customerOffers").get(3).getAsJsonObject()
                .getAsJsonObject("rewardContent").remove("title");

        List<String> ids = new ArrayList<>();
        for (Offer offer : gson.fromJson(json, FoodOffers.class).getOffersList()) ids.add(offer.getId());
        // The four remaining ids keep their original order. The deserializer thus drops only that
        // entry and neither fails the whole list nor shifts the others.
        assertEquals(Arrays.asList("ofr-1001", "ofr-3001", "ofr-1002", "rw-20261201-0003"), ids);
    }
}
