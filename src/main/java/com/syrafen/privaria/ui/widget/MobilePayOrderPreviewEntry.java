/*
 * One line of an order preview that pairs a name with an amount. The name can come from XML
 * attribute index 0 or from setName. The amount is set as ready-made text or as a number that is
 * formatted first.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrafen.privaria.R;

import j8.RStyleable;

import com.syrafen.privaria.util.MoneyFormatter;

public class MobilePayOrderPreviewEntry extends LinearLayout {

    private TextView nameView;
    private TextView amountView;

    public MobilePayOrderPreviewEntry(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_order_entry_listitem, this);
        nameView = findViewById(R.id.mobile_pay_order_preview_entry_text_name);
        amountView = findViewById(R.id.mobile_pay_order_preview_entry_text_amount);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, RStyleable.MobilePayOrderPreviewEntry);
        int nameResource = typedArray.getResourceId(0, -1);
        // The -1 check happens here, not in setName, so setName called from code always applies
        // its resource.
        if (nameResource != -1) {
            setName(nameResource);
        }

        typedArray.recycle();
    }

    public void setName(int resource) {
        nameView.setText(resource);
    }

    /**
     * The text is shown unchanged; the long overload is the one that formats.
     */
    public void setAmount(String amount) {
        amountView.setText(amount);
    }

    /**
     * The amount is formatted by MoneyFormatter.format before display.
     */
    public void setAmount(long amount) {
        setAmount(MoneyFormatter.format(amount));
    }
}
