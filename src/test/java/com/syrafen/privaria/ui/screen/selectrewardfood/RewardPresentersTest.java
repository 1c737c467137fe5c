package com.syrafen.privaria.ui.screen.selectrewardfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.privaria.bff.mobile.client.model.AuthToken;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodMenuInfo;
import com.privaria.bff.mobile.client.model.LoginCredentials;
import com.privaria.bff.mobile.client.model.Reward;
import com.privaria.bff.mobile.client.model.RewardList;
import com.privaria.bff.mobile.client.service.BffService;
import com.privaria.bff.mobile.client.service.RetrofitBffService;
import com.privaria.stub.BackendStub;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.app.bag.BagItem;
import com.syrafen.privaria.app.bag.OrderAheadBag;
import com.syrafen.privaria.app.di.ActivityComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import customtooltip.DashboardCustomTooltipPresenter;
import customtooltip.DashboardCustomTooltipView;
import l8.OnboardingState;
import session.OrderSelections;
import tooltip.DashboardTooltipPresenter;
import tooltip.DashboardTooltipView;

/**
 * The presenters of the reward food and tooltip screens (whose screens wait for the dashboard),
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardPresentersTest {
    private BackendStub backend;
    private Application app;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = new BackendStub(0);
        backend.start();
        System.setProperty("privaria.bffUrl", backend.getBaseUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("privaria.bffUrl");
    }

    private static <T> BffService.DataCallback<T> into(CompletableFuture<T> future) {
        return new BffService.DataCallback<T>() {
            @Override
            public void onResult(T result) {
                future.complete(result);
            }

            @Override
            public void onContractError(BffService.Contract.ContractException error) {
                future.completeExceptionally(error);
            }

            @Override
            public void onForbidden() {
                future.completeExceptionally(new IllegalStateException("403"));
            }

            @Override
            public void onNetworkError() {
                future.completeExceptionally(new IllegalStateException("network"));
            }

            @Override
            public void onError(Throwable error) {
                future.completeExceptionally(error);
            }
        };
    }

    @Test
    public void aRewardIsTakenAsItsFoodAndPutInTheBagUnderTheRewardsPlu() throws Exception {
        BffService bff = new RetrofitBffService(null, null, null, backend.getBaseUrl(), false, false, null);
        CompletableFuture<AuthToken> token = new CompletableFuture<>();
        bff.login2(new LoginCredentials("pat@example.com", "Sunshine-2026"), into(token));
        AuthToken signedIn = token.get(10, TimeUnit.SECONDS);
        BffService session = new RetrofitBffService(null, () -> signedIn, null, backend.getBaseUrl(), false, false, null);
        CompletableFuture<RewardList> rewards = new CompletableFuture<>();
        session.getActiveRewards2("America/Chicago", into(rewards));
        Reward welcome = rewards.get(10, TimeUnit.SECONDS).getRewards().get(0);
        CompletableFuture<FoodMenu> menu = new CompletableFuture<>();
        bff.getMenu2("4127", false, into(menu));

        ActivityComponent component = ((App) app).getAppComponent().getActivityComponent();
        OrderSelections selections = component.getOrderSelections();
        selections.setMenu(menu.get(10, TimeUnit.SECONDS));
        OrderAheadBag bag = component.getOrderAheadBag();
        SelectRewardFoodPresenter presenter = new SelectRewardFoodPresenter(selections, bag);
        List<FoodMenuInfo> offered = new ArrayList<>();
        presenter.attachView(new SelectRewardFoodView() {
            public void applyColors(int color, int textColor) { calls.add("colors"); }
            public void setToolbarTitle(String text) { calls.add("title " + text); }
            public void setSectionColor(int color) { }
            public void addFoodMenuSection(FoodMenu foodMenu, String name, boolean isReward, List<FoodMenuInfo> filters) {
                offered.addAll(filters);
            }
            public void openModifiers(FoodMenuInfo foodMenuInfo, com.privaria.bff.mobile.client.model.Reward reward) { }
            public void animateCustomizeButtonDown() { }
            public void animateCustomizeButtonUp() { }
            public void animateNextButtonDown() { }
            public void animateNextButtonUp() { calls.add("next up"); }
            public void selectTab(int index) { }
            public void navigateToDashboard() { calls.add("home"); }
            public void showError(String message) { calls.add("error " + message); }
            public void closeScreen() { calls.add("close"); }
        });
        presenter.load(welcome);
        assertEquals("title Welcome! A Medium Drink on Us", calls.get(0));
        assertEquals(1, offered.size());
        assertEquals("3003", offered.get(0).getProductId());

        presenter.onFoodSelected(offered.get(0));
        presenter.onNextClicked();
        assertTrue(calls.toString(), calls.contains("home"));
        BagItem line = bag.getItems().get(bag.getItems().size() - 1);
        assertEquals("2102", line.getPlu());
        assertEquals("3003", line.getId());
    }

    @Test
    public void dashboardTooltipsWalkFromProfileToOrderAndEndTheOnboarding() {
        OnboardingState onboarding = new OnboardingState(app);
        DashboardTooltipPresenter presenter = new DashboardTooltipPresenter(onboarding);
        presenter.attachView(new DashboardTooltipView() {
            public void showProfileTooltip() { calls.add("profile"); }
            public void showOrderTooltip() { calls.add("order"); }
            public void onProfileTooltipDelayDone() { calls.add("welcome"); }
            public void onOrderTooltipDelayDone() { calls.add("location prompt"); }
            public void closeScreen() { calls.add("close"); }
        });
        presenter.onLayoutReady();
        presenter.onBackgroundClicked();
        presenter.onBackgroundClicked();
        assertEquals("[profile, order]", calls.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("[profile, order, location prompt]", calls.toString());
        assertTrue(onboarding.isOnboarded());
    }

    @Test
    public void customTooltipShowsTheTextOverTheButtonItsSideNames() {
        DashboardCustomTooltipPresenter presenter = new DashboardCustomTooltipPresenter();
        presenter.attachView(new DashboardCustomTooltipView() {
            public void showOrderTooltip(String title, String message, String buttonText) { calls.add("order " + message); }
            public void showProfileTooltip(String title, String message, String buttonText) { calls.add("profile " + message); }
            public void closeScreen() { calls.add("close"); }
        });
        presenter.onLayoutReady(new Intent().putExtra("message", "Try the new menu").putExtra("side", "button_order"));
        presenter.onLayoutReady(new Intent().putExtra("message", "Sign in").putExtra("side", "button_profile"));
        presenter.onBackgroundClicked();
        assertEquals("[order Try the new menu, profile Sign in, close]", calls.toString());
    }
}
