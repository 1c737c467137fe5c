/*
 * Drives the store locator, a store's detail and the order-ahead store picker end to end under
 * Robolectric, with a StandIn object answering backend calls and StoreTestSupport setting the
 * device's position. Each test calls a screen's static start helper from a bare caller activity,
 * reads the launched intent back off the caller's shadow with next, and builds the real activity
 * from that intent. Assertions wait with await for work that finishes asynchronously, and many
 * steps idle the main looper so posted work runs before views are read. setUp gives every test a
 * new StandIn and caller, and tearDown stops the StandIn.
 */
package stores;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocalGeofencingClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.StoreList;
import com.syrafen.privaria.R;
import com.syrafen.privaria.testing.StandIn;
import com.syrafen.privaria.service.HeadStartGeofenceService;
import com.syrafen.privaria.service.VisitGeofenceIntentService;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;
import com.syrafen.privaria.ui.screen.orderaheadcheckout.OrderAheadCheckoutActivity;
import com.syrafen.privaria.ui.screen.orderaheadstoremap.OrderAheadStoreMapActivity;
import com.syrafen.privaria.ui.screen.storelocationdetail.StoreLocationDetailActivity;
import com.syrafen.privaria.ui.screen.storelocationmap.StoreLocationMapActivity;
import com.syrafen.privaria.ui.screen.storelocationsearch.StoreLocationSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import geo.StoreGeofenceRegistrar;
import storemap.StoreListAdapter;
import util.StoreAddressFormatter;
import xe.StoreSession;

