/*
 * Wraps a labelled EditText with an optional clear button, an error line and a status icon, all
 * set up from XML attributes in the constructor. initFromAttributes looks up the child views and
 * applies the hint, label, length cap, accepted characters and IME options. It then hooks text,
 * focus and editor events that forward to one ValidationListener. With a listener set, each text
 * change reports the text and, if a validator is set, its verdict. A focus loss reports the text,
 * and also calls onInputChanged when the text differs from inputText. Subclasses swap the layout
 * by overriding inflateLayout, which runs before initFromAttributes, so any layout must hold the
 * view ids looked up there.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syrafen.privaria.R;

import resources.RStyleable;

import com.syrafen.privaria.util.StringUtils;

import java.util.function.Predicate;

public class ValidationInputWidget extends RelativeLayout {

    protected ImageView statusIndicator;
    protected EditText inputField;
    protected View clearButton;
    protected TextView errorText;
    protected TextView label;
    protected LinearLayout container;
    public final String className = this.getClass().getSimpleName();
    /**
     * Read from the attributes; while false, the text watcher never changes the clear button's
     * visibility.
     */
    private boolean showClearButton = false;
    /**
     * The single receiver of all callbacks; while it is null, the text, focus and editor handlers
     * do nothing beyond updating the clear button.
     */
    protected ValidationListener listener = null;
    /** Judges the text after each edit; its verdict goes to the listener's onValidated. */
    private Predicate<String> validator;
    private AccessibilityManager accessibilityManager;
    /**
     * The description from the latest setStatusIndicator call; announceStatus compares it with
     * previousDescription so that a repeated status is not spoken again.
     */
    private String statusDescription;
    /**
     * Null until the first setStatusIndicator call finishes, so the first status set is never
     * announced.
     */
    private String previousDescription;
    /**
     * The last text reported through onInputChanged or set with setInputFieldText(String). It
     * starts null, so the first focus loss always reports, even with an empty field, because ""
     * does not equal null.
     */
    protected String inputText;

    public ValidationInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Order matters: the layout must be inflated before initFromAttributes looks up its child
        // views with findViewById.
        inflateLayout(context);
        initFromAttributes(context, attrs);

    }

    /**
     * Subclasses override this to use another layout; it runs inside the base constructor, before
     * any subclass field initializers.
     */
    protected void inflateLayout(Context context) {
        inflate(context, R.layout.view_validation_input_widget, this);
    }

    protected void initFromAttributes(Context context, AttributeSet attrs) {
        String inputFieldHint = "";
        String inputFieldLabel = "";
        String inputFieldErrorText = "";
        String validParams = "";
        // TYPE_NULL and -1 act as "not set" markers below, so without attributes the input type,
        // length cap and IME options stay as inflated.
        int inputType = InputType.TYPE_NULL;
        int maxInputLength = -1;
        int iMEOptions = -1;
        if (attrs != null) {
            TypedArray xmlConfigArray = context.obtainStyledAttributes(attrs, RStyleable.ValidationInputWidget);

            // attribute indices within the ValidationInputWidget styleable
            inputFieldHint = xmlConfigArray.getString(5);
            inputFieldLabel = xmlConfigArray.getString(6);
            inputFieldErrorText = xmlConfigArray.getString(4);
            inputType = xmlConfigArray.getInt(2, InputType.TYPE_NULL);
            maxInputLength = xmlConfigArray.getInt(0, -1);
            validParams = xmlConfigArray.getString(1);
            iMEOptions = xmlConfigArray.getInt(3, -1);
            showClearButton = xmlConfigArray.getBoolean(7, showClearButton);

            // The TypedArray goes back to the pool once all values are read and must not be used
            // after this.
            xmlConfigArray.recycle();
        }
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        this.accessibilityManager = accessibilityManager;
        inputField = findViewById(R.id.validation_input_field);
        //Set the IME Option on Keyboard
        if(iMEOptions != -1){
            inputField.setImeOptions(iMEOptions);
        }
        inputField.setHint(inputFieldHint);

        label = findViewById(R.id.validation_input_field_label);
        label.setText(inputFieldLabel);

        // set max characters limit
        if (maxInputLength != -1) {
            InputFilter.LengthFilter maxInputLengthFilter = new InputFilter.LengthFilter(maxInputLength);
            // setFilters replaces every existing filter; a maxInputLength of 5 cuts typed or
            // pasted text to 5 characters.
            inputField.setFilters(new InputFilter[]{maxInputLengthFilter});
        }

        // Set the accepted characters.
        if (validParams != null && !validParams.isEmpty()) {
            // A non-empty character list wins over inputType: only the listed characters are
            // accepted and the XML input type is not applied, e.g. "0123456789" admits digits
            // only.
            inputField.setKeyListener(DigitsKeyListener.getInstance(validParams));
        } else {
            if (inputType != InputType.TYPE_NULL) {
                inputField.setInputType(inputType);
            }
        }

        clearButton = findViewById(R.id.validation_input_clear_btn);
        // Clearing goes through setInputFieldText, so the text watcher fires as if the user had
        // deleted the text.
        clearButton.setOnClickListener(v -> onClearClicked(v));

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do Nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String currentTxt = s.toString();
                if (shouldShowClearButton()) {
                    clearButton.setVisibility(StringUtils.isEmpty(currentTxt) ? View.GONE : View.VISIBLE);
                }
                if (null != listener) {
                    listener.onTextChanged(currentTxt);
                    if (null != validator) {
                        // The validator runs only when a listener is set, always right after
                        // onTextChanged and on the same text.
                        listener.onValidated(validator.test(currentTxt), currentTxt);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Do Nothing
            }
        });

        inputField.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(v, hasFocus));
        inputField.setOnEditorActionListener((v, actionId, event) -> onEditorAction(actionId));

        container = findViewById(R.id.containerInformation);
        errorText = findViewById(R.id.validation_input_text_error);
        // A null error attribute leaves the error view's inflated text in place.
        if (inputFieldErrorText != null) {
            errorText.setText(inputFieldErrorText);
        }

        statusIndicator = findViewById(R.id.validation_input_image_status_indicator);
    }

    public void addInputTextWatcher(TextWatcher watcher) {
        inputField.addTextChangedListener(watcher);
    }

    private void onClearClicked(View anchor) {
        setInputFieldText("");
    }

    private void onFocusChanged(View v, boolean hasFocus) {


        if (null != listener) {
            // On focus loss, the field's text becomes the new inputText baseline before
            // onInputChanged is called. As a result, leaving the field twice without editing
            // reports the text only once.
            if (!hasFocus && inputField.getText() != null) {

                if (!inputField.getText().toString().equals(inputText)) {
                    inputText = inputField.getText().toString();
                                   listener.onInputChanged(
                            inputField.getText().toString());


                }

            }
            // Fires on every focus change, with onFocusLost following on a loss. When the text
            // changed, the listener therefore sees onInputChanged, onFocusChanged and onFocusLost
            // in that order.
            listener.onFocusChanged(hasFocus,inputField.getText().toString());
            if (!hasFocus) {
                listener.onFocusLost(inputField.getText().toString());
            }

        }

    }

    /**
     * The keyboard's done (or next) key reports the current text; the key's own action still runs.
     */
    private boolean onEditorAction(int actionId) {
        if (null != listener && (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)) {
            listener.onDone(getInputFieldText());
        }
        return false;
    }

    public String getInputFieldText() {
        // Returns null, not an empty string, when the EditText has no Editable.
        String value = null;

        Editable editable = inputField.getText();
        if (null != editable) {
            value = editable.toString();
        }

        return value;
    }

    /**
     * A code other than 0, 1 or 2 keeps the icon and reuses the previous description, so
     * announceStatus stays silent for it.
     */
    public void setStatusIndicator(int status) {
        switch (status) {
            case 0: // valid
                statusIndicator.setImageResource(R.drawable.ic_check_green);
                statusDescription = ". Valid";
                break;
            case 1: // invalid
                statusIndicator.setImageResource(R.drawable.icon_red_check);
                statusDescription = ". Invalid";
                break;
            case 2: // unverified
                statusIndicator.setImageResource(R.drawable.ic_check_gray);
                statusDescription = ". Double tap to edit";
                break;
        }

        statusIndicator.setContentDescription(statusDescription);
        announceStatus(statusDescription);
        // Recorded after the announcement, so the next call compares against the status shown
        // before it.
        previousDescription = statusDescription;
    }

    /**
     * Whether to speak depends on statusDescription and previousDescription; the status argument
     * only forms the text. The spoken text is the label followed by the status: label "Email" and
     * ". Invalid" give "Email. Invalid". Nothing is sent while accessibility is off.
     */
    public void announceStatus(String status){

        if (accessibilityManager.isEnabled()) {
            if (previousDescription != null) {
                if (!statusDescription.equals(previousDescription)) {
                    AccessibilityEvent descriptionChangeEvent =
                            AccessibilityEvent.obtain();
                    descriptionChangeEvent.setEventType(
                            AccessibilityEvent.TYPE_ANNOUNCEMENT);
                    descriptionChangeEvent.getText().add(
                            label.getText() + status);
                    accessibilityManager.sendAccessibilityEvent(descriptionChangeEvent);

                }

            }

        }

    }

    public void hideStatusIndicator() {
        statusIndicator.setVisibility(View.GONE);
    }

    public void setErrorMessage(String errorMsg) {
        errorText.setText(errorMsg);
    }

    public void setErrorMessage(int errorMsgRes) {
        errorText.setText(errorMsgRes);
    }

    public void hideErrorMessage() {
        // INVISIBLE keeps the error line's space, so hiding and showing it does not change the
        // widget's size.
        errorText.setVisibility(View.INVISIBLE);
    }

    public void showErrorMessage() {
        errorText.setVisibility(View.VISIBLE);
    }

    public void setErrorMessageColor(int colorId) {
        // Takes a color resource id, not a color value.
        errorText.setTextColor(ContextCompat.getColor(getContext(),colorId));
    }

    public void setInputFieldText(String text) {
        // Updates the baseline first, so a later focus loss without edits does not report this
        // text through onInputChanged; setText still fires the text watcher.
        inputText = text;
        inputField.setText(text);
    }

    /**
     * Unlike the String overload, this leaves inputText unchanged, so the next focus loss reports
     * this text through onInputChanged if it differs from the baseline.
     */
    public void setInputFieldText(CharSequence text) {
        inputField.setText(text);
    }

    public void setInputFieldHint(String hint) {
        inputField.setHint(hint);
    }

    public void setInputFieldHint(int hintRes) {
        inputField.setHint(hintRes);
    }

    public int getInputFieldLength() {
        return inputField.length();
    }

    public void setInputFieldFilters(InputFilter[] filters) {
        // Replaces every filter, including any length cap set from the attributes.
        inputField.setFilters(filters);
    }

    public EditText getInputField() {
        return inputField;
    }

    public void setListener(ValidationListener listener) {
        this.listener = listener;

    }

    public void setValidator(Predicate<String> validator) {
        this.validator = validator;
    }

    private boolean shouldShowClearButton() {
        return showClearButton;
    }

    /**
     * Shows the given error message, or hides the error message when there is none.
     *
     * @param validationInputWidget the widget to update
     * @param errorCode             string resource of the error message, or null
     */
    public static void applyError(ValidationInputWidget validationInputWidget, Integer errorCode) {
        // The Integer is unboxed, so the resource-id overload of setErrorMessage runs.
        if (null != errorCode) {
            validationInputWidget.setErrorMessage(errorCode);
            validationInputWidget.showErrorMessage();
        } else {
            validationInputWidget.hideErrorMessage();
        }
    }

    /**
     * Every method has an empty default, so an implementer overrides only what it needs.
     */
    public interface ValidationListener {
        default void onTextChanged(String str) {}

        default void onInputChanged(String str) {}

        default void onFocusChanged(boolean hasFocus, String str) {}

        /** After onFocusChanged, when the field lost the focus. */
        default void onFocusLost(String str) {}

        /** The keyboard's done or next key. */
        default void onDone(String str) {}

        /** After onTextChanged, the validator's verdict on the text (when one is set). */
        default void onValidated(boolean isValid, String str) {}
    }

    /** A ValidationListener that overrides only the calls it needs. */
    public interface Listener extends ValidationListener {
        /** The keyboard's done or next key, under this listener's name for it. */
        default void onInputDone(String str) {}

        /**
         * Routes onDone to onInputDone, so implementers of this interface override onInputDone
         * instead.
         */
        @Override
        default void onDone(String str) {
            onInputDone(str);
        }
    }

}
