package com.syrafen.privaria.util;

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

/**
 * Small helpers the screens share: opening links and settings pages, blank checks, and letting go
 * of the spans and accessibility text a screen built.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** Opens the URL (a path: on the backend's host) in the browser; a missing URL or browser does nothing. */
    public static void openUrl(Context context, String url) {
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppModule.backendUrl(context, url.trim())));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("ActivityUtils", "No app opens " + url);
        }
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
