/*
 * Handles geofence events from the location service and, on an exit transition, ends the current
 * visit when it belongs to the store that was left. The request id of the first triggering
 * geofence is treated as a store id. It is written to StoreSession, then compared with the fetched
 * visit's store id before endVisit is called. Injection in onCreate fills the fields before
 * onHandleIntent runs on the IntentService worker thread. Every error-free event is logged; other
 * transitions do nothing more, and failures to fetch or end the visit are only logged.
 */
package com.syrafen.privaria.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.syrafen.privaria.app.App;
import com.privaria.bff.mobile.client.model.Visit;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import xe.StoreSession;

import com.syrafen.privaria.util.Logger;

import ze.VisitManager;
import ze.VisitOperations;

public class VisitGeofenceIntentService extends IntentService {

    @Inject VisitManager visitManager;
    @Inject StoreSession storeSession;

    public VisitGeofenceIntentService() {
        super("VisitGeofenceIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((App)getApplication()).getAppComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // An errored event is logged with its code and dropped before any transition is read.
        if (geofencingEvent.hasError()) {
            Logger.error("VisitGeofenceIntentService", "Geofence error: " + geofencingEvent.getErrorCode());
            return;
        }

        int transitionType = geofencingEvent.getGeofenceTransition();
        final List<Geofence> geofences = geofencingEvent.getTriggeringGeofences();

        // Ids are collected only to build the log message.
        ArrayList<String> geofenceIds = new ArrayList<>();
        for (Geofence geo : geofences) {
            geofenceIds.add(geo.getRequestId());
        }

        Logger.info(
                "VisitGeofenceIntentService",
                "Geofence transition: " + transitionType +
                ", id: " + TextUtils.join(", ", geofenceIds) +
                ", location: " + geofencingEvent.getTriggeringLocation().toString()
        );

        // Only the first entry of the triggering list is used on exit; any other geofences in the
        // same event do not affect the store id or the visit check.
        if (transitionType == Geofence.GEOFENCE_TRANSITION_EXIT) {
            // Set current store to the store of the Geofence event.
            storeSession.setCurrentStoreId(geofences.get(0).getRequestId());

            // The store id is set before the fetch starts, so it stays changed even if the fetch
            // fails or the visit turns out to be at another store.
            visitManager.getVisitOperations().fetchVisit(new VisitOperations.FetchCallback() {
                // The visit's numeric store id is turned into a string for the comparison. Exiting
                // geofence "42" ends a visit with store id 42, while a visit at store 7 is left
                // running.
                @Override
                public void onSuccess(final Visit visit) {

                    // If the visit belongs to the same store associated with the Geofence exit event, end the visit
                    if (geofences.get(0).getRequestId().equals(String.valueOf(visit.getStoreId()))) {
                        // Only success and error are logged. Start, empty and finish outcomes of
                        // ending the visit have no effect.
                        visitManager.getVisitOperations().endVisit(visit, new VisitOperations.EndCallback() {
                            @Override
                            public void onSuccess() {
                                Logger.info("VisitGeofenceIntentService", "Geofence has successfully ended the visit at: " + visit.getStoreId());
                            }

                            @Override
                            public void onStart() {}
                            @Override
                            public void onEmpty() { }
                            @Override
                            public void onError(String error) {
                                Logger.error("VisitGeofenceIntentService", "Geofence failed to end the visit at: " + visit.getStoreId() + ", error: " + error);
                            }
                            @Override
                            public void onFinish() {}
                        });
                    }
                }

                // The start, empty, cancel and finish outcomes of the fetch produce no log and no
                // action.
                @Override
                public void onStart() {}
                @Override
                public void onEmpty() {}
                @Override
                public void onError(String error) {
                    // A fetch failure is logged once; nothing here retries it.
                    Logger.error("VisitGeofenceIntentService", "Geofence failed to fetch the visit on exit, error: " + error);
                }
                @Override
                public void onCancel() {}
                @Override
                public void onFinish() {}
            });
        }
    }
}
