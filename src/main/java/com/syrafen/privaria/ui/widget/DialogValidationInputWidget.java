/*
 * Turns the input field of an actionable validation widget into a click target. The field cannot
 * take focus, and clicks invoke a callback. Text set from code notifies the change listener only
 * when it differs from the current text.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.syrafen.privaria.ui.widget.actionable.ActionableValidationInputWidget;


/**
 * A {@link ValidationInputWidget} whose input field is not editable and reports clicks instead.
 */
public final class DialogValidationInputWidget extends ActionableValidationInputWidget {

    public DialogValidationInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setInputFieldText(String text) {
        // Notify the listener only when the text actually changes.
        if (listener != null && inputText != null && !inputText.equals(text)) {
            // The listener runs before super.setInputFieldText applies the text.
            listener.onInputChanged(text);
        }
        
        super.setInputFieldText(text);
    }

    public final void setOnInputFieldClickListener(final Function0<Unit> onInputFieldClickListener) {
        // Setting the click listener also switches the widget into its error state.
        this.showErrorState();
        // Without focus the field never opens the keyboard; the click alone triggers the callback.
        this.inputField.setFocusable(false);
        this.inputField.setClickable(true);
        this.inputField.setOnClickListener(v -> notifyInputFieldClick(onInputFieldClickListener, v));
    }

    private static final void notifyInputFieldClick(Function0<Unit> onInputFieldClickListener, View it) {
        onInputFieldClickListener.invoke();
    }
}
