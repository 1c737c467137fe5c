/*
 * Gson-mapped calorie range whose min and max stay strings as they arrive under the "min" and
 * "max" keys.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public final class CaloriesRangeDigital {

  @SerializedName("max") String max;

  @SerializedName("min") String min;

  public String getMax() {
    return max;
  }

  public String getMin() {
    return min;
  }

}
