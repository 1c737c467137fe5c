/*
 * Toolbar that inflates its title, up button and action button from a layout and configures them
 * from XML attributes: background and text color resources, title, up icon, and an optional action
 * icon with a description. The constructor must inflate before readAttributes runs, because
 * readAttributes looks up the child views that every setter then uses. The action button given by
 * the attributes is remembered, so resetActionButton can restore it after callers change it.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syrafen.privaria.R;

public class Toolbar extends FrameLayout {
    protected final int defaultBgColor = R.color.sky_blue;
    /**
     * -1 marks "no resource" for the title, action icon and description; readAttributes and
     * updateActionButton test for it.
     */
    protected final int defaultTitleRes = -1;
    protected final int defaultTextColor = android.R.color.white;
    protected final int defaultUpIcon = R.drawable.ic_arrow_back_white_24dp;
    protected final int defaultActionIcon = -1;
    protected final int defaultActionDescription = -1;

    /** The action button the attributes set, which resetActionButton brings back. */
    private int attributeActionIcon = -1;
    private int attributeActionDescription = -1;

    protected TextView titleView;
    protected ImageView upButton;
    protected ImageView actionButton;

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setId(R.id.toolbar);

        inflateLayout(context);
        // Attribute indices 30 to 35 of the styleable supply the action icon, action description,
        // background, text color, title and up icon. Each missing one takes the matching default
        // above.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Toolbar);
        readAttributes(a);
        a.recycle();
    }

    /**
     * An override must still assign titleView, upButton and actionButton, because every setter
     * called here and later relies on them.
     */
    protected void readAttributes(TypedArray a) {
        final int bgColor = a.getResourceId(32, defaultBgColor);
        final int titleRes = a.getResourceId(34, defaultTitleRes);
        final int textColor = a.getResourceId(33, defaultTextColor);
        final int upIcon = a.getResourceId(35, defaultUpIcon);
        final int actionIcon = a.getResourceId(30, defaultActionIcon);
        final int actionDescription = a.getResourceId(31, defaultActionDescription);

        titleView = findViewById(R.id.toolbar_text_title);
        upButton = findViewById(R.id.toolbar_button_up);
        actionButton = findViewById(R.id.toolbar_action);

        setBgColor(bgColor);
        setTextColor(textColor);
        setUpButton(upIcon);

        attributeActionIcon = actionIcon;
        attributeActionDescription = actionDescription;
        updateActionButton(actionIcon, actionDescription);

        // Without a title attribute, the layout's title text is left untouched.
        if (titleRes != -1) {
            setTitle(titleRes);
        }
    }

    /**
     * A null or -1 icon hides the button; otherwise the icon is set and the button shown. A
     * description of -1 leaves the current content description in place rather than clearing it.
     */
    public void updateActionButton(Integer actionIcon, int actionDescription) {
        if (actionIcon == null || actionIcon == -1) {
            hideActionButton();
        } else {
            actionButton.setImageResource(actionIcon);
            if (actionDescription != -1) {
                actionButton.setContentDescription(getContext().getString(actionDescription));
            }
            showActionButton();
        }
    }

    /** Back to the action button the attributes set (hidden when they set none). */
    public void resetActionButton() {
        updateActionButton(attributeActionIcon, attributeActionDescription);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int res) {
        titleView.setText(res);
    }

    public void hideActionButton() {
        actionButton.setVisibility(View.GONE);
    }

    protected void inflateLayout(Context context) {
        inflate(context, R.layout.toolbar, this);
    }

    public void showActionButton() {
        actionButton.setVisibility(View.VISIBLE);
    }

    /**
     * Passes -1 as the description, so the button keeps whatever content description it had
     * before.
     */
    public void setActionButton(Integer res) {
        updateActionButton(res, -1);
    }

    public void setActionButtonColor(int color) {
        actionButton.setColorFilter(color);
    }

    /**
     * Takes a color resource id, resolved through ContextCompat, and setTextColor does the same.
     * setActionButtonColor and setUpButtonColor instead take a resolved color int for a color
     * filter.
     */
    public void setBgColor(int bgColor) {
        setBackgroundColor(ContextCompat.getColor(getContext(), bgColor));
    }

    public void setOnActionButtonClickListener(OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }

    public void setTextColor(int color) {
        titleView.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    public void setTitleSize(float size) {
        titleView.setTextSize(size);
    }

    public void setUpButton(int upIcon) {
        upButton.setImageResource(upIcon);
    }

    public void setUpButtonColor(int color) {
        upButton.setColorFilter(color);
    }
}
