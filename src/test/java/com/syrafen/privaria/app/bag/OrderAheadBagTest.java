/*
 * Tests OrderAheadBag as the app assembles it. The bag is loaded from Persistence and then given
 * that persistence, a config with condimentLimit 5 and globalCondimentLimit 10, the App and empty
 * order selections. The StubMenu menu is loaded on the first setUp and reused, and bag lines are
 * built from its items through line. The tests cover counts across add, replace, quantity change
 * and removal, the limit of 20 per item, persistence across a reopen, offer splits and discounts,
 * unavailable items and price errors, condiment limits, and lapsed offers.
 */
package com.syrafen.privaria.app.bag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.privaria.bff.mobile.client.model.AutoDiscountContent;
import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodMenuInfo;
import com.privaria.bff.mobile.client.model.FoodModifier;
import com.privaria.bff.mobile.client.model.FoodModifierGroup;
import com.privaria.bff.mobile.client.model.FoodOffers;
import com.privaria.bff.mobile.client.model.Offer;
import com.privaria.bff.mobile.client.model.OfferConfigItem;
import com.privaria.bff.mobile.client.model.PriceQuoteError;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.config.AppConfig;
import com.syrafen.privaria.testing.StubMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import exception.BagLimitException;
import session.OrderSelections;
import session.Persistence;

