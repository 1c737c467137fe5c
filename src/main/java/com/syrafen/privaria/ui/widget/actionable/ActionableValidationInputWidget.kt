/*
 * Extends the validation input widget with two opposing states. The information state disables the
 * field, greys its text and hides the clear button. The error state re-enables the field and
 * restores the text colors saved when it was disabled. Each state changes which message view sits
 * in the shared container by adding its own view and removing the other one.
 */
package com.syrafen.privaria.ui.widget.actionable

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.syrafen.privaria.R
import com.syrafen.privaria.ui.widget.ValidationInputWidget

open class ActionableValidationInputWidget : ValidationInputWidget {

    /**
     * Inflated without a parent so it can be attached to and detached from container as
     * the shown message changes.
     */
    private val informationTextView = inflate(context, R.layout.view_info_validation_input_widget, null) as TextView

    /**
     * Captured only while the field is still enabled, so repeated disables never overwrite it with
     * grey. It stays null until the first disable, and until then enableInput keeps the current
     * color.
     */
    private var enabledTextColors: ColorStateList? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private fun disableInput() {
        if (inputField.isEnabled) {
            enabledTextColors = inputField.textColors
        }
        inputField.isEnabled = false
        inputField.setTextColor(ContextCompat.getColor(context, R.color.gray_mid))
    }

    private fun showErrorMessage2() {
        if (container.indexOfChild(errorText) == -1) {
            container.addView(errorText)
        }

        if (container.indexOfChild(informationTextView) != -1) {
            container.removeView(informationTextView)
        }
    }

    private fun showInformationMessage() {
        if (container.indexOfChild(informationTextView) == -1) {
            container.addView(informationTextView)
            informationTextView.visibility = View.VISIBLE
        }
        if (container.indexOfChild(errorText) != -1) {
            container.removeView(errorText)
        }
    }

    open fun applyInformationState(showInfoMessage: Boolean) {
        // The field is disabled even when no message is requested. With false, any message view
        // already attached stays as it is.
        disableInput()
        hideHint()
        if (showInfoMessage) {
            showInformationMessage()
        }
    }

    open fun showErrorState() {
        // Re-enabling comes first, so the error always shows on an editable field.
        enableInput()
        showErrorMessage2()
    }

    private fun enableInput() {
        inputField.isEnabled = true
        enabledTextColors?.let { inputField.setTextColor(it) }
    }

    private fun hideHint() {
        // Only the clear button is hidden, and nothing here shows it again, not even enableInput.
        clearButton.visibility = View.GONE
    }

    fun setInformationText(text: Int) {
        // Takes a string resource id and resolves it right away against the widget's context.
        informationTextView.text = context.getString(text)
    }
}
