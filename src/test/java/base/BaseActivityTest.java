/*
 * Robolectric tests of BaseActivity that run through HomeLikeActivity, a subclass that records
 * what reaches the treatment, refresh and reload hooks so each test can assert on it. One test
 * waits for a split treatment to arrive on its own threads. One sends the GOHOME broadcast and
 * then checks that destroying the activity drops scheduler work still pending. One opens the
 * generic error dialog and presses its positive button.
 */
package base;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syrafen.privaria.R;
import com.syrafen.privaria.split.SplitTreatment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class HomeLikeActivity extends BaseActivity {
        SplitTreatment treatment;
        int refreshes;
        int ticks;
        int loads;

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            // The theme is set before super.onCreate so whatever BaseActivity builds there,
            // including the dialogs used later, is styled with AppTheme.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected void onTreatmentLoaded(SplitTreatment treatment) {
            this.treatment = treatment;
        }

        @Override
        protected void refreshHome() {
            refreshes++;
        }

        @Override
        protected void reloadData() {
            loads++;
        }
    }

    @Test
    public void splitTreatmentsReachTheLastHookOfTheChainOnStart() throws Exception {
        // The split SDK's events go through AsyncTask, whose serial queue every test in this JVM shares.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
        HomeLikeActivity activity = Robolectric.buildActivity(HomeLikeActivity.class).setup().get();
        // The treatment comes from the thread pool set above rather than the main looper, so the
        // test waits on the field instead of idling the looper.
        await(() -> activity.treatment != null);
        assertEquals("on_with_svc", activity.treatment.getOrderAheadMode());
    }

    @Test
    public void goHomeBroadcastRefreshesHomeAndDestroyDropsScheduledWork() {
        ActivityController<HomeLikeActivity> controller = Robolectric.buildActivity(HomeLikeActivity.class).setup();
        HomeLikeActivity activity = controller.get();

        activity.sendBroadcast(new Intent("GOHOME"));
        // The broadcast is delivered through the main looper, so the looper must be idled before
        // refreshes is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.refreshes);

        activity.scheduler.schedule(1, TimeUnit.SECONDS, () -> activity.ticks++);
        activity.scheduler.runDelayed(5, TimeUnit.SECONDS, () -> activity.ticks++);
        // After 2 seconds only the 1-second task is due, so ticks is 1 and the 5-second runDelayed
        // task is still waiting.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, activity.ticks);
        controller.pause().stop().destroy();
        // Idling 10 seconds would reach the 5-second task, so ticks stays at 1 only if destroy
        // removed the pending work.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(1, activity.ticks);
    }

    @Test
    public void showErrorWithoutMessageShowsTheGeneralOneAndTryAgainLoadsTheScreenAgain() {
        HomeLikeActivity activity = Robolectric.buildActivity(HomeLikeActivity.class).setup().get();
        // A null message takes the fallback path, so the dialog text must equal the generic error
        // string.
        activity.showError(null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.error_message_generic), message.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The count is read just before the click so the assertion counts only the reload that the
        // button triggers.
        int loads = activity.loads;
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(loads + 1, activity.loads);
    }
}
