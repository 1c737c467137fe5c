/*
 * Opens the privacy policy URL, taken from string resources, when its link text is tapped.
 */
package com.syrafen.privaria.ui.screen.reviewsavedcards;

import android.app.Activity;
import android.view.View;

import com.syrafen.privaria.R;

import text.LinkClickListener;
import util.ActivityUtils;

/**
 * The privacy policy link in the screen's message.
 */
class PrivacyLinkSpan extends LinkClickListener {
    private final Activity activity;

    PrivacyLinkSpan(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        // The activity supplies only the string; the URL is opened with its application context.
        ActivityUtils.openUrl(activity.getApplicationContext(), activity.getString(R.string.privacy_url));
    }
}