/**
 * The bag as the app builds it (read from its persistence, joined to the config), filled with
 * items of the stand-in server's menu as the app's client parses it.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderAheadBagTest {
    /**
     * Static, so StubMenu.load runs only on the first setUp and later tests reuse the parsed menu.
     */
    private static FoodMenu menu;
    private final App app = (App) RuntimeEnvironment.getApplication();
    private OrderAheadBag bag;

    @Before
    public void setUp() throws Exception {
        if (menu == null) {
            menu = StubMenu.load();
        }
        bag = openBag();
    }

    /** What AppModule does at start: the saved bag, joined to persistence, config and selections. */
    private OrderAheadBag openBag() throws Exception {
        // Each call builds a new Persistence and loads the saved bag from it, so calling this
        // again mid-test shows what the bag wrote.
        Persistence persistence = new Persistence(app);
        OrderAheadBag opened = persistence.loadBag();
        opened.setPersistence(persistence);
        Map<String, Object> config = new HashMap<>();
        config.put("condimentLimit", 5);
        config.put("globalCondimentLimit", 10);
        opened.setConfig(new AppConfig(config));
        opened.setApp(app);
        opened.setCurrentOrderSelections(new OrderSelections(null, null, null));
        return opened;
    }

    /**
     * Builds a line from a menu item: the id and parent id are the item's id, the average price is
     * fixed at 2.0, and the line is a condiment when the product type is CONDIMENT.
     */
    private static BagItem line(String productId, int count) {
        FoodItem item = menu.getFoodItem(productId);
        return new BagItem.Builder().setId(item.getId()).setParentId(item.getId()).setPlu(item.getPlu())
                .setName(item.getName()).setCount2(count).setAveragePrice(2.0)
                .setCondimentItem("CONDIMENT".equals(item.getProductType())).build();
    }

    private static Offer offer(String id, String plu, Integer limit, Offer.Builder builder) {
        List<OfferConfigItem> items = Collections.singletonList(new OfferConfigItem.Builder().setPlu(plu)
                .setMenuInfo(new FoodMenuInfo.Builder().setProductId(menu.getFoodItem(id).getId()).build()).build());
        // The offer's id is "ofr-" plus the PLU, and its item list holds one entry linking that
        // PLU to the menu item's product id.
        return builder.withId("ofr-" + plu).withItemLimit(limit).withItemList(items).build();
    }

    @Test
    public void addReplaceQuantityAndRemoveKeepLinesAndCount() throws Exception {
        bag.addItem(line("2001", 3), menu);
        bag.addItem(line("4001", 2), menu);
        assertEquals(5, bag.getItemCount());
        assertEquals(2, bag.getItems().size());

        bag.replaceItem(0, line("2001", 4), menu);
        assertEquals(4, bag.getItem(0).getCount());
        assertEquals(6, bag.getItemCount());

        bag.updateItemQuantity(1, bag.getItem(1), 5, menu);
        assertEquals(5, bag.getItem(1).getCount());
        assertEquals(9, bag.getItemCount());

        bag.removeItemByIndex(0);
        assertEquals("4001", bag.getItem(0).getId());
        assertEquals(5, bag.getItemCount());
        bag.reset();
        assertTrue(bag.isEmpty());
    }

    @Test
    public void twentyOfOneItemAcrossLinesIsTheLimit() throws Exception {
        // Adding 6 more would make 21 of one item, so the add throws BagLimitException and the bag
        // stays at one line of 15. A further 5 reaches exactly 20 and is accepted.
        bag.addItem(line("2001", 15), menu);
        try {
            bag.addItem(line("2001", 6), menu);
            fail("21 cheeseburgers were taken");
        } catch (BagLimitException expected) {
            assertEquals(1, bag.getItems().size());
            assertEquals(15, bag.getItemCount());
        }
        bag.addItem(line("2001", 5), menu);
        assertEquals(20, bag.getItemCount());
    }

    @Test
    public void bagIsKeptAcrossRestarts() throws Exception {
        // The burger carries one modifier group holding the modifier with PLU 7102. The reopened
        // bag must show count 3, equal lines, and that modifier.
        FoodModifierGroup onions = menu.getFoodModifierGroupMap().get("MG-ONION");
        FoodModifier noOnions = menu.getFoodModifierMap().get("7102");
        Map<FoodModifierGroup, ArrayList<FoodModifier>> modifiers = new HashMap<>();
        modifiers.put(onions, new ArrayList<>(Collections.singletonList(noOnions)));
        BagItem burger = line("2001", 2);
        burger.setModifiers(modifiers);
        bag.addItem(burger, menu);
        bag.addItem(line("4001", 1), menu);

        OrderAheadBag reopened = openBag();

        assertEquals(3, reopened.getItemCount());
        assertEquals(bag.getItems(), reopened.getItems());
        assertEquals("7102", reopened.getItem(0).getModifiers().iterator().next().getPlu());
    }

    @Test
    public void anItemLimitedOfferSplitsTheLineAndActiveDiscountsApplyByPlu() throws Exception {
        Offer promo = offer("2001", "1101", 2, new Offer.Builder().withPromocode("TWOBURGERS"));
        bag.addItem(line("2001", 3), menu);

        // With an item limit of 2, the promo splits the line of 3 into 2 with the promo and 1
        // without, keeping the total at 3.
        bag.applyOffer(promo, menu, false, false);

        assertEquals(2, bag.getItems().size());
        assertEquals(2, bag.getItem(0).getCount());
        assertSame(promo, bag.getItem(0).getPromoCode());
        assertEquals(1, bag.getItem(1).getCount());
        assertNull(bag.getItem(1).getPromoCode());
        assertEquals(3, bag.getItemCount());
        assertTrue(bag.isOfferAppliedPromoCode());

        Offer tots = offer("4001", "3101", 5, new Offer.Builder().withAutoDiscountContent(new AutoDiscountContent()));
        Map<String, List<Offer>> byPlu = new HashMap<>();
        byPlu.put("3101", Collections.singletonList(tots));
        bag.addItem(line("4001", 2), menu);

        // The discount is matched by PLU 3101. The new line sits at index 2, so
        // applyActiveDiscounts returns that index, and the limited-discount map records 2 items
        // under the offer id.
        List<Integer> applied = bag.applyActiveDiscounts(new FoodOffers(byPlu, Collections.singletonList(tots)), null, menu);

        assertEquals(Collections.singletonList(2), applied);
        assertSame(tots, bag.getItem(2).getFoodDiscount());
        assertEquals(Integer.valueOf(2), bag.getLimitedItemDiscountMap().get("ofr-3101"));

        // A purchase-needed promo stays only while some line is bought without an offer.
        Offer needsPurchase = offer("2001", "1101", null, new Offer.Builder().withPromocode("WITHBUY").withPurchaseNeeded(true));
        bag.reset();
        bag.addItem(line("2001", 1), menu);
        bag.applyOffer(needsPurchase, menu, false, false);
        // The only line holds the purchase-needed promo, so no line is bought without an offer and
        // the promo is removed.
        bag.checkAndRemoveItemsIfPurchaseNeeded();
        assertNull(bag.getItem(0).getPromoCode());
    }

    @Test
    public void unavailableItemsAndPriceQuoteErrorsAreReported() throws Exception {
        bag.addItem(line("2001", 1), menu);
        BagItem delisted = new BagItem.Builder().setId("9999").setParentId("9999").setPlu("9999").setName("Gone")
                .setCount2(1).build();
        // Id 9999 is not on the menu, so this line is the single one reported, and it is marked
        // unavailable.
        bag.addItem(delisted, menu);

        Map<BagItem, UnavailableItem> unavailable = bag.getUnavailableItems(menu, false, false);

        assertEquals(1, unavailable.size());
        assertFalse(unavailable.get(delisted).isAvailable());

        assertFalse(bag.hasPriceQuoteError());
        // A price error on any line makes hasPriceQuoteError true until resetPriceQuoteErrors
        // clears it.
        bag.getItem(0).setItemPriceError(new PriceQuoteError("1101"));
        assertTrue(bag.hasPriceQuoteError());
        bag.resetPriceQuoteErrors();
        assertFalse(bag.hasPriceQuoteError());
    }

    @Test
    public void condimentsFollowTheMenuWideLimit() throws Exception {
        FoodItem ketchup = menu.getFoodItem("5001");
        // Ketchup goes in as a condiment line of 3. A count of 11 is over the configured limits,
        // whether it comes through addCondiment or updateItemQuantity, so each call throws and the
        // count stays at 3.
        bag.addCondiment(ketchup, 3, 3, menu);
        assertEquals(3, bag.getCondimentsCount());
        assertTrue(bag.getItem(0).isCondimentItem());

        try {
            bag.addCondiment(ketchup, 11, 11, menu);
            fail("11 condiments were taken");
        } catch (BagLimitException expected) {
            assertEquals(3, bag.getCondimentsCount());
        }
        try {
            bag.updateItemQuantity(0, bag.getItem(0), 11, menu);
            fail("11 condiments were taken");
        } catch (BagLimitException expected) {
            assertEquals(3, bag.getItemCount());
        }

        // A count of 0 removes the condiment line and leaves the bag empty.
        bag.addCondiment(ketchup, 0, 0, menu);
        assertTrue(bag.getItems().isEmpty());
        assertNotNull(bag.getMenuCondimentLimit());
    }

    @Test
    public void linesGoByPluOrByItemAndLapsedOffersAreDropped() throws Exception {
        Offer lapsed = offer("2001", "1101", null, new Offer.Builder().withPromocode("OLD")
                .withExpirationDate(new java.util.Date(System.currentTimeMillis() - 86_400_000L)));
        BagItem burger = line("2001", 2);
        burger.setPromoCode(lapsed);
        bag.addItem(burger, menu);
        bag.addItem(line("4001", 1), menu);
        List<BagItem> dropped = new ArrayList<>();

        bag.updateOffers(null, menu, pair -> dropped.add(pair.getFirst()));

        assertEquals(Collections.singletonList(burger), dropped);
        assertNull(burger.getPromoCode());

        // Removing by PLU 3101 takes out the second line and leaves the burger. removeItem then
        // empties the bag.
        bag.removeItemsByPlu(Collections.singletonList("3101"), null, menu);
        assertEquals(1, bag.getItems().size());
        bag.removeItem(burger, null, menu, null);
        assertTrue(bag.isEmpty());
    }
}
