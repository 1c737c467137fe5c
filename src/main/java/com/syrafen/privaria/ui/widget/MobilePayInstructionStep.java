/*
 * Row of a payment instruction list with an icon, a title and a description. It is inflated from a
 * layout with 5dp of vertical padding, and its content comes from XML attributes or setters that
 * take resource IDs.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.syrafen.privaria.R;

import j8.RStyleable;

public class MobilePayInstructionStep extends RelativeLayout {
    private ImageView imageView;
    private TextView titleView;
    private TextView descriptionView;

    public MobilePayInstructionStep(Context context,
                                    @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_mobile_pay_instruction_step, this);
        // Converts 5dp to pixels and truncates with the int cast. At density 2.625 that gives
        // 13.125 → 13px above and below.
        final float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        setPadding(0, (int) padding, 0, (int) padding);

        imageView = findViewById(R.id.mobile_pay_instruction_step_image);
        titleView = findViewById(R.id.mobile_pay_instruction_step_text_title);
        descriptionView = findViewById(R.id.mobile_pay_instruction_step_text_description);

        if (attrs != null) {
            // Styleable indexes used: 1 is the icon, 2 is the title and 0 is the description. A
            // missing attribute yields -1 and leaves the view's layout default in place.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, RStyleable.MobilePayInstructionStep);
            final int img = typedArray.getResourceId(1, -1);
            setIcon(img);

            final int title = typedArray.getResourceId(2, -1);
            setTitle(title);

            final int description = typedArray.getResourceId(0, -1);
            setDescription(description);
            typedArray.recycle();
        }
    }

    /**
     * Resource IDs only. -1 is the "none" marker here and in the other setters, so it is ignored
     * rather than clearing the view.
     */
    public void setDescription(int resource) {
        if (resource != -1) {
            descriptionView.setText(resource);
        }
    }

    public void setIcon(int resource) {
        if (resource != -1) {
            imageView.setImageResource(resource);
        }
    }

    public void setTitle(int resource) {
        if (resource != -1) {
            titleView.setText(resource);
        }
    }
}
