// Stand-in: turns the clustering stand-in's clusters into markers; not the real android-maps-utils.
package com.google.maps.android.clustering.view;

import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Set;

public interface ClusterRenderer<T extends ClusterItem> {
    void onClustersChanged(Set<? extends Cluster<T>> clusters);

    /** The item a marker stands for, or null for a cluster marker or an unknown one. */
    T getClusterItem(Marker marker);

    void onAdd();

    void onRemove();
}
