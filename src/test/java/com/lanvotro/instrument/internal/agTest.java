/*
 * Two tests of ag. The first covers delayed main-looper tasks from ag.b and ag.c, one of which is
 * passed to ag.a before the looper runs. The second covers dt.a_2 tasks and plain runnables handed
 * to ag.a, one of which throws, with a latch marking when they have run.
 */
package com.lanvotro.instrument.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class agTest {
  /**
   * A copy-on-write list, because in the second test tasks add to it from threads other than the
   * test thread.
   */
  private final List<String> ran = new CopyOnWriteArrayList<>();

  @Test
  public void mainThreadTaskRunsUnlessRemovedFirst() {
    // The value ag.b returns goes straight to ag.a, and the test expects that task never to run.
    ag.a(ag.b(() -> ran.add("removed"), 100));
    ag.b(() -> ran.add("delayed"), 100);
    ag.c(() -> {
      throw new IllegalStateException("swallowed");
    });

    // Idling exactly 100 ms reaches the 100 ms delay of the second task, and the throwing task
    // must not stop it.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

    assertEquals(List.of("delayed"), ran);
  }

  /**
   * Wraps work in a dt.a_2 so the call takes ag.a's dt.a_2 overload rather than its Runnable one.
   */
  private static dt.a_2 serial(Runnable work) {
    return new dt.a_2() {
      @Override
      public void run() {
        work.run();
      }
    };
  }

  @Test
  public void serialTasksRunInOrderAndThePoolSurvivesAThrowingTask() throws Exception {
    // The count of 2 is reached by the last dt.a_2 task and by the plain runnable queued after the
    // throwing one, so reaching zero shows both paths kept working.
    CountDownLatch done = new CountDownLatch(2);
    for (String name : new String[] {"one", "two", "three"}) {
      ag.a(serial(() -> ran.add(name)));
    }
    ag.a(serial(done::countDown));
    // The cast chooses the Runnable overload for a task that throws.
    ag.a((Runnable) () -> {
      throw new IllegalStateException("swallowed");
    });
    ag.a((Runnable) done::countDown);

    assertTrue(done.await(5, TimeUnit.SECONDS));
    assertEquals(List.of("one", "two", "three"), ran);
  }
}
