// Stand-in: a marker image of the maps stand-in (a drawable resource, or none for the default pin);
// not the real Maps SDK.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
