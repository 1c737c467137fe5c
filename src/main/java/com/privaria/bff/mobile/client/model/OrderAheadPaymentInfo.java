package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Payment details built once through the Builder and immutable afterwards. Setters that are never
 * called leave their field null.
 */
public final class OrderAheadPaymentInfo {
  @SerializedName("cardNetwork")
  private final String cardNetwork;
  @SerializedName("creditCardId")
  private final String creditCardId;
  @SerializedName("storedValueCardId")
  private final String storedValueCardId;
  @SerializedName("googlePayInfo")
  private final GooglePayInfo googlePayInfo;

  /**
   * Copies the builder's values, so later builder changes do not affect this instance.
   */
  private OrderAheadPaymentInfo(Builder builder) {
    cardNetwork = Builder.getCardNetwork(builder);
    creditCardId = Builder.getCreditCardId(builder);
    storedValueCardId = Builder.getStoredValueCardId(builder);
    googlePayInfo = Builder.getGooglePayInfo(builder);
  }

  public static final class Builder {
    private String cardNetwork;
    private String creditCardId;
    private String storedValueCardId;
    private GooglePayInfo googlePayInfo;

    public Builder() {
    }

    /**
     * Package-level accessors that let the outer constructor read the builder's fields.
     */
    static String getCardNetwork(Builder builder) {
      return builder.cardNetwork;
    }

    static String getCreditCardId(Builder builder) {
      return builder.creditCardId;
    }

    static GooglePayInfo getGooglePayInfo(Builder builder) {
      return builder.googlePayInfo;
    }

    static String getStoredValueCardId(Builder builder) {
      return builder.storedValueCardId;
    }

    /**
     * Create a new {@link OrderAheadPaymentInfo} instance with the values set inside this `Builder`
     *
     * @return an instance of {@link OrderAheadPaymentInfo} with the values set by this `Builder`
     */

    public OrderAheadPaymentInfo build() {
      return new OrderAheadPaymentInfo(this);
    }

    /**
     * Set the payment's card network
     *
     * @param cardNetwork
     * @return same `Builder` instance.
     */
    public Builder withCardNetwork(String cardNetwork) {
      this.cardNetwork = cardNetwork;
      return this;
    }

    /**
     * Set the credit card id.
     *
     * @param creditCardId
     * @return same `Builder` instance.
     */
    public Builder withCreditCardId(String creditCardId) {
      this.creditCardId = creditCardId;
      return this;
    }

    /**
     * Set the payment info for google pay.
     *
     * @param googlePayInfo
     * @return same `Builder` instance.
     */
    public Builder withGooglePayInfo(GooglePayInfo googlePayInfo) {
      this.googlePayInfo = googlePayInfo;
      return this;
    }

    /**
     * Set the stored value card id.
     *
     * @param storedValueCardId
     * @return same `Builder` instance.
     */
    public Builder withStoredValueCardId(String storedValueCardId) {
      this.storedValueCardId = storedValueCardId;
      return this;
    }
  }
}
