// Stand-in: groups items on a stand-in map by distance on screen; not the real android-maps-utils.
// Items closer than 100 dp to a cluster's first item at the current zoom join that cluster; the
// clusters are redrawn after each cluster() call and whenever the camera settles.
package com.google.maps.android.clustering;

import android.content.Context;
import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {
    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private static final float CLUSTER_DISTANCE_DP = 100f;

    private final Context context;
    private final GoogleMap map;
    private final MarkerManager markerManager;
    private final MarkerManager.Collection markers;
    private final MarkerManager.Collection clusterMarkers;
    private final List<T> items = new ArrayList<>();
    private ClusterRenderer<T> renderer;
    private OnClusterItemClickListener<T> itemClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.context = context;
        this.map = map;
        markerManager = new MarkerManager(map);
        markers = markerManager.newCollection();
        clusterMarkers = markerManager.newCollection();
        renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public MarkerManager getMarkerManager() {
        return markerManager;
    }

    public MarkerManager.Collection getMarkerCollection() {
        return markers;
    }

    public MarkerManager.Collection getClusterMarkerCollection() {
        return clusterMarkers;
    }

    public void setRenderer(ClusterRenderer<T> renderer) {
        this.renderer.onRemove();
        this.renderer = renderer;
        renderer.onAdd();
        cluster();
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    public void cluster() {
        renderer.onClustersChanged(buildClusters());
    }

    private Set<Cluster<T>> buildClusters() {
        Projection projection = map.getProjection();
        float reach = CLUSTER_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
        List<T> left = new ArrayList<>(items);
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        while (!left.isEmpty()) {
            T first = left.remove(0);
            Point origin = projection.toScreenLocation(first.getPosition());
            List<T> members = new ArrayList<>();
            members.add(first);
            for (int i = left.size() - 1; i >= 0; i--) {
                Point at = projection.toScreenLocation(left.get(i).getPosition());
                if (Math.abs(at.x - origin.x) <= reach && Math.abs(at.y - origin.y) <= reach) {
                    members.add(left.remove(i));
                }
            }
            clusters.add(new StaticCluster<>(members));
        }
        return clusters;
    }

    @Override
    public void onCameraIdle() {
        cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = renderer.getClusterItem(marker);
        if (item != null && itemClickListener != null && itemClickListener.onClusterItemClick(item)) {
            return true;
        }
        return markerManager.onMarkerClick(marker);
    }

    /** A cluster centred on the mean position of its items. */
    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final List<T> members;

        StaticCluster(List<T> members) {
            this.members = members;
        }

        @Override
        public LatLng getPosition() {
            double lat = 0;
            double lng = 0;
            for (T item : members) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
            return new LatLng(lat / members.size(), lng / members.size());
        }

        @Override
        public Collection<T> getItems() {
            return members;
        }

        @Override
        public int getSize() {
            return members.size();
        }
    }
}
