package io.split.android.client.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LifecycleManagerTest {

  @Test
  public void resumesAndPausesWithTheAppUntilUnregistered() {
    // What the merged manifest's provider does at app start
    Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    List<String> calls = new ArrayList<>();
    LifecycleManager manager = new LifecycleManager(new SplitLifecycleAware() {
      @Override
      public void pause() {
        calls.add("pause");
      }

      @Override
      public void resume() {
        calls.add("resume");
      }
    });

    ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
    activity.pause();
    // The process counts as paused only a while after its last activity pauses
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    manager.unregister();
    activity.resume();

    assertEquals(List.of("resume", "pause"), calls);
  }
}
