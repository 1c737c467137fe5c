// Stand-in: Google Maps SDK's OnMapReadyCallback (play-services-maps is not served here); not the
// real SDK.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
