// Stand-in: what a new marker of the maps stand-in looks like; not the real Maps SDK.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;
    /**
     * When no icon is set or null is passed, getIcon gives a default-marker descriptor here, while
     * the Maps SDK's MarkerOptions keeps and returns null.
     */
    private BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker();
    private String title;
    private String snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon != null ? icon : BitmapDescriptorFactory.defaultMarker();
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
