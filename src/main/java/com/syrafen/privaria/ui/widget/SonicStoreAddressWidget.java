/*
 * Shows a store's address as a street line, an optional description line and a second line built
 * by StoreAddressFormatter. initViews inflates the layout into this view, looks up the three text
 * views and applies an optional text color from XML. setCurrentStore later fills them from a
 * Store.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syrafen.privaria.R;
import com.privaria.bff.mobile.client.model.Store;


import util.StoreAddressFormatter;

public class SonicStoreAddressWidget extends LinearLayout {

    protected TextView addressLine1;
    protected TextView descriptionView;
    protected TextView addressLine2;

    /**
     * Color from attribute index 0, defaulting to the text_color resource. It stays 0 when the
     * view is created without attributes, and then the layout's own colors apply.
     */
    protected int addressTextColor;

    public SonicStoreAddressWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    /**
     * A null description hides the row with GONE so it takes no space; an empty string still shows
     * the row, empty.
     */
    private void setStreetAddressDescription(Store store) {
        if (store.getStreetAddressDescription() != null) {
            descriptionView.setText(store.getStreetAddressDescription());
            descriptionView.setVisibility(View.VISIBLE);
        } else {
            descriptionView.setVisibility(View.GONE);
        }
    }

    /**
     * The color is applied to both address lines but not to the description, which keeps the
     * layout's color.
     */
    void initViews(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_store_address_widget, this);
        addressLine1 = findViewById(R.id.widget_store_address_text_address_line_1);
        descriptionView = findViewById(R.id.storeLocationDescription);
        addressLine2 = findViewById(R.id.widget_store_address_text_address_line_2);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.SonicStoreAddressWidget,
                    0,
                    0);
            addressTextColor = typedArray.getColor(
                    0,
                    ContextCompat.getColor(context, R.color.text_color));

            addressLine1.setTextColor(addressTextColor);
            addressLine2.setTextColor(addressTextColor);

            typedArray.recycle();
        }
    }

    /**
     * Every text view is overwritten on each call, so the widget can be reused for another store.
     */
    public void setCurrentStore(Store store) {
        addressLine1.setText(store.getStreetAddress());
        setStreetAddressDescription(store);
        addressLine2.setText(StoreAddressFormatter.format(getContext(), store));
    }
}
