/*
 * Runs the splash presenter against a scripted backend and records how it leaves the splash as
 * strings in decisions. The constructor attaches a view whose two callbacks append to that list,
 * and run() starts the presenter and waits for the first entry. Each test registers the
 * version-check and order-restoration replies it needs. It then checks the decision together with
 * the version status, order tracker or session state left behind.
 */
package com.syrafen.privaria.ui.screen.dashboard;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privaria.bff.mobile.client.model.AuthToken;
import com.syrafen.privaria.testing.FakeBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import b9.OrderTracker;
import nc.SplashPresenter;
import nc.SplashView;
import nc.VersionStatus;
import pa.SessionManager;
import version.VersionInfo;

@RunWith(RobolectricTestRunner.class)
public class SplashPresenterTest {
    private final FakeBackend backend = new FakeBackend();
    private final List<String> decisions = new ArrayList<>();
    private final VersionStatus versionStatus = new VersionStatus();
    private final OrderTracker tracker = new OrderTracker();
    private final SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
    private final SplashPresenter presenter = new SplashPresenter(backend.service(),
            new VersionInfo(RuntimeEnvironment.getApplication()), versionStatus, tracker, session);

    public SplashPresenterTest() throws Exception {
        // Each callback becomes one string, so an assertion on the whole list checks both which
        // callback fired and how often.
        presenter.attach(new SplashView() {
            @Override
            public void navigateToDashboard(boolean isOpenMainMenu) {
                decisions.add("navigate " + isOpenMainMenu);
            }

            @Override
            public void onSplashFinished() {
                decisions.add("finished");
            }
        });
    }

    @After
    public void stop() throws Exception {
        backend.shutdown();
    }

    /**
     * Returns as soon as one decision is recorded.
     */
    private void run() throws InterruptedException {
        presenter.start();
        await(() -> !decisions.isEmpty());
    }

    @Test
    public void anOrderInProgressGoesStraightHomeAndTheVersionResultIsKept() throws Exception {
        // A required update arrives together with a CONFIRMED visit: the open order wins, home
        // opens with the main-menu flag false, and the update result is still stored.
        backend.on("POST versions/check", "{\"updateAvailable\":true,\"updateRequired\":true}");
        backend.on("GET orderRestorations/current", "{\"visit\":{\"visitId\":\"v1\",\"status\":\"CONFIRMED\",\"visitLocator\":12}}");
        run();
        assertEquals("[navigate false]", decisions.toString());
        assertTrue(versionStatus.isUpdateRequired());
        assertTrue(OrderTracker.isActive(tracker.getCurrent()));
    }

    @Test
    public void withoutAnOrderTheSplashFadesOutEvenWhenTheVersionCheckFails() throws Exception {
        // No versions/check route is registered here, so that request fails; the empty restoration
        // means no order, and the splash simply finishes.
        backend.on("GET orderRestorations/current", "{}");
        run();
        assertEquals("[finished]", decisions.toString());
        assertFalse(versionStatus.isUpdateRequired());
    }

    @Test
    public void aRefusedSessionOpensHomeAsInvalidOnlyOnceTheSplashResumes() throws Exception {
        session.signIn(new AuthToken("expired", "u1"));
        backend.on("POST versions/check", "{}");
        backend.on("GET orderRestorations/current", 403, "{}");
        // Pausing before start holds back any decision the results lead to.
        presenter.pause();
        presenter.start();
        // Once both requests are made, the sleep and the main-looper idle let any posted callback
        // run, so an empty list shows that the pause is what withholds navigation.
        await(() -> backend.requests.size() == 2);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(decisions.isEmpty());
        // Resuming delivers the held decision at once: after the 403 refused the signed-in
        // session, home opens with the main-menu flag true.
        presenter.resume();
        assertEquals("[navigate true]", decisions.toString());
    }
}