/**
 * The store locator, a store's detail and the order-ahead store picker against the backend
 * stand-in, each opened through its own start helper as its callers do (the caller here is a plain
 * activity), with the device's position given to the platform's location service.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {
    /**
     * Made new in setUp; tests sign in, fill a bag, stop its stub or make raw backend calls
     * through it.
     */
    private StandIn standIn;
    /**
     * Plain activity that every start helper is given; its shadow records the intents those
     * helpers fire, and next takes them from there.
     */
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn();
        // setup() takes the activity through create, start and resume, so it is ready to start
        // other screens at once.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // JUnit runs @After methods even when the test fails, so the StandIn is stopped either
        // way.
        standIn.stop();
    }

    /**
     * Throws ClassCastException when the id is not a TextView and NullPointerException when no
     * such view is under root, so a wrong layout fails the test instead of yielding empty text.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next intent the caller started that has not yet been read, so each start helper
     * call must be matched by one next, in order; with no intent left it fails on a null intent,
     * and it fails an assertion if the intent names another screen.
     */
    private <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built with the started intent and its extras, as the app would deliver
        // them.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Asks the backend for the store list around one fixed point and returns the entry with the
     * given number; a number not in that list fails the test with an AssertionError.
     */
    private static Store store(String number) {
        for (Store store : StandIn.<StoreList>answer(cb -> StandIn.app().getBffService()
                .getStoreList2(37.69, -97.34, null, null, true, cb)).getStores()) {
            if (store.getNumber().equals(number)) {
                return store;
            }
        }
        throw new AssertionError("no store " + number);
    }

    /**
     * Rows of a RecyclerView are bound only during a layout pass, so the whole window is measured
     * and laid out first; without it getChildAt returns null.
     */
    private static RecyclerView laidOut(Activity screen, int id) {
        StoreTestSupport.layout(screen.getWindow().getDecorView());
        return screen.findViewById(id);
    }

    /** A tap on the store's pin, then on the window that opens over it. */
    private static void tapPinWindow(Activity screen, MapView view, Store store) throws InterruptedException {
        // The map view needs a real size before its projection can turn a coordinate into a screen
        // point.
        StoreTestSupport.layout(screen.getWindow().getDecorView());
        // A one-slot array lets the lambda hand the map out, since a lambda may only capture
        // effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        view.getMapAsync(ready -> map[0] = ready);
        // getMapAsync answers later, so the projection is used only once the map has arrived.
        await(() -> map[0] != null);
        // Screen point of the store's pin, where the tap will land.
        Point at = map[0].getProjection().toScreenLocation(new LatLng(store.getLatitude(), store.getLongitude()));
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time form a tap on the pin.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, at.y, 0));
        // Runs the work the tap posted, so the pin's window is showing before the click below
        // reaches it.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
    }

    /** The locator's search: the text typed, its first place picked, the locator told. */
    private static void searchFrom(StoreLocationMapActivity locator, String typed) {
        // Tapping the search bar opens the search screen for a result; its intent is kept so the
        // result can be routed back to the locator.
        locator.findViewById(R.id.store_location_map_search_container).performClick();
        Intent search = shadowOf(locator).getNextStartedActivityForResult().intent;
        StoreLocationSearchActivity searching = Robolectric.buildActivity(StoreLocationSearchActivity.class, search).setup().get();
        ((EditText) searching.findViewById(R.id.toolbar_search_field)).setText(typed);
        // Idling lets the lookup for the typed text post its places into the list.
        shadowOf(Looper.getMainLooper()).idle();
        // The first row of the current-results list is the place picked.
        laidOut(searching, R.id.store_location_search_recycler_current).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Feeds the search screen's result code and intent to the locator, matched by the original
        // request intent, as the framework does when the search screen returns.
        shadowOf(locator).receiveResult(search, shadowOf(searching).getResultCode(), shadowOf(searching).getResultIntent());
    }

    private static String dialogMessage() throws InterruptedException {
        // Waits for a dialog that is both created and showing before reading its message view.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theLocatorListsNearbyStoresAndAFavouriteMadeInTheDetailIsKeptAndComesFirst() throws Exception {
        // Signed in, so the detail offers the favourite action and the account can keep the choice
        // for a later locator.
        standIn.signInAsPat();
        StoreLocationMapActivity.start(caller); // home: profile drawer, "stores"
        StoreLocationMapActivity map = next(StoreLocationMapActivity.class);
        // without the location yet the locator asks for it, and goes on once it is granted
        ShadowActivity.PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
        // The position is set before the grant is reported, so the locator finds it when it
        // carries on.
        StoreTestSupport.locateDevice(37.69, -97.34);
        // Reports the grant straight to the activity with the request's own code and permissions,
        // as the framework would after the user allows it.
        map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView list = map.findViewById(R.id.store_location_map_recycler);
        // The three nearby stores arrive asynchronously, so the count is awaited before any row is
        // read.
        await(() -> list.getAdapter().getItemCount() == 3);
        // Row 0 holds the store nearest the device, 3.8 mi away.
        View nearest = laidOut(map, R.id.store_location_map_recycler).getChildAt(0);
        assertEquals("North Broadway", text(nearest, R.id.store_location_item_text_name));
        assertEquals("3.8 mi", text(nearest, R.id.store_location_item_text_distance));
        assertEquals("East Kellogg & Rock Rd", text(list.getChildAt(1), R.id.store_location_item_text_name));
        // Tapping the window over store 4127's pin opens that store's detail directly, carrying it
        // in EXTRA_STORE.
        tapPinWindow(map, (MapView) map.getSupportFragmentManager().findFragmentById(R.id.store_location_map_container).getView(),
                store("4127"));
        // Reading this intent here clears it, so the next intent read is the one the row tap
        // starts.
        Intent pinned = shadowOf(map).getNextStartedActivity();
        assertEquals("4127", ((Store) pinned.getParcelableExtra("EXTRA_STORE")).getNumber());

        // The second row is store 4127; the detail is then built from the intent the tap started.
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(map).getNextStartedActivity();
        StoreLocationDetailActivity detail = Robolectric.buildActivity(StoreLocationDetailActivity.class, opened).setup().get();
        View favourite = detail.findViewById(R.id.toolbar_action);
        // The favourite action shows because a user is signed in.
        assertEquals(View.VISIBLE, favourite.getVisibility());
        favourite.performClick();
        StoreListAdapter rows = (StoreListAdapter) list.getAdapter();
        // Marking the favourite reorders the locator's still-open list so that 4127 comes first,
        // even above the nearer store.
        await(() -> rows.getItem(0).getNumber().equals("4127"));
        detail.onBackPressed();
        // Leaving the detail hands the favourite back to the locator in EXTRA_FAVORITE.
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("EXTRA_FAVORITE", false));

        // a new locator has the favourite from the stand-in's account
        StoreLocationMapActivity.start(caller);
        StoreLocationMapActivity again = next(StoreLocationMapActivity.class);
        RecyclerView list2 = again.findViewById(R.id.store_location_map_recycler);
        await(() -> list2.getAdapter().getItemCount() == 3);
        View top = laidOut(again, R.id.store_location_map_recycler).getChildAt(0);
        // The favourite leads the new list although North Broadway is nearer the device.
        assertEquals("East Kellogg & Rock Rd", text(top, R.id.store_location_item_text_name));
        assertEquals(View.VISIBLE, top.findViewById(R.id.store_location_item_image_favorite).getVisibility());

        // a search near Derby lists the favourite as found there, with its distance from there
        searchFrom(again, "derby");
        // A search near Derby leaves one row; its distance is now measured from the searched
        // place, not from the device.
        await(() -> list2.getAdapter().getItemCount() == 1);
        // The list's rows changed, so it is laid out again before a row is read.
        StoreTestSupport.layout(list2);
        assertEquals("9.3 mi", text(list2.getChildAt(0), R.id.store_location_item_text_distance));

        // a search that finds no store still lists the favourite, with its distance from there
        searchFrom(again, "omaha");
        // With no store found a no-results dialog shows, yet the list keeps the favourite row.
        assertEquals(again.getString(R.string.store_location_map_dialog_no_results_message), dialogMessage());
        StoreTestSupport.layout(list2);
        // That row's distance is measured from the searched place.
        assertEquals("256.9 mi", text(list2.getChildAt(0), R.id.store_location_item_text_distance));
    }

    @Test
    public void signedOutTheDetailShowsTheStoreWithoutAFavouriteAndStartsAnOrderThereWatchingItsGeofence() throws Exception {
        // The device is put at store 4127 itself, so its detail later shows 0.0 mi.
        StoreTestSupport.locateDevice(37.6781, -97.2452);
        // Store 4150 is closed: its detail shows neither an order button nor hours.
        StoreLocationDetailActivity.start(caller, store("4150"), false);
        StoreLocationDetailActivity closed = next(StoreLocationDetailActivity.class);
        // Idling runs the posted binding before any visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a closed store offers no order", View.GONE,
                closed.findViewById(R.id.store_location_detail_start_order_button).getVisibility());
        assertEquals("nor hours", View.GONE, closed.findViewById(R.id.store_location_detail_recycler_hours).getVisibility());

        StoreLocationDetailActivity.start(caller, store("4127"), false);
        StoreLocationDetailActivity detail = next(StoreLocationDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        assertEquals("East Kellogg & Rock Rd", text(root, R.id.toolbar_text_title));
        assertEquals("Wichita, KS 67207", text(root, R.id.store_location_detail_text_city));
        assertEquals("Order Ahead · Mobile Pay", text(root, R.id.store_location_detail_text_accept));
        assertEquals(7, ((RecyclerView) detail.findViewById(R.id.store_location_detail_recycler_hours)).getAdapter().getItemCount());
        // The distance fills in only once a location fix arrives, hence the wait.
        await(() -> text(root, R.id.store_location_detail_text_distance).equals("0.0 mi"));
        // Signed out, the detail offers no favourite action.
        assertEquals(View.GONE, detail.findViewById(R.id.toolbar_action).getVisibility());

        View startOrder = detail.findViewById(R.id.store_location_detail_start_order_button);
        // The order button appears asynchronously for an open store.
        await(() -> startOrder.getVisibility() == View.VISIBLE);
        // A geofence for another store is registered first so its removal can be seen.
        new StoreGeofenceRegistrar(detail).register(store("4133")); // a store chosen before
        // Starting an order opens home rather than checkout.
        startOrder.performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), opened.getComponent().getClassName());
        // the store's geofence replaces the one of the store chosen before
        Location there = StoreTestSupport.location(37.6781, -97.2452);
        // deliver answers with a count: 0 for the earlier store and 1 for 4127 show that one
        // geofence replaced the other.
        assertEquals(0, LocalGeofencingClient.get(detail).deliver("4133", Geofence.GEOFENCE_TRANSITION_EXIT, there));
        assertEquals(1, LocalGeofencingClient.get(detail).deliver("4127", Geofence.GEOFENCE_TRANSITION_ENTER, there));

        // the store is the one of home's order drawer, its menu and checkout
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class, opened).setup().get();
        View screen = home.getWindow().getDecorView();
        // Home's order drawer names 4127 as the pickup store.
        assertEquals("Pickup store: 4127", text(screen, R.id.order_drawer_pickup_store));
        ViewGroup categories = home.findViewById(R.id.home_categories);
        // Categories load asynchronously; opening the first shows the food menu, which names the
        // store.
        await(() -> categories.getChildCount() > 0);
        categories.getChildAt(0).performClick();
        await(() -> screen.findViewById(R.id.food_menu_store) != null);
        assertEquals("Ordering from store 4127", text(screen, R.id.food_menu_store));
        // Checkout needs a signed-in user and a bag with an item, so both are set up just before
        // it opens.
        standIn.signInAsPat();
        StandIn.bagWith("2001", 1, 4.29);
        // Checkout is started for a result; built from that intent, it must show 4127's address as
        // the pickup address.
        home.openOrderCheckout();
        Intent checkout = shadowOf(home).getNextStartedActivityForResult().intent;
        View pickup = Robolectric.buildActivity(OrderAheadCheckoutActivity.class, checkout).setup().get().getWindow().getDecorView();
        await(() -> text(pickup, R.id.widget_store_address_text_address_line_1).equals("8720 E Kellogg Dr"));
    }

    @Test
    public void aStoreHandedOnInAParcelKeepsItsOrderAheadHours() {
        StoreTestSupport.locateDevice(37.6781, -97.2452);
        Store store = store("4127");
        StoreLocationDetailActivity.start(caller, store, false);
        // Writing the whole start intent to a Parcel and reading it back forces the Store extra
        // through its Parcelable code, as happens when an intent crosses processes.
        Parcel parcel = Parcel.obtain();
        shadowOf(caller).getNextStartedActivity().writeToParcel(parcel, 0);
        // Rewinds so reading starts at the first byte written.
        parcel.setDataPosition(0);
        StoreLocationDetailActivity detail = Robolectric.buildActivity(StoreLocationDetailActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();

        View startOrder = detail.findViewById(R.id.store_location_detail_start_order_button);
        // Waiting for the order button gives the detail time to bind the store.
        await(() -> startOrder.getVisibility() == View.VISIBLE);
        Store handedOn = detail.getIntent().getParcelableExtra("EXTRA_STORE");
        // Compares the formatted open status, so order-ahead hours lost in the parcel would show
        // up as a different string.
        assertEquals(StoreAddressFormatter.formatOpenStatus(detail, store.getOpenStatus()),
                StoreAddressFormatter.formatOpenStatus(detail, handedOn.getOpenStatus()));
    }

    @Test
    public void orderAheadListsTheStoresTakingOrdersAndChoosingOneGoesToCheckoutAndWatchesItsGeofence() throws Exception {
        // Signed in and placed near the three stores, the picker has stores to list.
        standIn.signInAsPat();
        StoreTestSupport.locateDevice(37.69, -97.34);
        OrderAheadStoreMapActivity.start(caller, StoreTestSupport.location(37.69, -97.34), false); // from checkout
        OrderAheadStoreMapActivity picker = next(OrderAheadStoreMapActivity.class);
        RecyclerView list = picker.findViewById(R.id.order_ahead_recycler);
        // Four rows: a header and three stores.
        await(() -> list.getAdapter().getItemCount() == 4);
        laidOut(picker, R.id.order_ahead_recycler);
        // The header counts 2 stores taking orders; row 3 is a store that is listed but
        // temporarily closed.
        assertEquals("2 stores are taking orders ahead", text(list.getChildAt(0), R.id.order_ahead_store_header_text));
        assertEquals("8720 E Kellogg Dr", text(list.getChildAt(1), R.id.order_ahead_store_item_text_street));
        assertEquals("Open · Order ahead until 22:30", text(list.getChildAt(1), R.id.order_ahead_store_item_text_status));
        assertEquals("Temporarily closed", text(list.getChildAt(3), R.id.order_ahead_store_item_text_status));

        // Tapping the closed store starts nothing.
        list.getChildAt(3).performClick();
        assertNull("a closed store cannot be chosen", shadowOf(picker).getNextStartedActivity());
        // Choosing 4127 through its pin window opens checkout and saves 4127 as the current store
        // in StoreSession; opened with false, the picker stays open.
        tapPinWindow(picker, picker.findViewById(R.id.order_ahead_store_map), store("4127"));
        assertEquals(OrderAheadCheckoutActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertEquals("4127", new StoreSession(RuntimeEnvironment.getApplication()).getCurrentStoreId());
        assertFalse(picker.isFinishing());

        // at the stall of the chosen store: arriving shows the head start, leaving ends the visit
        standIn.call("POST", "visits", "{\"storeId\":\"4127\",\"visitLocator\":12}");
        LocalGeofencingClient geofences = LocalGeofencingClient.get(picker);
        Location there = StoreTestSupport.location(37.6781, -97.2452);
        NotificationManager notifications = (NotificationManager) picker.getSystemService(Context.NOTIFICATION_SERVICE);
        // Entering 4127's geofence starts the head-start service; running its intent posts a
        // notification whose id is the store number.
        assertEquals(1, geofences.deliver("4127", Geofence.GEOFENCE_TRANSITION_ENTER, there));
        Robolectric.buildIntentService(HeadStartGeofenceService.class, shadowOf(picker.getApplication()).getNextStartedService())
                .create().handleIntent();
        await(() -> shadowOf(notifications).getNotification(4127) != null);
        // Leaving starts the visit service, which ends the visit, so the current-visit call then
        // returns null.
        assertEquals(1, geofences.deliver("4127", Geofence.GEOFENCE_TRANSITION_EXIT, there));
        Robolectric.buildIntentService(VisitGeofenceIntentService.class, shadowOf(picker.getApplication()).getNextStartedService())
                .create().handleIntent();
        await(() -> standIn.call("GET", "visits/me/current", null) == null);

        // from home's store dialog the picker closes once a store is chosen
        OrderAheadStoreMapActivity.start(caller, null, true);
        // Started with true, as home's store dialog does.
        OrderAheadStoreMapActivity fromHome = next(OrderAheadStoreMapActivity.class);
        RecyclerView homeList = fromHome.findViewById(R.id.order_ahead_recycler);
        await(() -> homeList.getAdapter().getItemCount() == 4);
        // With true, choosing a store finishes the picker.
        laidOut(fromHome, R.id.order_ahead_recycler).getChildAt(1).performClick();
        assertTrue(fromHome.isFinishing());
    }

    @Test
    public void aFailedStoreLoadInThePickerOffersToTryAgain() throws Exception {
        StoreTestSupport.locateDevice(37.69, -97.34);
        // Stopping the StandIn's stub makes the picker's store load fail.
        standIn.stub.stop(); // the backend is out of reach
        OrderAheadStoreMapActivity.start(caller, null, false);
        OrderAheadStoreMapActivity picker = next(OrderAheadStoreMapActivity.class);
        // A failed load shows the generic error dialog.
        assertEquals(picker.getString(R.string.error_message_generic), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button recreates the activity: the old instance is destroyed but not
        // finishing, and the new one loads the stores again.
        assertTrue("the screen is built again, which loads the stores again", picker.isDestroyed() && !picker.isFinishing());
    }

    @Test
    public void refusedTheLocationThePickerSaysItFoundNoStoreAndCloses() throws Exception {
        // No position is set here, so the picker has to ask for location.
        OrderAheadStoreMapActivity.start(caller, null, false);
        OrderAheadStoreMapActivity picker = next(OrderAheadStoreMapActivity.class);
        // The picker asks for location asynchronously, so the test waits for the request.
        await(() -> shadowOf(picker).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        // Reporting a denial leads to the no-store dialog.
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("We couldn't find a store taking orders ahead near you.", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        // Dismissing and then idling lets the picker's close run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void farFromAnyStoreTheLocatorSaysSoAndThePickerClosesAfterSayingSo() throws Exception {
        // The device is placed where the backend lists no store, so both screens report none.
        StoreTestSupport.locateDevice(40.71, -74.0);
        StoreLocationMapActivity.start(caller);
        StoreLocationMapActivity map = next(StoreLocationMapActivity.class);
        assertEquals("There are no stores in this area. Try searching somewhere else.", dialogMessage());
        // With nothing to list, the button that shows the list is hidden.
        assertEquals(View.GONE, map.findViewById(R.id.store_location_map_button_list_show).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        OrderAheadStoreMapActivity.start(caller, null, true); // home: the store dialog's map
        OrderAheadStoreMapActivity picker = next(OrderAheadStoreMapActivity.class);
        assertEquals("We couldn't find a store taking orders ahead near you.", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        // Idling after the dismiss lets the picker finish before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
    }
}
