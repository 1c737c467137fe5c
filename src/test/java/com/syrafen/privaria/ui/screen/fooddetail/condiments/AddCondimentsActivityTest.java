/*
 * Drives the condiments screen under Robolectric, from its menu request through to the line it
 * puts in the bag. The FakeBackend made in setUp answers the menu request, and it must exist
 * before the activity is built, because the screen asks for the menu during setup. shownList waits
 * for the adapter to fill and then lays the list out, so its rows exist as child views. The test
 * then taps a condiment past its cap, adds it, and reads the result from the app component's
 * OrderAheadBag. tearDown shuts the backend down after each test.
 */
package com.syrafen.privaria.ui.screen.fooddetail.condiments;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.app.bag.BagItem;
import com.syrafen.privaria.app.bag.OrderAheadBag;
import com.syrafen.privaria.testing.FakeBackend;
import com.syrafen.privaria.testing.StubMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The condiments screen from the app: the menu comes from the backend (a FakeBackend answering
 * with the stand-in's menu file), the choice goes into the app's bag.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCondimentsActivityTest {
    private FakeBackend backend;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own backend with a single route; "GET menus/national" is answered
        // with the menu.json data from StubMenu.
        backend = new FakeBackend().on("GET menus/national", StubMenu.data("menu.json"));
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private static RecyclerView shownList(AddCondimentsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_condiments);
        // The adapter fills only after the menu answer arrives, so the list is polled until it has
        // an adapter and at least one item; before that, getChildAt(0) would return null.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layOut(list);
        return list;
    }

    private static void layOut(RecyclerView list) {
        // Queued main-looper work, such as adapter notifications, runs first so that measure and
        // layout see the current data.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 1080 by 1920 measure followed by layout over the same rectangle makes the
        // RecyclerView bind and attach the rows that fit, so they can be read as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void chosenCondimentsGoIntoTheBagUpToTheirLimit() throws Exception {
        ActivityController<AddCondimentsActivity> controller = Robolectric.buildActivity(AddCondimentsActivity.class).setup();
        AddCondimentsActivity activity = controller.get();
        RecyclerView list = shownList(activity);

        View ketchup = list.getChildAt(0);
        assertEquals("Ketchup", ((TextView) ketchup.findViewById(R.id.condiment_text_name)).getText().toString());
        // Seven clicks is two past the expected cap, so a count of 5 shows the extra clicks were
        // dropped rather than counted.
        for (int i = 0; i < 7; i++) {
            ketchup.findViewById(R.id.condiment_button_increment).performClick();
        }
        // The list is laid out again and child 0 is looked up afresh, because rebinding may put
        // the updated count on a different row view.
        layOut(list);
        // the bundled config allows 5 of one condiment
        assertEquals("5", ((TextView) list.getChildAt(0).findViewById(R.id.condiment_text_count)).getText().toString());

        activity.findViewById(R.id.bt_condiments_add).performClick();

        // The bag comes from the application's component graph, the same one the activity wrote
        // to, so the added line can be seen here.
        OrderAheadBag bag = ((App) RuntimeEnvironment.getApplication()).getAppComponent().getActivityComponent().getOrderAheadBag();
        BagItem line = bag.getItem(0);
        assertEquals("9101", line.getPlu());
        assertEquals(5, line.getCount());
        assertTrue(line.isCondimentItem());
        // Adding to the bag also closes the screen.
        assertTrue(activity.isFinishing());
    }
}
