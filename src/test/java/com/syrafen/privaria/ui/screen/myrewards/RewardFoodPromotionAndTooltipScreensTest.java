/*
 * Exercises the reward food picker, its modifiers screen, a promotion's detail and the home
 * tooltips on Robolectric against a StandIn backend that is signed in before each test and stopped
 * after it. The reward screens are reached the way a user reaches them: my rewards opened on one
 * reward id starts that reward's detail, the detail's redeem button starts the food picker, and
 * each hop builds the next activity from the intent the previous one started. Picks land in the
 * order-ahead bag held by the app's activity component; the tests read that bag back directly, and
 * it also feeds the checkout screen. Promotions are built from a hand-made banner card and
 * launched from a plain host activity.
 */
package com.syrafen.privaria.ui.screen.myrewards;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static com.syrafen.privaria.testing.StandIn.PASSWORD;
import static com.syrafen.privaria.testing.StandIn.PAT;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braze.enums.CardKey;
import com.braze.enums.CardType;
import com.braze.models.cards.BannerImageCard;
import com.privaria.bff.mobile.client.model.FoodItem;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.app.bag.BagItem;
import com.syrafen.privaria.app.di.ActivityComponent;
import com.syrafen.privaria.promotions.PromotionItem;
import com.syrafen.privaria.testing.StandIn;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;
import com.syrafen.privaria.ui.screen.dashboardtooltip.DashboardTooltipActivity;
import com.syrafen.privaria.ui.screen.dashboardtooltip.custom.DashboardCustomTooltipActivity;
import com.syrafen.privaria.ui.screen.fooddetail.OrderAheadFoodDetailActivity;
import com.syrafen.privaria.ui.screen.locationprompt.LocationPromptActivity;
import com.syrafen.privaria.ui.screen.orderaheadcheckout.OrderAheadCheckoutActivity;
import com.syrafen.privaria.ui.screen.promotiondetail.PromotionDetailActivity;
import com.syrafen.privaria.ui.screen.rewarddetail.RewardDetailActivity;
import com.syrafen.privaria.ui.screen.selectrewardfood.SelectRewardFoodActivity;
import com.syrafen.privaria.ui.screen.selectrewardfoodmodifiers.SelectRewardFoodModifiersActivity;
import com.syrafen.privaria.ui.screen.welcome.WelcomeActivity;
import com.syrafen.privaria.ui.widget.TabBarView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import l8.OnboardingState;

/**
 * The reward food screens, a promotion's detail and the home screen's tooltips, against the
 * backend stand-in (signed in as its demo account).
 */
@RunWith(RobolectricTestRunner.class)
public class RewardFoodPromotionAndTooltipScreensTest {
    private StandIn backend;
    /**
     * The application cast to App gives access to its component graph; it fails if the test runs
     * with another application class.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * The bag and menu reached through this component are what the tests prime and then check
     * against how the screens behave.
     */
    private final ActivityComponent component = app.getAppComponent().getActivityComponent();

    @Before
    public void setUp() throws Exception {
        backend = new StandIn();
        backend.signInApp(PAT, PASSWORD);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Returns a TextView's text as a String; the cast fails if the id names another kind of view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The holiday reward's food screen (a burger or onion rings), opened by redeeming it from its detail. */
    private SelectRewardFoodActivity openRewardFood() {
        // With EXTRA_REWARD_ID set, my rewards starts that reward's detail on its own once loaded,
        // so the next step waits for a started activity instead of tapping anything.
        Intent mine = new Intent(app, MyRewardsActivity.class).putExtra("EXTRA_REWARD_ID", "rw-20261201-0003");
        MyRewardsActivity rewards = Robolectric.buildActivity(MyRewardsActivity.class, mine).setup().get();
        // peek leaves the intent queued, so the getNextStartedActivity call below still returns
        // it.
        await(() -> shadowOf(rewards).peekNextStartedActivity() != null);
        RewardDetailActivity detail = Robolectric.buildActivity(RewardDetailActivity.class,
                shadowOf(rewards).getNextStartedActivity()).setup().get();
        // Redeem starts the food picker only after a backend answer, hence the second wait.
        detail.findViewById(R.id.reward_detail_button_redeem).performClick();
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        SelectRewardFoodActivity screen = Robolectric.buildActivity(SelectRewardFoodActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ViewGroup sections = screen.findViewById(R.id.select_reward_food_container_section);
        // The screen is returned only once both menu sections are built, so callers can index into
        // them straight away.
        await(() -> sections.getChildCount() == 2);
        return screen;
    }

    private static void pickFood(Activity screen, int section) {
        // Child 0 of each section is its header and the foods start at child 1, so index 1 means
        // the first food of that section.
        ViewGroup foods = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.select_reward_food_container_section)).getChildAt(section);
        foods.getChildAt(1).performClick();
    }

