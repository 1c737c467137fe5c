/*
 * Tests the change-password screen's input widgets under Robolectric: the password field's
 * show/hide toggle and listener callbacks, the static error helper on the plain input widget, and
 * the save button's keyboard style. Each test builds a fully set-up activity and finds the widgets
 * by id.
 */
package com.syrafen.privaria.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ToggleButton;

import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.changepassword.ChangePasswordActivity;
import com.syrafen.privaria.ui.widget.CtaButton;
import com.syrafen.privaria.ui.widget.ValidationInputWidget;
import com.syrafen.privaria.ui.widget.ValidationPasswordInputWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ValidationWidgetsTest {
    @Test
    public void passwordToggleShowsTheTextAndLeavingTheFieldReportsTheChange() {
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ValidationPasswordInputWidget field = activity.findViewById(R.id.change_password_field_new_password);
        // Every callback is recorded as a tagged string, so the final assertion fixes both which
        // callbacks fired and their order.
        List<String> heard = new ArrayList<>();
        field.setListener(new ValidationPasswordInputWidget.Listener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                heard.add("visible=" + isVisible);
            }

            @Override
            public void onInputChanged(String str) {
                heard.add("changed=" + str);
            }

            @Override
            public void onFocusLost(String str) {
                heard.add("left=" + str);
            }
        });
        field.getInputField().setText("Secret-123");
        // Text set before the toggle is used is masked by a PasswordTransformationMethod.
        assertTrue(field.getInputField().getTransformationMethod() instanceof PasswordTransformationMethod);

        ((ToggleButton) field.findViewById(R.id.validation_password_input_button_showhide)).setChecked(true);
        // Focus goes into the new-password field and then to the old-password widget's inner
        // input. That makes the new-password widget lose focus and report its text.
        field.getInputField().requestFocus();
        activity.findViewById(R.id.change_password_field_old_password).findViewById(R.id.validation_input_field).requestFocus();

        // Checking the toggle removes the transformation, so the text shows. The list requires the
        // visibility change first, then the input change, then the focus loss, with no other
        // callbacks.
        assertEquals(null, field.getInputField().getTransformationMethod());
        assertEquals(List.of("visible=true", "changed=Secret-123", "left=Secret-123"), heard);
    }

    @Test
    public void errorLineKeepsItsSpaceAndTheKeyboardStyleSqueezesTheButton() {
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ValidationInputWidget field = activity.findViewById(R.id.change_password_field_old_password);
        // applyError with a string id shows the error line, and with null it sets INVISIBLE rather
        // than GONE. The line therefore keeps its space and the layout does not shift.
        ValidationInputWidget.applyError(field, R.string.input_error_password);
        assertEquals(View.VISIBLE, field.findViewById(R.id.validation_input_text_error).getVisibility());
        ValidationInputWidget.applyError(field, null);
        assertEquals(View.INVISIBLE, field.findViewById(R.id.validation_input_text_error).getVisibility());

        CtaButton save = activity.findViewById(R.id.change_password_button_save);
        // The keyboard style sets the button's layout height to the cta_button_height_keyboard
        // dimension. The save button stays disabled because no field has been filled.
        save.setStyle("keyboard");
        assertEquals("keyboard", save.getCurrentStyle());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.cta_button_height_keyboard), save.getLayoutParams().height);
        assertFalse(save.isEnabled());
    }
}
