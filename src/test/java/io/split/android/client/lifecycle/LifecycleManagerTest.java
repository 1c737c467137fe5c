/*
 * Checks that LifecycleManager passes the app's resume and pause changes to its
 * SplitLifecycleAware target only until unregister is called.
 */
package io.split.android.client.lifecycle;

import static org.junit.Assert.assertEquals;


import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LifecycleManagerTest {

  @Test
  public void resumesAndPausesWithTheAppUntilUnregistered() {
    // The app's process is in the foreground (the process lifecycle is one for all the tests run here)
    LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
    // The process lifecycle is RESUMED before the manager exists. An observer added then is
    // brought up to that state, which produces the first resume.
    process.setCurrentState(Lifecycle.State.RESUMED);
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

    process.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    // After unregister, the next ON_RESUME reaches no one, which is why the recorded calls end
    // with pause.
    manager.unregister();
    process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);

    assertEquals(List.of("resume", "pause"), calls);
  }
}
