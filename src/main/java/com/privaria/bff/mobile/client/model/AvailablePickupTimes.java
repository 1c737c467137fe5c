/*
 * Response model pairing a store's time zone string with a list of upcoming pickup times.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class AvailablePickupTimes {

  @SerializedName("storeTimezone") private final String storeTimezone;
  @SerializedName("nextPickupTimes") private final List<PickupTime> nextPickupTimes;

  /**
   * Stores the list reference as given, so later changes to that list show through
   * getNextPickupTimes.
   */
  public AvailablePickupTimes(String storeTimezone, List<PickupTime> nextPickupTimes) {
    this.storeTimezone = storeTimezone;
    this.nextPickupTimes = nextPickupTimes;
  }

  public List<PickupTime> getNextPickupTimes() {
    return nextPickupTimes;
  }

  public String getStoreTimezone() {
    return storeTimezone;
  }
}
