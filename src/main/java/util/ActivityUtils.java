package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.syrafen.privaria.app.di.AppModule;
import com.syrafen.privaria.util.Logger;

/**
 * Opening things outside the app.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** Opens the page (a path: on the backend's host) in the device's browser; nothing happens when no app can show it. */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppModule.backendUrl(context, url))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("ActivityUtils", "no app opens " + url);
        }
    }

    /** The system screen of this app's details, where permissions are granted. */
    public static Intent getAppSettingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }

    /** Opens a URI (web page, map, phone) in whatever app handles it; nothing happens if none does. */
    public static void openExternal(Activity activity, String uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            Logger.warn("ActivityUtils", "no app opens " + uri);
        }
    }

    public static void showToast(Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_LONG).show();
    }
}
