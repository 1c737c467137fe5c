/*
 * Gson-filled response holding a list of stores and a list of preferred stores. getAllStores
 * merges the two into one list sorted by distance, computing it on the first call and caching it
 * in allStores.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StoreList {

    @SerializedName("stores")
    private List<Store> stores;

    @SerializedName("preferredStores")
    private List<Store> preferredStores;

    private List<Store> allStores;

    public List<Store> getAllStores() {

        // Built once and cached, so later calls return the same list: it does not pick up later
        // changes to stores or preferredStores, and changes callers make to it change the cache. A
        // store in both source lists appears twice, because addAll keeps duplicates.
        if (allStores == null) {
            allStores = new ArrayList<>();
            allStores.addAll(stores);
            allStores.addAll(getFavoriteStores());

            // Sorts ascending by UnitValue.compareTo on each store's distance, so the nearest
            // store comes first.
            Collections.sort(allStores, (store1, store2) -> store1.getDistance().compareTo(store2.getDistance()));
        }

        return allStores;
    }

    public List<Store> getFavoriteStores() {
        // Returns a new empty list when preferredStores was absent from the JSON, so callers never
        // get null; anything added to that empty list is not kept.
        return preferredStores == null ? new ArrayList<>() : preferredStores;
    }

    public List<Store> getStores() {
        return stores;
    }
}
