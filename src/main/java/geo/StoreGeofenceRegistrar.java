/*
 * Registers the chosen store with Play services geofencing. register checks the location
 * permission and picks the radius. It then removes whatever was registered through its two
 * PendingIntents and adds one enter request and one exit request for the store, logging any add
 * that fails. Distinct request codes keep the two PendingIntents apart, so each transition reaches
 * its own service.
 */
package geo;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocalGeofencingClient;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.UnitValue;
import com.syrafen.privaria.service.HeadStartGeofenceService;
import com.syrafen.privaria.service.VisitGeofenceIntentService;
import com.syrafen.privaria.util.Logger;

import javax.inject.Inject;
import javax.inject.Singleton;

import util.LocationPermissionHelper;

/**
 * Watches the chosen store through Play services geofencing: a circle of the store's head-start
 * radius (a quarter mile when it has none) with the store number as its id. Entering it starts
 * HeadStartGeofenceService; leaving it starts VisitGeofenceIntentService. Choosing another store
 * replaces the geofences. Without the location permission nothing is registered.
 */
@Singleton
public class StoreGeofenceRegistrar {
    private static final String TAG = "StoreGeofenceRegistrar";

    private final Context context;

    @Inject
    public StoreGeofenceRegistrar(Context context) {
        // The application context is kept because this singleton outlives any one activity.
        this.context = context.getApplicationContext();
    }

    @SuppressLint("MissingPermission")
    public void register(Store store) {
        if (!LocationPermissionHelper.INSTANCE.isGranted(context)) {
            Logger.info(TAG, "no location permission, no geofence for store " + store.getNumber());
            return;
        }
        // The default is a quarter mile, about 402 m once request converts it to meters.
        UnitValue radius = store.getHeadStartGeofenceRadius() != null ? store.getHeadStartGeofenceRadius() : new UnitValue("MILE", 0.25f);
        GeofencingClient client = LocalGeofencingClient.get(context);
        // A PendingIntent for the same service class and request code matches the one made before,
        // so removing by it clears the previous store's geofences.
        PendingIntent headStart = servicePendingIntent(HeadStartGeofenceService.class, 1);
        PendingIntent visit = servicePendingIntent(VisitGeofenceIntentService.class, 2);
        client.removeGeofences(headStart);
        client.removeGeofences(visit);
        // The remove and add calls are issued without waiting for one another; a failed add is
        // only logged.
        client.addGeofences(request(store, radius, Geofence.GEOFENCE_TRANSITION_ENTER), headStart)
                .addOnFailureListener(e -> Logger.warn(TAG, "head-start geofence not added: " + e));
        client.addGeofences(request(store, radius, Geofence.GEOFENCE_TRANSITION_EXIT), visit)
                .addOnFailureListener(e -> Logger.warn(TAG, "visit geofence not added: " + e));
    }

    private GeofencingRequest request(Store store, UnitValue radius, int transition) {
        Geofence geofence = new Geofence.Builder()
                .setRequestId(store.getNumber())
                .setCircularRegion(store.getLatitude(), store.getLongitude(), radius.in("METER").getValue())
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(transition)
                .build();
        return new GeofencingRequest.Builder()
                .setInitialTrigger(transition == Geofence.GEOFENCE_TRANSITION_ENTER ? GeofencingRequest.INITIAL_TRIGGER_ENTER : 0)
                .addGeofence(geofence)
                .build();
    }

    private PendingIntent servicePendingIntent(Class<?> service, int requestCode) {
        Intent intent = new Intent(context, service);
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent for the same service and code
        // instead of creating another.
        return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }
}
