/*
 * Request body for a password change that holds the current and new passwords. Callers build it
 * with the nested Builder, Gson serializes it under the annotated keys, and as a Parcelable it can
 * be passed between Android components, where the Parcel constructor reads fields in the order
 * writeToParcel wrote them.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class ChangePassword implements Parcelable {

  @SerializedName("newPassword") private final String newPassword;
  @SerializedName("currentPassword") private final String currentPassword;

  /**
   * Copies both values from the builder; a password that was never set stays null.
   */
  private ChangePassword(Builder builder) {
    this.newPassword = builder.newPassword;
    this.currentPassword = builder.currentPassword;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes the new password before the current one; the Parcel constructor relies on this order.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.newPassword);
    dest.writeString(this.currentPassword);
  }

  /**
   * Reads newPassword first to match writeToParcel; swapping these reads would swap the two
   * passwords.
   */
  protected ChangePassword(Parcel in) {
    this.newPassword = in.readString();
    this.currentPassword = in.readString();
  }

  public static final Creator<ChangePassword> CREATOR = new Creator<ChangePassword>() {
    @Override
    public ChangePassword createFromParcel(Parcel source) {
      return new ChangePassword(source);
    }

    @Override
    public ChangePassword[] newArray(int size) {
      return new ChangePassword[size];
    }
  };

  /**
   * Unlike the other builders here, its methods use a set prefix; each one returns the builder so
   * calls can be chained.
   */
  public static final class Builder {
    private String currentPassword;
    private String newPassword;

    public ChangePassword build() {
      return new ChangePassword(this);
    }

    public Builder setCurrentPassword(String currentPassword) {
      this.currentPassword = currentPassword;
      return this;
    }

    public Builder setNewPassword(String newPassword) {
      this.newPassword = newPassword;
      return this;
    }
  }
}
