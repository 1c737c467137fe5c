// Stand-in: a thing the clustering stand-in places on the map; not the real android-maps-utils.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
