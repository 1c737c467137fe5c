// Stand-in: Google Maps SDK's CameraUpdate (play-services-maps is not served here); not the real
// SDK.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
