// Stand-in: turns positions into points on the stand-in map's view and back (Web Mercator, 256 dp
// tiles, the camera target at the view's centre); not the real Maps SDK.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final float density;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    /** World size in pixels at the camera's zoom. */
    private double worldSize() {
        return 256.0 * Math.pow(2.0, camera.zoom) * density;
    }

    static double worldX(LatLng point) {
        return (point.longitude + 180.0) / 360.0;
    }

    static double worldY(LatLng point) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng fromWorld(double x, double y) {
        double lng = x * 360.0 - 180.0;
        double n = Math.PI - 2.0 * Math.PI * y;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    public Point toScreenLocation(LatLng point) {
        double size = worldSize();
        double dx = (worldX(point) - worldX(camera.target)) * size;
        // the shorter way round the world
        if (dx > size / 2) dx -= size;
        if (dx < -size / 2) dx += size;
        double dy = (worldY(point) - worldY(camera.target)) * size;
        // Camera tilt and bearing play no part here, since the stub's camera has only a target and
        // a zoom; the Maps SDK's projection takes both into account.
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize();
        double x = worldX(camera.target) + (point.x - width / 2.0) / size;
        double y = worldY(camera.target) + (point.y - height / 2.0) / size;
        return fromWorld(x, Math.max(0.0, Math.min(1.0, y)));
    }

    /**
     * The region built here carries only latLngBounds, while a Maps SDK VisibleRegion also gives
     * the four corner points nearLeft, nearRight, farLeft and farRight.
     */
    public VisibleRegion getVisibleRegion() {
        LatLng northwest = fromScreenLocation(new Point(0, 0));
        LatLng southeast = fromScreenLocation(new Point(width, height));
        return new VisibleRegion(new LatLngBounds(
                new LatLng(southeast.latitude, northwest.longitude),
                new LatLng(northwest.latitude, southeast.longitude)));
    }
}
