package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.syrafen.privaria.util.Logger;

/**
 * Opens things outside the app.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** Opens a URI (web page, map, phone) in whatever app handles it; nothing happens if none does. */
    public static void openExternal(Activity activity, String uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            Logger.warn("ActivityUtils", "no app opens " + uri);
        }
    }
}
