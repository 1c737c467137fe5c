/*
 * Inflates a three-line address card and fills it from a Store in bind(). The title comes from the
 * caller, the second line from the store's street address, and the third line from
 * StoreAddressFormatter applied to the whole store.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrafen.privaria.R;
import com.privaria.bff.mobile.client.model.Store;

import util.StoreAddressFormatter;

public class MapAddressWidget extends LinearLayout {

    protected TextView titleView;
    protected TextView addressView;
    protected TextView stateView;

    public MapAddressWidget(Context context,
                            AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    void initView(Context context) {
        inflate(context, R.layout.widget_map_address, this);
        titleView = findViewById(R.id.map_address_title);
        addressView = findViewById(R.id.map_address_text_address_store);
        stateView = findViewById(R.id.map_address_text_state_store);
    }

    /**
     * Each call overwrites all three lines, so the same view can be rebound to another store.
     */
    public void bind(Store store, String title) {
        this.titleView.setText(title);
        this.addressView.setText(store.getStreetAddress());

        stateView.setText(StoreAddressFormatter.format(getContext(), store));
    }
}
