/*
 * Covers the rewards screens on Robolectric against a BackendStub built with port 0 for each test,
 * whose base URL is published through the privaria.bffUrl system property before the app's clients
 * are used and cleared again afterwards. signIn logs in through a separate RetrofitBffService and
 * hands the token to the app's SessionManager, so screens built after it call the stub as that
 * user. The local await polls the main looper until a condition holds. The last test stops the
 * stub and restarts it on the same port, so the screens meet an unreachable server and then a
 * working one again.
 */
package com.syrafen.privaria.ui.screen.myrewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.privaria.bff.mobile.client.model.AuthToken;
import com.privaria.bff.mobile.client.model.LoginCredentials;
import com.privaria.bff.mobile.client.service.BffService;
import com.privaria.bff.mobile.client.service.RetrofitBffService;
import com.privaria.stub.BackendStub;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;
import com.syrafen.privaria.ui.screen.pastrewards.PastRewardsActivity;
import com.syrafen.privaria.ui.screen.rewarddetail.RewardDetailActivity;
import com.syrafen.privaria.ui.screen.selectrewardfood.SelectRewardFoodActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import pa.SessionManager;

/**
 * The rewards screens against the backend stand-in, signed in as its demo account.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsScreensTest {
    private BackendStub backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 here, so the actual port is known only from getBaseUrl, which the restart test
        // reads back.
        backend = new BackendStub(0);
        backend.start();
        // Set before any screen is built; tearDown clears it so a later test's stub address is the
        // one that counts.
        System.setProperty("privaria.bffUrl", backend.getBaseUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("privaria.bffUrl");
    }

    private void signIn() throws Exception {
        CompletableFuture<AuthToken> token = new CompletableFuture<>();
        // A standalone client aimed at the stub's base URL, used here only to get a token.
        new RetrofitBffService(null, null, null, backend.getBaseUrl(), false, false, null)
                .login2(new LoginCredentials("pat@example.com", "Sunshine-2026"), new BffService.ResultCallback<AuthToken>() {
                    @Override
                    public void onResult(AuthToken result) {
                        token.complete(result);
                    }

                    @Override
                    public void onContractError(BffService.Contract.ContractException error) {
                        token.completeExceptionally(error);
                    }

                    @Override
                    public void onNetworkError() {
                        // A network failure comes with no exception of its own, so one is made to
                        // fail the future.
                        token.completeExceptionally(new IllegalStateException("network"));
                    }

                    @Override
                    public void onError(Throwable error) {
                        token.completeExceptionally(error);
                    }
                });
        ((App) app).getAppComponent().getSessionManager().signIn(token.get(10, TimeUnit.SECONDS));
    }

    /**
     * Polls at most 200 times, sleeping 25 ms and then draining the main looper on each round, so
     * it gives up after about 5 seconds; the final assertTrue then fails the test if the condition
     * never held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            // Idling after each sleep runs the callbacks that network threads posted to the main
            // thread before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aRewardOnHomeOpensMyRewardsOnItsDetail() throws Exception {
        signIn();
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ViewGroup rows = home.findViewById(R.id.home_rewards);
        // The rewards container is waited on until it has two children; child 1 is the reward row
        // that is checked and tapped.
        await(() -> rows.getChildCount() == 2);
        assertEquals("Holiday Treat: A Burger or Rings", ((TextView) rows.getChildAt(1)).getText().toString());
        rows.getChildAt(1).performClick();
        Intent mine = shadowOf(home).getNextStartedActivity();
        assertEquals(MyRewardsActivity.class.getName(), mine.getComponent().getClassName());

        MyRewardsActivity rewards = Robolectric.buildActivity(MyRewardsActivity.class, mine).setup().get();
        ViewPager pager = rewards.findViewById(R.id.rewards_viewpager);
        // the same two rewards as home, then the past rewards page
        await(() -> pager.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, rewards.findViewById(R.id.rewards_main_container_content).getVisibility());
        assertEquals(View.GONE, rewards.findViewById(R.id.rewards_main_container_empty).getVisibility());
        // After loading, my rewards has already queued the reward detail's launch, with no tap in
        // between.
        Intent detail = shadowOf(rewards).getNextStartedActivity();
        assertEquals(RewardDetailActivity.class.getName(), detail.getComponent().getClassName());

        RewardDetailActivity screen = Robolectric.buildActivity(RewardDetailActivity.class, detail).setup().get();
        assertEquals("Holiday Treat: A Burger or Rings",
                ((TextView) screen.findViewById(R.id.reward_detail_text_title)).getText().toString());

        // Past rewards starts at once, so no wait is needed before reading the intent.
        rewards.findViewById(R.id.rewards_main_button_past_rewards).performClick();
        assertEquals(PastRewardsActivity.class.getName(),
                shadowOf(rewards).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pastRewardsListTheRewardThatRanOut() throws Exception {
        signIn();
        PastRewardsActivity past = Robolectric.buildActivity(PastRewardsActivity.class).setup().get();
        RecyclerView list = past.findViewById(R.id.past_rewards_recycler);
        // The adapter is checked for null first, since it may not be attached yet when polling
        // starts.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, past.findViewById(R.id.past_rewards_container_empty).getVisibility());
    }

    @Test
    public void aSessionTheBackendRefusesEndsAndTheRewardsScreenSendsTheUserHome() throws Exception {
        SessionManager session = ((App) app).getAppComponent().getSessionManager();
        // The token is placed in the session directly, with no login, so the stub rejects the
        // screen's first rewards call.
        session.signIn(new AuthToken("t-unknown", "u-1"));
        ActivityController<MyRewardsActivity> controller = Robolectric.buildActivity(MyRewardsActivity.class).setup();
        MyRewardsActivity rewards = controller.get();
        await(rewards::isFinishing);
        // The screen answers with RESULT_OK and goHomeInvalidSession set to true, which is what a
        // caller needs to send the user home.
        assertEquals(Activity.RESULT_OK, shadowOf(rewards).getResultCode());
        assertTrue(shadowOf(rewards).getResultIntent().getBooleanExtra("goHomeInvalidSession", false));
        // the rewards' client ends the session on the 401, as the main client does
        assertFalse(session.isSignedIn());
    }

    @Test
    public void tryAgainAfterTheServerCouldNotBeReachedRedeemsAgainAndLoadsTheRewardFood() throws Exception {
        signIn();
        Intent mine = new Intent(app, MyRewardsActivity.class).putExtra("EXTRA_REWARD_ID", "rw-20261201-0003");
        MyRewardsActivity rewards = Robolectric.buildActivity(MyRewardsActivity.class, mine).setup().get();
        await(() -> shadowOf(rewards).peekNextStartedActivity() != null);
        RewardDetailActivity detail = Robolectric.buildActivity(RewardDetailActivity.class,
                shadowOf(rewards).getNextStartedActivity()).setup().get();

        // The port is kept so the restarted stub comes back on the same address the app's clients
        // already use.
        int port = URI.create(backend.getBaseUrl()).getPort();
        backend.stop();
        // Redeem is tapped while the stub is down, so an error dialog is expected instead of the
        // food screen.
        detail.findViewById(R.id.reward_detail_button_redeem).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        backend = new BackendStub(port);
        backend.start();
        // Signs in again against the new stub before Try again is pressed.
        signIn();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Try again repeats the redeem, and this time the food picker is started.
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent food = shadowOf(detail).getNextStartedActivity();
        assertEquals(SelectRewardFoodActivity.class.getName(), food.getComponent().getClassName());

        // The reward food screen's menu, not yet loaded, fails the same way and loads on Try again.
        backend.stop();
        ((App) app).getAppComponent().getActivityComponent().getOrderSelections().setMenu(null);
        // The redeem error dialog is kept so the wait below can tell a new dialog from it.
        Dialog redeemError = ShadowDialog.getLatestDialog();
        SelectRewardFoodActivity screen = Robolectric.buildActivity(SelectRewardFoodActivity.class, food).setup().get();
        // The food screen's own menu load fails while the stub is down and shows a dialog of its
        // own.
        await(() -> ShadowDialog.getLatestDialog() != redeemError);
        backend = new BackendStub(port);
        backend.start();
        signIn();
        ViewGroup sections = screen.findViewById(R.id.select_reward_food_container_section);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both sections appear only once the retried menu load has succeeded.
        await(() -> sections.getChildCount() == 2);
    }
}
