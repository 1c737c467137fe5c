package geo;

import com.google.android.gms.maps.model.LatLng;

/**
 * Distances and offsets on the earth taken as a sphere (radius 6,371,009 m).
 */
public final class SphericalMath {
    public static final double EARTH_RADIUS = 6371009;

    private SphericalMath() {
    }

    /** Great-circle distance in meters (haversine). */
    public static double distanceBetween(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    /** The point a distance in meters away along a heading in degrees clockwise from north. */
    public static LatLng offset(LatLng from, double distance, double heading) {
        double angular = distance / EARTH_RADIUS;
        double bearing = Math.toRadians(heading);
        double lat1 = Math.toRadians(from.latitude);
        double lng1 = Math.toRadians(from.longitude);
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(angular)
                + Math.cos(lat1) * Math.sin(angular) * Math.cos(bearing));
        double lng2 = lng1 + Math.atan2(Math.sin(bearing) * Math.sin(angular) * Math.cos(lat1),
                Math.cos(angular) - Math.sin(lat1) * Math.sin(lat2));
        return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lng2));
    }
}
