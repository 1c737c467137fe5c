package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.syrafen.privaria.app.di.AppModule;
import com.syrafen.privaria.util.Logger;

/**
 * Small helpers the screens share: opening links, the store page and settings pages, toasts,
 * blank checks, and letting go of the spans and accessibility text a screen built. The screens
 * name it here and as zc.ActivityUtils.
 */
public class ActivityUtils {
    protected ActivityUtils() {
    }

    /** Opens the URL (a path: on the backend's host) in the browser; a missing URL or browser does nothing. */
    public static void openUrl(Context context, String url) {
        if (isBlank(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppModule.backendUrl(context, url.trim()))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("ActivityUtils", "no app opens " + url);
        }
    }

    /** The package's page in the store app, or on the web when no store app is installed. */
    public static void openAppStore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /** The system screen of this app's details, where permissions are granted. */
    public static Intent getAppSettingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }

    /** The system page of this app's notification settings. */
    public static Intent getNotificationSettingsIntent(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        return intent;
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

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Removes the clickable spans from the view's text, so they no longer hold the screen. */
    public static void stripLinks(TextView view) {
        if (view != null && view.getText() instanceof Spannable) {
            Spannable text = (Spannable) view.getText();
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                text.removeSpan(span);
            }
        }
    }

    /** Drops the view's content description. */
    public static void stripAccessibility(View view) {
        if (view != null) {
            view.setContentDescription(null);
        }
    }
}
