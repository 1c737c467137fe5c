/*
 * Debug screen and helpers for a mock store. The screen saves or clears a mock store number in
 * DebugPreferences and fills the field from any saved value. The static helpers work without the
 * screen. buildMockStore makes a placeholder Store locally. fetchMockStore asks ComboTab for the
 * real store with that number, tags it as mock, and falls back to buildMockStore when ComboTab
 * reports a fallback. Results reach the caller through StoreCallback.
 */
package com.syrafen.privaria.ui.screen.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import base.BaseActivity;

import com.syrafen.privaria.R;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.UnitValue;

import settings.DebugPreferences;

import stores.ComboTab;

import util.InputLengthFilter;

import javax.inject.Inject;

public class DebugMockStoreActivity extends BaseActivity {

    @Inject
    DebugPreferences mockStore;

    public static void launch(Context context) {
        Intent intent = new Intent(context, DebugMockStoreActivity.class);
        context.startActivity(intent);
    }

    /**
     * Builds a Store with no network call; for storeId 42 the number is "42" and the street
     * address is "Mock Store 42", while city, state, postal code, coordinates and a half-mile
     * head-start geofence radius are fixed.
     */
    public static Store buildMockStore(int storeId) {
        final Store store = new Store.Builder()
                .withNumber(String.valueOf(storeId))
                .withStreetAddress("Mock Store " + storeId)
                .withCity("Mock City")
                .withState("Mock State")
                .withPostalCode("00000")
                .withLatitude(35.464)
                .withLongitude(-97.5091)
                .withHeadStartGeofenceRadius(new UnitValue("MILE", 0.5f))
                .build();
        store.setMock(true);
        return store;
    }

    public static void fetchMockStore(final ComboTab comboTab,
                                      final int storeId,
                                      final StoreCallback callback) {
        // Every ComboTab outcome except onStart maps to one StoreCallback call; onNetworkError and
        // onError both become onError, so the caller cannot tell them apart and the error message
        // is dropped.
        comboTab.fetchStore(String.valueOf(storeId), new ComboTab.Callback() {
            @Override
            public void onStart() {
                // quiet
            }

            @Override
            public void onStore(Store store) {
                // Tag it, callback
                store.setStreetAddress("(MOCK) " + store.getStreetAddress());
                store.setMock(true);
                callback.onStore(store);
            }

            @Override
            public void onNetworkError() {
                callback.onError();
            }

            @Override
            public void onError(String message) {
                callback.onError();
            }

            @Override
            public void onFallback() {
                // A fallback yields the locally built placeholder, so the caller still receives a
                // store.
                callback.onStore(buildMockStore(storeId));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_mock_store);

        EditText storeField = findViewById(R.id.debug_mock_store_field_id);

        if (mockStore.hasMockStore())
            storeField.setText(String.valueOf(mockStore.getMockStoreId()));

        Button save = findViewById(R.id.debug_mock_store_button_save);
        Button clear = findViewById(R.id.debug_mock_store_button_clear);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String storeId = storeField.getText().toString();
                if (!InputLengthFilter.isValid(storeId)) {
                    saveStore(storeId);
                }
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storeField.setText("");
                mockStore.clearMockStore();
                showToast("Mock Store cleared");
                finish();
            }
        });
    }

    private void saveStore(String store) {
        // The text is parsed as an int because DebugPreferences takes the id as a number; the raw
        // text is reused for the toast.
        mockStore.setMockStoreId(Integer.parseInt(store));
        showToast("Mock Store " + store + " saved");
        finish();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public interface StoreCallback {
        void onStore(Store store);
        void onError();
    }
}
