/*
 * Drives MaintenanceModeObserver through a lifecycle moved to STARTED by hand, with its
 * maintenance URL pointing at a MockWebServer, and reads which activity the application was then
 * asked to start. startedAfterForeground builds a fresh observer for each canned answer, and the
 * server queue hands them out in order. A full_disabled answer must open the maintenance screen
 * with its title extra, while an oa_disabled answer must start nothing.
 */
package com.syrafen.privaria.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.core.app.data.MaintenanceConfig;
import com.syrafen.privaria.config.AppConfig;
import com.syrafen.privaria.ui.screen.maintenance.MaintenanceModeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MaintenanceModeObserverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Enqueues the answer before the observer exists so the request made on reaching STARTED finds
     * it; returns the next activity intent started on the application, or null when none was.
     */
    private Intent startedAfterForeground(String answer) throws Exception {
        server.enqueue(new MockResponse().setBody(answer));
        Map<String, Object> values = new HashMap<>();
        // The observer's config holds only this one value, the mock server's address, so the check
        // stays on this machine.
        values.put("maintenanceModeUrl", server.url("/maintenance").toString());
        MaintenanceModeObserver observer = new MaintenanceModeObserver(new MaintenanceConfig(new AppConfig(values)), app);
        // A minimal owner whose registry the test moves by hand, used in place of an activity's
        // lifecycle.
        LifecycleOwner owner = new LifecycleOwner() {
            final LifecycleRegistry registry = new LifecycleRegistry(this);

            @NonNull
            @Override
            public Lifecycle getLifecycle() {
                return registry;
            }
        };
        // The lifecycle finds the generated adapter for the annotated observer.
        owner.getLifecycle().addObserver(observer);
        ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.STARTED);
        // Blocks until the observer's request reaches the server, which shows the move to STARTED
        // triggered the check.
        server.takeRequest();
        // The response is handled after takeRequest returns, so the pause lets the observer act on
        // it before the started activities are read.
        Thread.sleep(300);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void maintenanceOnOpensTheMaintenanceScreenAndOaDisabledDoesNot() throws Exception {
        Intent started = startedAfterForeground("{\"enabled\":true,\"type\":\"full_disabled\",\"title\":\"Back soon\"}");
        assertEquals(MaintenanceModeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Back soon", started.getStringExtra("title"));

        // getNextStartedActivity consumes what it returns, so the first intent is already gone and
        // null here means the oa_disabled answer launched nothing.
        assertNull(startedAfterForeground("{\"enabled\":true,\"type\":\"oa_disabled\"}"));
    }
}
