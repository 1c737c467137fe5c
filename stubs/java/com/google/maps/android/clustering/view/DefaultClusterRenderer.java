// Stand-in: the clustering stand-in's renderer; not the real android-maps-utils. A cluster of at
// least four items becomes one marker titled with its size; smaller ones show each item's marker.
// Subclasses style the markers before they are added. As the real renderer, it keeps the marker of a
// cluster (or an item shown alone) that a new clustering leaves as it was, so its open window stays.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {
    private static final int MIN_CLUSTER_SIZE = 4;

    private final MarkerManager.Collection items;
    private final MarkerManager.Collection clusters;
    private final Map<Marker, T> itemOfMarker = new HashMap<>();
    private final Map<Object, Marker> markerOf = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        items = clusterManager.getMarkerCollection();
        clusters = clusterManager.getClusterMarkerCollection();
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() >= MIN_CLUSTER_SIZE;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<T>> newClusters) {
        Map<Object, Marker> old = new HashMap<>(markerOf);
        markerOf.clear();
        itemOfMarker.clear();
        for (Cluster<T> cluster : newClusters) {
            if (shouldRenderAsCluster(cluster)) {
                Set<T> members = new HashSet<>(cluster.getItems());
                Marker marker = old.remove(members);
                if (marker == null) {
                    MarkerOptions options = new MarkerOptions().position(cluster.getPosition()).title(String.valueOf(cluster.getSize()));
                    onBeforeClusterRendered(cluster, options);
                    marker = clusters.addMarker(options);
                }
                markerOf.put(members, marker);
            } else {
                for (T item : cluster.getItems()) {
                    Marker marker = old.remove(item);
                    if (marker == null) {
                        MarkerOptions options = new MarkerOptions().position(item.getPosition()).title(item.getTitle()).snippet(item.getSnippet());
                        onBeforeClusterItemRendered(item, options);
                        marker = items.addMarker(options);
                    }
                    markerOf.put(item, marker);
                    itemOfMarker.put(marker, item);
                }
            }
        }
        for (Marker marker : old.values()) {
            if (!items.remove(marker)) {
                clusters.remove(marker);
            }
        }
    }

    @Override
    public T getClusterItem(Marker marker) {
        return itemOfMarker.get(marker);
    }

    @Override
    public void onAdd() {
    }

    @Override
    public void onRemove() {
        items.clear();
        clusters.clear();
        itemOfMarker.clear();
        markerOf.clear();
    }
}
