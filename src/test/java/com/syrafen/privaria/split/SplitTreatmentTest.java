package com.syrafen.privaria.split;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SplitTreatmentTest {

    @Test
    public void managerEvaluatesTheLocalSplitsThroughTheSplitSdk() throws Exception {
        // The SDK hands its events over through AsyncTask, whose serial queue every test in this
        // JVM shares; a task another test left running would hold this test's events back.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
        SplitTreatmentManager manager = new SplitTreatmentManager(RuntimeEnvironment.getApplication());
        AtomicReference<SplitTreatment> delivered = new AtomicReference<>();
        manager.getTreatment(new SplitTreatmentManager.TreatmentCallback() {
            @Override
            public void onTreatment(SplitTreatment treatment) {
                delivered.set(treatment);
            }

            @Override
            public void onUnavailable() {
                throw new AssertionError("the splits were not evaluated");
            }
        });
        // Time passes on the main thread as it does on a device, so the SDK's posted events run.
        await(() -> delivered.get() != null);

        SplitTreatment treatment = delivered.get();
        assertEquals("on_with_svc", treatment.getOrderAheadMode());
        assertTrue(treatment.hasExactReloadLimit());
        assertEquals(Integer.valueOf(25), treatment.getExactReloadLimit());
        assertTrue(treatment.isBirthdayEditDisabled());
        assertFalse(treatment.isEmailEditDisabled());
        assertEquals("{\"text\": \"Order ahead and skip the wait\"}", treatment.getBannerConfig().getValue());
        // Splits the file lacks evaluate to "control" and read as absent.
        assertNull(treatment.getProfileTreatment());
        assertFalse(treatment.hasPricingCopy());
    }
}
