/*
 * Opens the store location search screen with a starting LatLng extra, types a place, picks the
 * first result and checks that the screen returns its coordinates. A second opening then offers
 * that place as a recent search until text is typed. The test idles the main looper and lays out
 * the window by hand because results arrive through posted work, and RecyclerView only creates
 * child views when laid out.
 */
package com.syrafen.privaria.ui.screen.storelocationsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.maps.model.LatLng;
import com.syrafen.privaria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stores.StoreTestSupport;

@RunWith(RobolectricTestRunner.class)
public class StoreLocationSearchActivityTest {

    private ActivityController<StoreLocationSearchActivity> open() {
        // The screen is opened with a LatLng under EXTRA_LAT_LNG, the same key the result intent
        // is read with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreLocationSearchActivity.class)
                .putExtra("EXTRA_LAT_LNG", new LatLng(37.69, -97.34));
        return Robolectric.buildActivity(StoreLocationSearchActivity.class, intent).setup();
    }

    /**
     * Lays out the whole window before returning, so getChildAt on the list sees rows.
     */
    private static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        StoreTestSupport.layout(activity.getWindow().getDecorView());
        return list;
    }

    @Test
    public void typedPlaceIsReturnedAndRemembered() {
        StoreLocationSearchActivity activity = open().get();
        // No recent searches exist yet on the first opening.
        assertEquals(View.GONE, activity.findViewById(R.id.store_location_search_container_recent).getVisibility());

        ((EditText) activity.findViewById(R.id.toolbar_search_field)).setText("wich");
        // Runs the main looper's pending work so the results for "wich" are shown before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView results = list(activity, R.id.store_location_search_recycler_current);
        assertEquals(View.VISIBLE, results.getVisibility());
        View first = results.getChildAt(0);
        assertEquals("Wichita", ((TextView) first.findViewById(R.id.store_search_item_text_primary)).getText().toString());

        first.performClick();
        // Drains the work posted by the click before checking that the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        LatLng place = shadowOf(activity).getResultIntent().getParcelableExtra("EXTRA_LAT_LNG");
        // Wichita's latitude 37.6872 is expected within 1e-6, which differs from the 37.69 the
        // screen was opened with.
        assertEquals(37.6872, place.latitude, 1e-6);

        // the next search offers it as a recent search, until something is typed
        StoreLocationSearchActivity again = open().get();
        // The pick made earlier in this same test is expected to fill this list, hence exactly one
        // item.
        assertEquals(View.VISIBLE, again.findViewById(R.id.store_location_search_container_recent).getVisibility());
        RecyclerView recent = list(again, R.id.store_location_search_recycler_recent);
        assertEquals(1, recent.getAdapter().getItemCount());
        ((EditText) again.findViewById(R.id.toolbar_search_field)).setText("top");
        // Typing hides the recent container again.
        assertEquals(View.GONE, again.findViewById(R.id.store_location_search_container_recent).getVisibility());
    }
}
