// Stand-in: Google Maps SDK's BitmapDescriptorFactory (play-services-maps is not served here); not
// the real SDK.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
