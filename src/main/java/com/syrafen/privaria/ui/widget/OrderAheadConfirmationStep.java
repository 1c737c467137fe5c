/*
 * Row of a confirmation screen with an icon, a title and an optional message, filled from XML
 * attributes or setters. Unlike the icon and title, the message view is hidden whenever it is set
 * to -1.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrafen.privaria.R;

import j8.RStyleable;

public class OrderAheadConfirmationStep extends LinearLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;

    public OrderAheadConfirmationStep(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_order_ahead_confirmation_step, this);
        iconView = findViewById(R.id.order_ahead_confirmation_step_image_icon);
        titleView = findViewById(R.id.order_ahead_confirmation_step_text_title);
        messageView = findViewById(R.id.order_ahead_confirmation_step_text_message);
        if (attrs != null) {
            // Styleable indexes used: 0 is the icon, 2 is the title and 1 is the message. A
            // missing message attribute yields -1, which hides the message line.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, RStyleable.OrderAheadConfirmationStep);
            int icon = typedArray.getResourceId(0, -1);
            setIcon(icon);

            int title = typedArray.getResourceId(2, -1);
            setTitle(title);

            int message = typedArray.getResourceId(1, -1);
            setMessage(message);

            typedArray.recycle();
        }

    }

    /**
     * -1 hides the message view and a real ID shows it again, so the row's height follows whether
     * there is a message.
     */
    public void setMessage(int resource) {
        if (resource != -1) {
            messageView.setText(resource);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    public void setTitle(int resource) {
        if (resource != -1) {
            titleView.setText(resource);
        }
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setIcon(int resource) {
        if (resource != -1) {
            iconView.setImageResource(resource);
        }
    }
}
