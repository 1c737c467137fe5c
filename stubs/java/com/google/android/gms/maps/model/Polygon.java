// Stand-in: a polygon kept by the maps stand-in (nothing is drawn); not the real Maps SDK.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<LatLng> points;
    private List<List<LatLng>> holes;
    private final int fillColor;

    public Polygon(PolygonOptions options) {
        points = new ArrayList<>(options.getPoints());
        holes = new ArrayList<>(options.getHoles());
        fillColor = options.getFillColor();
    }

    public void setHoles(List<? extends List<LatLng>> holes) {
        this.holes = new ArrayList<>(holes);
    }
}
