/*
 * Handles geofence events from the location service, which arrive as intents. On an enter
 * transition it passes the triggering location to the injected LocationVisitor. If that succeeds
 * while a user is signed in, it posts a notification that opens the dashboard. The injected fields
 * are filled in onCreate, which IntentService runs before any intent reaches onHandleIntent on its
 * worker thread. Every error-free event is logged with its transition type, the request ids of all
 * triggering geofences and the triggering location. Any transition other than enter stops after
 * that log line.
 */
package com.syrafen.privaria.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;

import eb.LocationVisitor;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import com.syrafen.privaria.util.Logger;

import pa.SessionManager;

import ze.VisitManager;

/**
 * Shows a Head Start notification when a signed-in user enters a geofence.
 */
public class HeadStartGeofenceService extends IntentService {

    /**
     * Supplies visitLocation, whose success callback gives the id that becomes the notification
     * id.
     */
    @Inject LocationVisitor locationVisitor;
    @Inject VisitManager visitManager;
    /**
     * Read inside the success callback, so the sign-in state is checked when the visit result is
     * delivered, not when the geofence event arrived.
     */
    @Inject SessionManager sessionManager;

    public HeadStartGeofenceService() {
        super("HeadStartGeofenceService");
    }

    @Override
    public void onCreate() {
        // Injection runs right after the base onCreate, so every field is set before
        // onHandleIntent handles the first intent.
        super.onCreate();
        ((App)getApplication()).getAppComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries no geofencing event to parse, so it is dropped without logging.
        if (intent == null) {
            return;
        }

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // An errored event has no usable transition or geofence list, so only its error code is
        // logged.
        if (geofencingEvent.hasError()) {
            Logger.error("HeadStartGeofenceService", "Geofence error: " + geofencingEvent.getErrorCode());
            return;
        }

        int transitionType = geofencingEvent.getGeofenceTransition();
        final List<Geofence> geofences = geofencingEvent.getTriggeringGeofences();

        // Request ids are gathered only for the log line; for example, geofences with ids "12" and
        // "40" are logged as "12, 40".
        ArrayList<String> geofenceIds = new ArrayList<>();
        for (Geofence geo : geofences) {
            geofenceIds.add(geo.getRequestId());
        }

        Logger.info(
                "HeadStartGeofenceService",
                "Geofence transition: " + transitionType +
                        ", id: " + TextUtils.join(", ", geofenceIds) +
                        ", location: " + geofencingEvent.getTriggeringLocation().toString()
        );

        if (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER) {
            // The visitor gets the triggering location, not the geofence ids.
            locationVisitor.visitLocation(geofencingEvent.getTriggeringLocation(), new LocationVisitor.Callback<Integer>() {
                @Override
                public void onSuccess(Integer id) {
                    // A signed-out user gets no notification even when the visit call succeeds.
                    if (sessionManager.isSignedIn()) {
                        Context context = getBaseContext();

                        // Builds a one-entry task stack so that tapping the notification launches
                        // the dashboard as the root of a new task. Request code 0 with
                        // FLAG_UPDATE_CURRENT reuses the same pending intent each time and
                        // refreshes its contents.
                        Intent resultIntent = new Intent(context, DashboardActivity.class);
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                        stackBuilder.addNextIntent(resultIntent);
                        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

                        // The same string is both the collapsed text and the expanded big-text
                        // body, so long text is shown in full when expanded. Auto-cancel removes
                        // the notification once it is tapped.
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                                .setSmallIcon(R.drawable.ic_notification_sonic)
                                .setContentTitle(context.getString(R.string.head_start_notification_title))
                                .setContentText(context.getString(R.string.head_start_notification_text))
                                .setContentIntent(pendingIntent)
                                .setColor(ContextCompat.getColor(context, R.color.red_sonic))
                                .setAutoCancel(true)
                                .setDefaults(Notification.DEFAULT_SOUND)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.head_start_notification_text)));

                        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Posting with the visit id means a later notification with the same id
                        // replaces this one instead of adding a second.
                        mNotificationManager.notify(id, builder.build());
                    }
                }
            });
        }
    }
}