    private BagItem lastBagLine() {
        // get(size - 1) throws on an empty bag, so it is called only after a pick has been added.
        List<BagItem> lines = component.getOrderAheadBag().getItems();
        return lines.get(lines.size() - 1);
    }

    @Test
    public void rewardFoodListsTheRewardsFoodsByMenuSectionAndPutsThePickInTheBag() {
        SelectRewardFoodActivity screen = openRewardFood();
        assertEquals("Holiday Treat: A Burger or Rings", text(screen, R.id.select_reward_food_text_toolbar));
        ViewGroup burgers = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.select_reward_food_container_section)).getChildAt(0);
        assertEquals("Burgers & Dogs", ((TextView) burgers.getChildAt(0)).getText().toString());
        assertEquals("Classic Cheeseburger", ((TextView) burgers.getChildAt(1)).getText().toString());
        TabBarView tabs = screen.findViewById(R.id.select_reward_food_toolbar_tab_bar);
        // One tab per menu section, and one of them is selected from the start.
        assertEquals(2, tabs.getTabCount());
        assertTrue(tabs.hasSelectedTab());

        // Section 1's first food is the onion rings line: it goes in the bag with PLU 3201 and id
        // 4002, tied to the reward, and next sends the user home.
        pickFood(screen, 1);
        screen.findViewById(R.id.select_reward_food_button_next).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), className(shadowOf(screen).getNextStartedActivity()));
        assertEquals("3201", lastBagLine().getPlu());
        assertEquals("4002", lastBagLine().getId());
        assertEquals("rw-20261201-0003", lastBagLine().getReward().getId());
    }

    @Test
    public void aBagHoldingTheMostOfThatFoodAlreadyRefusesTheRewardFoodWithAnError() throws Exception {
        SelectRewardFoodActivity screen = openRewardFood();
        // The bag is primed with 20 of that same food (id 4002, PLU 3201), the most it accepts, so
        // adding the reward's pick on top must be refused.
        component.getOrderAheadBag().addItem(new BagItem.Builder().setId("4002").setName("Onion Rings").setPlu("3201")
                .setCount2(20).build(), component.getOrderSelections().getMenu());
        pickFood(screen, 1);
        screen.findViewById(R.id.select_reward_food_button_next).performClick();
        // The refusal comes as a dialog, checked by the message text it shows.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("bag item limit reached",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Only the primed line remains and no screen was started, so the refusal left both the bag
        // and navigation as they were.
        assertEquals(1, component.getOrderAheadBag().getItems().size());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theRewardFoodGoesInTheBagWithTheChosenModifiersAndCheckoutQuotesItAtTheRewardsPrice() {
        // Also signs in at store 4127, on top of the account sign-in from setUp.
        backend.signInAt("4127");
        SelectRewardFoodActivity food = openRewardFood();
        // Section 0's first food is the cheeseburger, and customize takes it to its modifiers
        // instead of going straight home.
        pickFood(food, 0);
        food.findViewById(R.id.select_reward_food_button_customize).performClick();
        // No wait comes before this read, since customize starts the modifiers screen at once.
        Intent next = shadowOf(food).getNextStartedActivity();
        assertEquals(SelectRewardFoodModifiersActivity.class.getName(), className(next));

        SelectRewardFoodModifiersActivity screen = Robolectric.buildActivity(SelectRewardFoodModifiersActivity.class, next).setup().get();
        assertEquals("Classic Cheeseburger", text(screen, R.id.select_reward_food_modifiers_text_toolbar));
        ViewGroup sections = screen.findViewById(R.id.select_reward_food_modifiers_container_section);
        // Two modifier sections, each with its own tab.
        assertEquals(2, sections.getChildCount());
        assertEquals(2, ((TabBarView) screen.findViewById(R.id.select_reward_food_modifiers_toolbar_tab_bar)).getTabCount());
        // no mayo, on the sauces' card
        ((ViewGroup) ((ViewGroup) sections.getChildAt(1)).getChildAt(0)).getChildAt(0).performClick();
        // The modifier clicked above is carried into the bag line, where PLU 7202 is the first
        // modifier on the burger line with PLU 1101.
        screen.findViewById(R.id.select_reward_food_modifiers_button_next).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), className(shadowOf(screen).getNextStartedActivity()));
        BagItem line = lastBagLine();
        assertEquals("1101", line.getPlu());
        assertEquals("rw-20261201-0003", line.getReward().getId());
        assertEquals("7202", line.getModifiers().iterator().next().getPlu());

        DashboardActivity home = home();
        // Checkout is started for a result, so its intent comes from the for-result record, not
        // the plain started list.
        home.openOrderCheckout();
        OrderAheadCheckoutActivity checkout = Robolectric.buildActivity(OrderAheadCheckoutActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        // the burger free
        View subtotal = checkout.findViewById(R.id.order_ahead_checkout_entry_subtotal);
        // A $0.00 subtotal shows the reward burger is priced at nothing; the await covers the
        // quote arriving from the backend.
        await(() -> "$0.00".equals(((TextView) subtotal.findViewById(R.id.mobile_pay_order_preview_entry_text_amount)).getText().toString()));
    }

    @Test
    public void screensOpenedBareFromTheDebugScreenListCloseOrStayEmpty() {
        // The debug screen list opens any screen by its class name, without extras.
        Intent rewardFood = new Intent().setClassName(app, SelectRewardFoodActivity.class.getName());
        // Without a reward extra the food picker finishes at once.
        assertTrue("no reward", Robolectric.buildActivity(SelectRewardFoodActivity.class, rewardFood).setup().get().isFinishing());
        Intent modifiers = new Intent().setClassName(app, SelectRewardFoodModifiersActivity.class.getName());
        SelectRewardFoodModifiersActivity empty = Robolectric.buildActivity(SelectRewardFoodModifiersActivity.class, modifiers).setup().get();
        // The modifiers screen, by contrast, stays open and builds no sections.
        assertEquals(0, ((ViewGroup) empty.findViewById(R.id.select_reward_food_modifiers_container_section)).getChildCount());
    }

    /**
     * Builds a banner content card from JSON keyed through the CardKey provider's own names, so
     * PromotionItem finds the terms, button text and button link in the card's extras just as its
     * parser expects.
     */
    private static PromotionItem promotion(String buttonLink) throws Exception {
        CardKey.Provider keys = CardKey.Provider.CONTENT_CARDS;
        return new PromotionItem(new BannerImageCard(new JSONObject()
                .put(keys.getKey(CardKey.ID), "promo-7")
                .put(keys.getKey(CardKey.TYPE), keys.getServerKeyFromCardType(CardType.BANNER))
                .put(keys.getKey(CardKey.CREATED), 1000L)
                .put(keys.getKey(CardKey.BANNER_IMAGE_IMAGE), "https://img.invalid/banner.png")
                .put(keys.getKey(CardKey.EXTRAS), new JSONObject().put("bannerImageId", "burger-banner")
                        .put("fullscreenImageId", "burger-full").put("termsAndConditions", "One per visit.")
                        .put("buttonText", "Order now").put("buttonLink", buttonLink)), keys));
    }

    private PromotionDetailActivity openPromotion(String buttonLink) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start launches for a result, so the plain host's for-result record holds the detail
        // intent.
        PromotionDetailActivity.start(host, promotion(buttonLink));
        return Robolectric.buildActivity(PromotionDetailActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void aPromotionShowsItsTermsAndItsButtonOpensTheMenuItemOfItsLink() throws Exception {
        AtomicReference<Object> menu = new AtomicReference<>();
        component.getOrderSelections().loadMenu(menu::set);
        // The menu is loaded and waited on first, so the promotion's menu link can be matched to a
        // menu item when the button is tapped.
        await(() -> menu.get() != null);
        // The link names item 2001 with a deal and one selection; redeem then opens that item's
        // food detail carrying the selection.
        PromotionDetailActivity screen = openPromotion("sonic://menu/item/2001?deal=d-9&selections=M-ONION-NO");
        assertEquals("One per visit.", text(screen, R.id.promotion_detail_text_legal));
        assertEquals("Order now", text(screen, R.id.promotion_detail_button_redeem));
        screen.findViewById(R.id.promotion_detail_container_toggle_legal).performClick();
        // The main looper is idled so whatever the toggle posted has run before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.promotion_detail_hide_legal), text(screen, R.id.promotion_detail_text_toggle_legal));

        screen.findViewById(R.id.promotion_detail_button_redeem).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderAheadFoodDetailActivity.class.getName(), className(detail));
        // Item 2001 resolves to the cheeseburger, and the modifiers extra holds only the selection
        // value from the link.
        assertEquals("Classic Cheeseburger", ((FoodItem) detail.getParcelableExtra("extra_food_item")).getName());
        assertArrayEquals(new String[]{"M-ONION-NO"}, detail.getStringArrayExtra("extra_food_modifiers"));
    }

    @Test
    public void aPromotionLinkToAnythingButAMenuItemGoesBackToTheCallerWithTheLink() throws Exception {
        PromotionDetailActivity screen = openPromotion("sonic://reward/rw-20261201-0003");
        // A link that is not a menu item finishes the screen with result code 104 and the link in
        // DEEPLINK_URI, leaving the caller to act on it.
        screen.findViewById(R.id.promotion_detail_button_redeem).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(104, shadowOf(screen).getResultCode());
        assertEquals("sonic://reward/rw-20261201-0003", shadowOf(screen).getResultIntent().getStringExtra("DEEPLINK_URI"));
    }

    private DashboardActivity home() {
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    @Test
    public void theFirstRunTooltipsLeadToSignInFromTheProfileAndToTheLocationPromptFromTheOrderButton() {
        DashboardActivity home = home();
        // openTooltip starts the first-run tooltip screen; the same intent is used again below to
        // open a second instance for the order-button path.
        home.openTooltip();
        Intent opened = shadowOf(home).getNextStartedActivity();
        DashboardTooltipActivity profile = Robolectric.buildActivity(DashboardTooltipActivity.class, opened).setup().get();
        View profileTip = profile.findViewById(R.id.dashboard_tooltip_profile_button);
        assertEquals(View.VISIBLE, profileTip.getVisibility());
        assertEquals(profile.getString(R.string.activity_dashboard_profile_button_tooltip_message),
                ((TextView) profileTip.findViewById(R.id.tooltip_text_message)).getText().toString());
        // The profile tip's button leads to sign-in.
        profileTip.findViewById(R.id.tooltip_button).performClick();
        // Advancing the main looper clock by 400 ms runs work posted with a delay, after which the
        // screen has finished and started sign-in for a result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(profile.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), className(shadowOf(profile).getNextStartedActivityForResult().intent));

        // A second instance from the same intent starts again at the profile tip: one tap on the
        // container moves to the order tip and hides the profile tip, and a second tap ends the
        // sequence.
        DashboardTooltipActivity order = Robolectric.buildActivity(DashboardTooltipActivity.class, opened).setup().get();
        order.findViewById(R.id.dashboard_tooltip_container).performClick();
        View orderTip = order.findViewById(R.id.dashboard_tooltip_order_button);
        assertEquals(View.VISIBLE, orderTip.getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.dashboard_tooltip_profile_button).getVisibility());
        order.findViewById(R.id.dashboard_tooltip_container).performClick();
        // 600 ms here, against 400 above, before the screen has finished and started the location
        // prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(order.isFinishing());
        assertEquals(LocationPromptActivity.class.getName(), className(shadowOf(order).getNextStartedActivity()));
        // Ending the sequence through the order tip marks onboarding as done.
        assertTrue(new OnboardingState(app).isOnboarded());
    }

    @Test
    public void theCustomTooltipShowsTheConfiguredTextOverTheOrderButtonAndATapClosesIt() {
        DashboardActivity home = home();
        // The configured text carries HTML bold tags, which must not appear in the message that is
        // shown.
        home.openCustomTooltip("Try the <b>new</b> menu");
        Intent opened = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(DashboardCustomTooltipActivity.class.getName(), className(opened));
        DashboardCustomTooltipActivity tip = Robolectric.buildActivity(DashboardCustomTooltipActivity.class, opened).setup().get();
        View orderTip = tip.findViewById(R.id.dashboard_tooltip_order_button);
        assertEquals(View.VISIBLE, orderTip.getVisibility());
        assertEquals("Try the new menu", ((TextView) orderTip.findViewById(R.id.tooltip_text_message)).getText().toString());
        // The custom tip stays open until tapped, and a tap on its container finishes it with no
        // looper idling in between.
        assertFalse(tip.isFinishing());
        tip.findViewById(R.id.dashboard_tooltip_container).performClick();
        assertTrue(tip.isFinishing());
    }
}
