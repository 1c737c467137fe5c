// Stand-in: told when the stand-in map can be used; not the real Maps SDK.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
