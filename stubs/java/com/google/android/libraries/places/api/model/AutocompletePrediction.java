// Stand-in: one suggestion of the places search stand-in; not the real Places SDK. The style
// argument of the text getters is not applied.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

public final class AutocompletePrediction {
    private final String placeId;
    private final String primaryText;
    private final String secondaryText;

    public AutocompletePrediction(String placeId, String primaryText, String secondaryText) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    public String getPlaceId() {
        return placeId;
    }

    public SpannableString getPrimaryText(CharacterStyle style) {
        return new SpannableString(primaryText);
    }

    public SpannableString getSecondaryText(CharacterStyle style) {
        return new SpannableString(secondaryText);
    }
}
