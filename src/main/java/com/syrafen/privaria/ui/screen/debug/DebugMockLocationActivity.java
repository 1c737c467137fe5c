/*
 * Debug screen that feeds a fake device position into the app. A switch shows or hides a group of
 * controls, and every preset button and the latitude and longitude fields go through
 * applyMockLocation. That method builds an Android Location, saves it in DebugPreferences and
 * pushes it to LocationProvider. Turning the switch off clears the location in both places. On
 * open, a location already saved in DebugPreferences turns the switch on and reveals the controls,
 * so the saved choice survives leaving the screen.
 */
package com.syrafen.privaria.ui.screen.debug;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import base.BaseActivity;

import com.syrafen.privaria.R;

import location.LocationProvider;

import settings.DebugPreferences;

import javax.inject.Inject;

public class DebugMockLocationActivity extends BaseActivity {

    @Inject
    DebugPreferences locationStore;
    @Inject
    LocationProvider locationProvider;
    /**
     * View group whose visibility follows the enable switch.
     */
    private ViewGroup container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_mock_location);

        container = findViewById(R.id.debug_mock_location_container);

        final Button notAtStore = findViewById(R.id.debug_mock_location_button_not_at_store);
        final Button atMobilePayStore =
                findViewById(R.id.debug_mock_location_button_at_mobile_pay_store);
        final Button atNonMobilePayStore =
                findViewById(R.id.debug_mock_location_button_at_non_mobile_pay_store);
        final Button orderAheadSetLocation =
                findViewById(R.id.debug_mock_location_button_order_ahead_order_range);
        final Button headStartSetLocation =
                findViewById(R.id.debug_mock_location_button_order_ahead_head_start_range);
        final Button onLot = findViewById(R.id.debug_mock_location_button_order_ahead_on_lot);
        final Button onLot7998 = findViewById(R.id.debug_mock_location_button_order_ahead_on_lot_7998);

        // Each preset button applies a fixed latitude and longitude pair; the presets differ only
        // in the coordinates passed and otherwise take the same path.
        notAtStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyMockLocation(40.85453, -74.07205);
            }
        });

        atMobilePayStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyMockLocation(34.1573506, -86.8354559);
            }
        });

        atNonMobilePayStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyMockLocation(40.77401, -74.03655);
            }
        });

        orderAheadSetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyMockLocation(32.647923, -97.077291);
            }
        });

        headStartSetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same latitude as the order-range preset with only the longitude
                // changed, so the two presets lie along one east-west line.
                applyMockLocation(32.647923, -97.061291);
            }
        });
        onLot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyMockLocation(35.464, -97.5091);
            }
        });

        onLot7998.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyMockLocation(40.748817, -73.985428);
            }
        });

        final EditText latitudeField = findViewById(R.id.debug_mock_location_field_latitude);
        final EditText longitudeField = findViewById(R.id.debug_mock_location_field_longitude);
        final Button dynamicSave = findViewById(R.id.debug_mock_location_button_dynamic_save);

        dynamicSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless both fields contain text; a value in only one field is
                // ignored rather than combined with an earlier coordinate.
                if (!latitudeField.getText().toString().isEmpty() && !longitudeField.getText().toString().isEmpty()) {
                    double latitude = Double.parseDouble(latitudeField.getText().toString());
                    double longitude = Double.parseDouble(longitudeField.getText().toString());
                    applyMockLocation(latitude, longitude);
                }
            }
        });


        // Handle mock location setting switching.
        SwitchCompat enableSwitch = findViewById(R.id.debug_mock_location_switch_enable);

        // Show the mock location controls when a mock location is already set.
        if (locationStore.getLocation() != null) {
            // setChecked runs before the listener is attached, so restoring the switch does not
            // fire onCheckedChanged and does not rewrite the saved location.
            enableSwitch.setChecked(true);
            showContainer();
        }

        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showContainer();
                } else {
                    hideContainer();
                    // Clear any mock location information.
                    locationStore.setLocation(null);
                    // Both the saved preference and the provider are cleared, so the mock is
                    // neither restored on the next visit nor left set on the provider.
                    locationProvider.setMockLocation(null);
                }
            }
        });
    }

    private void showContainer() {
        container.setVisibility(View.VISIBLE);
    }

    private void hideContainer() {
        // INVISIBLE keeps the container's space in the layout, so the views around it do not shift
        // when the switch toggles.
        container.setVisibility(View.INVISIBLE);
    }

    private void applyMockLocation(double latitude, double longitude) {
        // NETWORK_PROVIDER is only a label on the Location object; no system provider is queried.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        long timeNow = System.currentTimeMillis();
        // Both timestamps and an accuracy of 3 metres are set so the Location carries the fields
        // Android expects of a complete fix; the wall-clock time and elapsed-realtime stamp are
        // taken at the moment of the tap.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setTime(timeNow);
        location.setAccuracy(3f);
        location.setLatitude(latitude);
        location.setLongitude(longitude);

        Toast.makeText(this, "Set mock location to: " + latitude + ", " + longitude, Toast.LENGTH_SHORT).show();

        // The preference is written first and then the provider is updated, so the same object is
        // kept for the next visit and applied at once.
        locationStore.setLocation(location);
        locationProvider.setMockLocation(location);
    }
}
