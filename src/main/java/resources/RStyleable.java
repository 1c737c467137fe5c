package resources;

import com.syrafen.privaria.R;

/**
 * Custom attribute sets read by index; each is the styleable of the same name in res/values
 * (attrs_*.xml), whose attribute order the indices follow.
 */
public final class RStyleable {
    private RStyleable() {
    }

    /**
     * 0 android:maxLength, 1 android:digits, 2 android:inputType, 3 android:imeOptions,
     * 4 inputErrorText, 5 inputHint, 6 inputLabel, 7 showClearButton.
     */
    public static final int[] ValidationInputWidget = R.styleable.ValidationInputWidget;
}
