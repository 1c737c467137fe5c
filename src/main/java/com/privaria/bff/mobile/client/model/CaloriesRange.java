/*
 * A calorie range kept as min and max strings, passed between Android components as a Parcelable.
 * It has no setters, so values come only from the Parcel constructor or from direct access to the
 * package-private fields.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CaloriesRange implements Parcelable {

  String min;

  String max;

  public CaloriesRange() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes min before max; the Parcel constructor reads them back in that order.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.min);
    dest.writeString(this.max);
  }

  /**
   * Reads min then max to match writeToParcel.
   */
  protected CaloriesRange(Parcel in) {
    this.min = in.readString();
    this.max = in.readString();
  }

  public static final Creator<CaloriesRange> CREATOR = new Creator<CaloriesRange>() {
    @Override
    public CaloriesRange createFromParcel(Parcel source) {
      return new CaloriesRange(source);
    }

    @Override
    public CaloriesRange[] newArray(int size) {
      return new CaloriesRange[size];
    }
  };

  public String getMax() {
    return max;
  }

  public String getMin() {
    return min;
  }
}
