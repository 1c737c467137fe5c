package stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stores.StoreTestSupport.await;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privaria.bff.mobile.client.model.Store;
import com.syrafen.privaria.R;
import com.syrafen.privaria.testing.StandIn;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;
import com.syrafen.privaria.ui.screen.orderaheadcheckout.OrderAheadCheckoutActivity;
import com.syrafen.privaria.ui.screen.orderaheadstoremap.OrderAheadStoreMapActivity;
import com.syrafen.privaria.ui.screen.storelocationdetail.StoreLocationDetailActivity;
import com.syrafen.privaria.ui.screen.storelocationmap.StoreLocationMapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import storemap.StoreListAdapter;
import xe.StoreSession;

/**
 * The store locator, a store's detail and the order-ahead store picker against the backend
 * stand-in, each opened through its own start helper as its callers do (the caller here is a plain
 * activity), with the device's position given to the platform's location service.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {
    private StandIn standIn;
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Store store(String number) throws InterruptedException {
        App app = (App) RuntimeEnvironment.getApplication();
        for (Store store : StoreTestSupport.stores(app.getAppComponent().getBffService())) {
            if (store.getNumber().equals(number)) {
                return store;
            }
        }
        throw new AssertionError("no store " + number);
    }

    private static RecyclerView laidOut(Activity screen, int id) {
        StoreTestSupport.layout(screen.getWindow().getDecorView());
        return screen.findViewById(id);
    }

    private static String dialogMessage() throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theLocatorListsNearbyStoresAndAFavouriteMadeInTheDetailIsKeptAndComesFirst() throws Exception {
        standIn.signInAsPat();
        StoreTestSupport.locateDevice(37.69, -97.34);
        StoreLocationMapActivity.start(caller); // home: profile drawer, "stores"
        StoreLocationMapActivity map = next(StoreLocationMapActivity.class);
        RecyclerView list = map.findViewById(R.id.store_location_map_recycler);
        await(() -> list.getAdapter().getItemCount() == 3);
        View nearest = laidOut(map, R.id.store_location_map_recycler).getChildAt(0);
        assertEquals("North Broadway", text(nearest, R.id.store_location_item_text_name));
        assertEquals("3.8 mi", text(nearest, R.id.store_location_item_text_distance));
        assertEquals("East Kellogg & Rock Rd", text(list.getChildAt(1), R.id.store_location_item_text_name));

        list.getChildAt(1).performClick();
        Intent opened = shadowOf(map).getNextStartedActivity();
        StoreLocationDetailActivity detail = Robolectric.buildActivity(StoreLocationDetailActivity.class, opened).setup().get();
        View favourite = detail.findViewById(R.id.toolbar_action);
        assertEquals(View.VISIBLE, favourite.getVisibility());
        favourite.performClick();
        StoreListAdapter rows = (StoreListAdapter) list.getAdapter();
        await(() -> rows.getItem(0).getNumber().equals("4127"));
        detail.onBackPressed();
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("EXTRA_FAVORITE", false));

        // a new locator has the favourite from the stand-in's account
        StoreLocationMapActivity.start(caller);
        StoreLocationMapActivity again = next(StoreLocationMapActivity.class);
        RecyclerView list2 = again.findViewById(R.id.store_location_map_recycler);
        await(() -> list2.getAdapter().getItemCount() == 3);
        View top = laidOut(again, R.id.store_location_map_recycler).getChildAt(0);
        assertEquals("East Kellogg & Rock Rd", text(top, R.id.store_location_item_text_name));
        assertEquals(View.VISIBLE, top.findViewById(R.id.store_location_item_image_favorite).getVisibility());
    }

    @Test
    public void signedOutTheDetailShowsTheStoreWithoutAFavouriteAndStartsAnOrderThere() throws Exception {
        StoreTestSupport.locateDevice(37.6781, -97.2452);
        StoreLocationDetailActivity.start(caller, store("4127"), false);
        StoreLocationDetailActivity detail = next(StoreLocationDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        assertEquals("East Kellogg & Rock Rd", text(root, R.id.toolbar_text_title));
        assertEquals("Wichita, KS 67207", text(root, R.id.store_location_detail_text_city));
        assertEquals("Order Ahead · Mobile Pay", text(root, R.id.store_location_detail_text_accept));
        assertEquals(7, ((RecyclerView) detail.findViewById(R.id.store_location_detail_recycler_hours)).getAdapter().getItemCount());
        await(() -> text(root, R.id.store_location_detail_text_distance).equals("0.0 mi"));
        assertEquals(View.GONE, detail.findViewById(R.id.toolbar_action).getVisibility());

        View startOrder = detail.findViewById(R.id.store_location_detail_start_order_button);
        await(() -> startOrder.getVisibility() == View.VISIBLE);
        startOrder.performClick();
        assertEquals("4127", new StoreSession(RuntimeEnvironment.getApplication()).getCurrentStoreId());
        assertEquals(DashboardActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void orderAheadListsTheStoresTakingOrdersAndChoosingOneGoesToCheckout() throws Exception {
        StoreTestSupport.locateDevice(37.69, -97.34);
        OrderAheadStoreMapActivity.start4(caller, StoreTestSupport.location(37.69, -97.34), false); // from checkout
        OrderAheadStoreMapActivity picker = next(OrderAheadStoreMapActivity.class);
        RecyclerView list = picker.findViewById(R.id.order_ahead_recycler);
        await(() -> list.getAdapter().getItemCount() == 4);
        laidOut(picker, R.id.order_ahead_recycler);
        assertEquals("2 stores are taking orders ahead", text(list.getChildAt(0), R.id.order_ahead_store_header_text));
        assertEquals("8720 E Kellogg Dr", text(list.getChildAt(1), R.id.order_ahead_store_item_text_street));
        assertEquals("Open · Order ahead until 22:30", text(list.getChildAt(1), R.id.order_ahead_store_item_text_status));
        assertEquals("Temporarily closed", text(list.getChildAt(3), R.id.order_ahead_store_item_text_status));

        list.getChildAt(3).performClick();
        assertNull("a closed store cannot be chosen", shadowOf(picker).getNextStartedActivity());
        list.getChildAt(1).performClick();
        assertEquals(OrderAheadCheckoutActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertEquals("4127", new StoreSession(RuntimeEnvironment.getApplication()).getCurrentStoreId());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void farFromAnyStoreTheLocatorSaysSoAndThePickerClosesAfterSayingSo() throws Exception {
        StoreTestSupport.locateDevice(40.71, -74.0);
        StoreLocationMapActivity.start(caller);
        StoreLocationMapActivity map = next(StoreLocationMapActivity.class);
        assertEquals("There are no stores in this area. Try searching somewhere else.", dialogMessage());
        assertEquals(View.GONE, map.findViewById(R.id.store_location_map_button_list_show).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        OrderAheadStoreMapActivity.start4(caller, null, true); // home: the store dialog's map
        OrderAheadStoreMapActivity picker = next(OrderAheadStoreMapActivity.class);
        assertEquals("We couldn't find a store taking orders ahead near you.", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
    }
}
