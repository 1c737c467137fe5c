/*
 * Robolectric tests of BriroNoViewModule.animate, run against a real UIManagerModule built from
 * the view managers of BriroNoPackage. The setup attaches a ReactApplicationContext to a resumed
 * activity and registers both modules, so animate can find views by their React tag. One test
 * mounts a view under tag 7 and expects a resolve. The other asks for tag 8, where nothing was
 * created, and expects a rejection.
 */
package com.brirono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.UIManagerModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rn.RecordingPromise;

@RunWith(RobolectricTestRunner.class)
public class BriroNoViewModuleTest {
  private UIManagerModule uiManager;
  private BriroNoViewModule module;

  @Before
  public void startHost() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ReactApplicationContext context = new ReactApplicationContext(activity);
    context.onHostResume(activity);
    BriroNoPackage briroNoPackage = new BriroNoPackage();
    // The first module in the package's list is cast to the view module, so the cast fails if that
    // order changes.
    module = (BriroNoViewModule) briroNoPackage.createNativeModules(context).get(0);
    uiManager = new UIManagerModule(context, briroNoPackage.createViewManagers(context));
    context.registerNativeModules(List.of(module, uiManager));
  }

  @Test
  public void animatesAMountedViewWithItsSoundProp() {
    // isSoundEnabled is false so the test can later see the prop reach the mounted view as sound
    // effects turned off.
    uiManager.createView(7, BriroNoViewManager.REACT_CLASS, JavaOnlyMap.of("isSoundEnabled", false));
    RecordingPromise promise = new RecordingPromise();
    module.animate(7, promise);
    List<View> mounted = new ArrayList<>();
    // This block is queued with the UI work, so when the looper runs it captures the view mounted
    // under tag 7 for the checks below.
    uiManager.addUIBlock(views -> mounted.add(views.resolveView(7)));
    // Idling the main looper runs the queued view creation, animate's lookup and the block above.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(Collections.singletonList(true), promise.resolved);
    // Sound effects must be off, and the view's tag must hold a BriroNoView.
    assertFalse(mounted.get(0).isSoundEffectsEnabled());
    assertTrue(mounted.get(0).getTag() instanceof BriroNoView);
  }

  @Test
  public void rejectsWhenNoViewHasTheTag() {
    RecordingPromise promise = new RecordingPromise();
    module.animate(8, promise);
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(Collections.singletonList("master card view not found"), promise.rejected);
  }
}
