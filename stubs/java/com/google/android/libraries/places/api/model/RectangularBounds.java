// Stand-in: a search area of the places search stand-in; not the real Places SDK.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class RectangularBounds {
    private final LatLngBounds bounds;

    private RectangularBounds(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    public static RectangularBounds newInstance(LatLngBounds bounds) {
        return new RectangularBounds(bounds);
    }

    public boolean contains(LatLng point) {
        return bounds.contains(point);
    }

    public LatLng getCenter() {
        return bounds.getCenter();
    }
}
