package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.syrafen.privaria.R;

/**
 * SonicButtonView with support for keyboard/pill button styles.
 */
public class CtaButton extends SonicButtonView {

    /**
     * Starts as "pill" without applying that style. getCurrentStyle reports it even if setStyle
     * was never called.
     */
    private String currentStyle = "pill";

    public CtaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Applies keyboard style.
     */
    private void applyKeyboardStyle() {
        currentStyle = "keyboard";
        // Requires MarginLayoutParams from the parent; other types fail this cast. Call only after
        // the button has layout params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();

        // Set height to keyboard style
        int keyboardHeight = getResources().getDimensionPixelSize(R.dimen.cta_button_height_keyboard);
        params.height = keyboardHeight;

        // Remove all margins for keyboard style
        params.setMargins(0, 0, 0, 0);
        // Start and end are set as well, because relative margins, once set, take precedence over
        // left and right.
        params.setMarginStart(0);
        params.setMarginEnd(0);
        setLayoutParams(params);

        // Set keyboard background
        setBackgroundResource(R.drawable.button_keyboard_sonicred);
    }

    /**
     * Applies pill style.
     */
    private void applyPillStyle() {
        currentStyle = "pill";
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();

        // Restore pill margins
        int horizontalMargin = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int verticalMargin = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin_double);

        // Set height back to pill style
        int pillHeight = getResources().getDimensionPixelSize(R.dimen.cta_button_height);
        params.height = pillHeight;

        // Restore pill margins
        params.setMargins(horizontalMargin, 0, horizontalMargin, verticalMargin);
        params.setMarginStart(horizontalMargin);
        params.setMarginEnd(horizontalMargin);
        setLayoutParams(params);

        // Set pill background
        setBackgroundResource(R.drawable.button_pill_sonicred);
    }

    /**
     * Sets the visual style of the button.
     * 
     * @param style "keyboard" or "pill"
     */
    public void setStyle(String style) {
        // Any other value, including null, is ignored and the current style kept.
        if ("keyboard".equals(style)) {
            applyKeyboardStyle();
        } else if ("pill".equals(style)) {
            applyPillStyle();
        }
    }

    /**
     * Gets the current style.
     * 
     * @return "keyboard" or "pill"
     */
    public String getCurrentStyle() {
        return currentStyle;
    }

    /**
     * Listener for style changes.
     */
    public interface StyleChangeListener {
    }

    public void setStyleChangeListener(StyleChangeListener listener) {
    }
}
