package com.lanvotro.instrument.internal;

import android.content.res.Resources;
import android.view.View;

/**
 * Text and view helpers.
 * internal
 */
final class ed {
    private ed() {
    }

    /**
     * The view's id as its resource entry name (e.g. "checkout_button"), or null when the view
     * has no id or the id is no resource.
     */
    static String a(View view) {
        int id = view.getId();
        if (id == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * True for null or empty text.
     */
    static boolean b(String text) {
        return text == null || text.isEmpty();
    }
}
