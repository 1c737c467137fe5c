/*
 * Payload for adding a new credit card. The Builder supplies the brand, holder, Expiry, postal
 * code, token value and flags, and the constructor stores the expiry both as a string for Gson and
 * as a transient Expiry object. The card can also be passed as a Parcelable, whose round trip
 * carries the inherited id and the last four digits but not the token value. getExpiry rebuilds
 * the Expiry from its string when only the string is present.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class CreateCreditCard extends CreditCardIdentity implements Parcelable  {
  @SerializedName("cardType") private final String brand;
  @SerializedName("cardHolderName") private final String cardHolder;
  @SerializedName("expirationDate") private final String expiryString;
  @SerializedName("postalCode") private final String postalCode;
  @SerializedName("tokenValue") private final String tokenValue;
  @SerializedName("lastFourDigits") private final String last4Digits;
  @SerializedName("isPreferred") private final boolean preferred;
  @SerializedName("userConsentGiven") private final boolean userConsent;

  /**
   * Marked transient so Gson skips it and only the "expirationDate" string goes into the JSON. It
   * is null after parcel reading until getExpiry fills it.
   */
  private transient CreditCard.Expiry expiry;

  /**
   * withExpiry must be given a non-null value before build(), because expiry.toString() is called
   * on it here.
   */
  private CreateCreditCard(Builder builder) {
    this.brand = builder.brand;
    this.cardHolder = builder.cardHolder;
    // The string form is what gets serialized and parceled; the Expiry object is kept alongside it
    // so getExpiry does not need to parse it.
    this.expiryString = builder.expiry.toString();
    this.expiry = builder.expiry;
    this.postalCode = builder.postalCode;
    this.tokenValue = builder.tokenValue;
    // The builder has no way to set last four digits, so built instances always carry null here.
    this.last4Digits = null;
    this.preferred = builder.preferred;
    this.userConsent = builder.userConsent;
  }

  public String getBrand() {
    return brand;
  }

  public String getCardHolder() {
    return cardHolder;
  }

  /**
   * Parses the stored string through Expiry.create once and caches the result, so later calls
   * return the same object. Returns null when there is no expiry string.
   */
  public CreditCard.Expiry getExpiry() {
    if (expiry == null && expiryString != null) {
      expiry = CreditCard.Expiry.create(expiryString);
    }
    return expiry;
  }

  public String getLast4Digits() {
    return last4Digits;
  }

  public String getPostalCode() {
    return postalCode;
  }

  public String getTokenValue() {
    return tokenValue;
  }

  public boolean isPreferred() {
    return preferred;
  }

  public boolean isUserConsent() {
    return userConsent;
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * The inherited id is written first, then the strings, then the two flags as ints (1 for true, 0
   * for false). tokenValue is not included, and the Parcel constructor must read in this same
   * order.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.id);
    dest.writeString(this.brand);
    dest.writeString(this.cardHolder);
    dest.writeString(this.expiryString);
    dest.writeString(this.postalCode);
    dest.writeString(this.last4Digits);
    dest.writeInt(this.preferred ? 1 : 0);
    dest.writeInt(this.userConsent ? 1 : 0);
  }

  /**
   * Reads in the order writeToParcel wrote. Only an int of exactly 1 counts as true.
   */
  protected CreateCreditCard(Parcel in) {
    this.id = in.readString();
    this.brand = in.readString();
    this.cardHolder = in.readString();
    this.expiryString = in.readString();
    this.postalCode = in.readString();
    // Since tokenValue is not in the parcel, an instance rebuilt from a Parcel always has a null
    // token value.
    this.tokenValue = null;
    this.last4Digits = in.readString();
    this.preferred = in.readInt() == 1;
    this.userConsent = in.readInt() == 1;
  }

  public static final Creator<CreateCreditCard> CREATOR = new Creator<CreateCreditCard>() {
    @Override public CreateCreditCard createFromParcel(Parcel source) {
      return new CreateCreditCard(source);
    }

    @Override public CreateCreditCard[] newArray(int size) {
      return new CreateCreditCard[size];
    }
  };

  /**
   * Fields left unset stay null or false, except expiry, which must be set before build().
   */
  public static final class Builder {
    private String brand;
    private String cardHolder;
    private CreditCard.Expiry expiry;
    private String postalCode;
    private String tokenValue;
    private boolean preferred;
    private boolean userConsent;

    public CreateCreditCard build() {
      return new CreateCreditCard(this);
    }

    public Builder withBrand(String brand) {
      this.brand = brand;
      return this;
    }

    public Builder withCardHolder(String cardHolder) {
      this.cardHolder = cardHolder;
      return this;
    }

    public Builder withExpiry(CreditCard.Expiry expiry) {
      this.expiry = expiry;
      return this;
    }

    public Builder withPostalCode(String postalCode) {
      this.postalCode = postalCode;
      return this;
    }

    public Builder withTokenValue(String tokenValue) {
      this.tokenValue = tokenValue;
      return this;
    }

    public Builder withPreferred(boolean preferred) {
      this.preferred = preferred;
      return this;
    }

    public Builder withUserConsent(boolean userConsent) {
      this.userConsent = userConsent;
      return this;
    }
  }

}
