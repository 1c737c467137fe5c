/*
 * Turns the input widget into a password field. It inflates its own layout and forces a
 * text-password input type. The text shows as one fixed mask character per letter, and the length
 * is capped at 64. A toggle switches between masked and plain text and reports the new state when
 * the listener is a PasswordListener. Passing a plain ValidationListener to setListener throws, so
 * callers must pass a PasswordListener.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.syrafen.privaria.R;

public class ValidationPasswordInputWidget extends ValidationInputWidget {

    public ValidationPasswordInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void inflateLayout(Context context) {
        inflate(context, R.layout.view_validation_password_input_widget, this);
    }

    @Override
    protected void initFromAttributes(Context context, AttributeSet attrs) {
        // This runs inside the base constructor, and each step below overrides what the attributes
        // set, so the XML input type and length cap have no effect on this widget.
        super.initFromAttributes(context, attrs);
        //set input type
        inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Set after setInputType, which installs the platform password transformation; this
        // replaces it with the custom mask.
        inputField.setTransformationMethod(new PasswordMaskTransformation());

        setMaxPasswordLength(64);

        ToggleButton toggle = findViewById(R.id.validation_password_input_button_showhide);

        //Attach the on click listener for show hide password switch
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //show password
                    inputField.setTransformationMethod(null);
                    //set cursor to the end
                    inputField.setSelection(inputField.getText().length());
                } else {
                    //show masked password
                    inputField.setTransformationMethod(new PasswordMaskTransformation());
                    //set cursor to end
                    inputField.setSelection(inputField.getText().length());
                }
                // Visibility changes are reported only when the stored listener is a
                // PasswordListener.
                PasswordListener passwordListener = getListener();
                if (passwordListener != null) {
                    passwordListener.onVisibilityChanged(isChecked);
                }

            }
        });

    }

    public void setMaxPasswordLength(int maxLength) {
        // Replaces every filter on the field, so this cap overrides any length from the
        // attributes.
        super.setInputFieldFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    private PasswordListener getListener() {
        if (this.listener instanceof PasswordListener) {
            return (PasswordListener) listener;
        } else {
            return null;
        }
    }

    /**
     * Overloads are chosen by static type: a PasswordListener held in a ValidationListener
     * variable lands here and throws, so pass it typed as PasswordListener.
     */
    @Override
    @Deprecated
    public final void setListener(ValidationListener listener) {
        throw new UnsupportedOperationException("ValidationPasswordInputWidget.setListener() must be called with a ValidationPasswordInputWidget.Listener");
    }

    public void setListener(PasswordListener listener) {
        super.setListener(listener);
    }

    public static class PasswordMaskTransformation extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new MaskedCharSequence(source);
        }

        /**
         * Reports the source's length but the mask character at every index, so caret and
         * selection offsets match the real text; a subSequence stays masked too.
         */
        private static class MaskedCharSequence implements CharSequence {
            private final CharSequence source;
            private static final char MASK_CHAR = '\u25CF';

            public MaskedCharSequence(CharSequence source) {
                this.source = source;
            }

            @Override
            public int length() {
                return source.length();
            }

            @Override
            public char charAt(int index) {
                return MASK_CHAR;
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return new MaskedCharSequence(source.subSequence(start, end));
            }
        }
    }

    /**
     * The listener type that the password widget's setListener accepts.
     */
    public interface PasswordListener extends ValidationListener {
        /** The show/hide toggle changed; true while the password shows. */
        default void onVisibilityChanged(boolean isVisible) {}
    }

    /** A PasswordListener that overrides only the calls it needs. */
    public interface Listener extends PasswordListener {
    }
}
