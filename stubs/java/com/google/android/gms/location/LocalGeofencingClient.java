// Stand-in: the geofencing client (Play services watches geofences in its own app, which this host
// lacks); not the real Play services location API. It keeps the geofences the app adds, with their
// PendingIntents, for the application, and delivers a transition of a kept geofence to its
// PendingIntent with the extras that GeofencingEvent.fromIntent reads, as Play services does.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LocalGeofencingClient implements GeofencingClient {
    private static LocalGeofencingClient client;

    private final Context context;
    private final Map<PendingIntent, List<Geofence>> geofences = new LinkedHashMap<>();

    private LocalGeofencingClient(Context context) {
        this.context = context;
    }

    /** The application's client: its geofences outlive the screens that add them. */
    public static synchronized LocalGeofencingClient get(Context context) {
        Context app = context.getApplicationContext();
        if (client == null || client.context != app) {
            client = new LocalGeofencingClient(app);
        }
        return client;
    }

    @Override
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        geofences.computeIfAbsent(pendingIntent, key -> new ArrayList<>()).addAll(request.getGeofences());
        return Tasks.forResult(null);
    }

    @Override
    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        geofences.remove(pendingIntent);
        return Tasks.forResult(null);
    }

    @Override
    public Task<Void> removeGeofences(List<String> requestIds) {
        for (List<Geofence> kept : geofences.values()) {
            kept.removeIf(geofence -> requestIds.contains(geofence.getRequestId()));
        }
        return Tasks.forResult(null);
    }

    @Override
    public ApiKey<Api.ApiOptions.NoOptions> getApiKey() {
        return null;
    }

    /**
     * The device crossed the kept geofence of this id at the location: each PendingIntent that
     * watches it for this transition gets the event. Answers how many were sent.
     */
    public int deliver(String requestId, int transition, Location location) throws PendingIntent.CanceledException {
        int sent = 0;
        for (Map.Entry<PendingIntent, List<Geofence>> entry : geofences.entrySet()) {
            for (Geofence geofence : entry.getValue()) {
                if (geofence.getRequestId().equals(requestId) && (geofence.getTransitionTypes() & transition) != 0) {
                    Parcel parcel = Parcel.obtain();
                    ((Parcelable) geofence).writeToParcel(parcel, 0);
                    ArrayList<byte[]> triggering = new ArrayList<>();
                    triggering.add(parcel.marshall());
                    parcel.recycle();
                    entry.getKey().send(context, 0, new Intent()
                            .putExtra("com.google.android.location.intent.extra.transition", transition)
                            .putExtra("com.google.android.location.intent.extra.geofence_list", triggering)
                            .putExtra("com.google.android.location.intent.extra.triggering_location", location));
                    sent++;
                }
            }
        }
        return sent;
    }
}
