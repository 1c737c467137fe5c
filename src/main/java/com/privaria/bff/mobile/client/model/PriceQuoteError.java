package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Keeps the class from being stripped or renamed by the code shrinker.
 */
@Keep
public class PriceQuoteError implements Parcelable {

  @SerializedName("code")
  private String code;

  @SerializedName("description")
  private String description;

  @SerializedName("itemId")
  private String itemId;

  public PriceQuoteError(){

  }

  /**
   * Must stay consistent with PriceQuoteError(Parcel) below.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes code, description and itemId in that order. The Parcel constructor reads them in the
   * same order, so the two must change together.
   */
  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeString(code);
    out.writeString(description);
    out.writeString(itemId);
  }

  /**
   * Creates an error for the given item.
   * @param itemId The ID of the item
   */

  public PriceQuoteError(String itemId){
    // Only itemId is set here. code and description stay null.
    this.itemId = itemId;
  }

  public static final Parcelable.Creator<PriceQuoteError> CREATOR
          = new Parcelable.Creator<PriceQuoteError>() {
    public PriceQuoteError createFromParcel(Parcel in) {
      return new PriceQuoteError(in);
    }

    public PriceQuoteError[] newArray(int size) {
      return new PriceQuoteError[size];
    }
  };

  protected PriceQuoteError(Parcel in) {
    code = in.readString();
    description = in.readString();
    itemId = in.readString();
  }

  /**
   * Get the error code.
   *
   * @return The error code.
   */

  public String getCode() {
    return code;
  }

  /**
   * Get the error description
   *
   * @return The error description
   */

  public String getDescription() {
    return description;
  }

  /**
   * Get the ID of item that experienced the error
   *
   * @return The ID of the item
   */

  public String getItemId() {
    return itemId;
  }
}
