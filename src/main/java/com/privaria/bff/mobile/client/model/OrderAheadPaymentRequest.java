package com.privaria.bff.mobile.client.model;

import java.math.BigDecimal;

import com.google.gson.annotations.SerializedName;

/**
 * Immutable payment request. The amount is stored already formatted as a dollar string.
 */
public final class OrderAheadPaymentRequest {
  @SerializedName("paymentAmount")
  private final String paymentAmount;
  @SerializedName("type")
  private final String type;
  @SerializedName("paymentInfo")
  private final OrderAheadPaymentInfo paymentInfo;
  @SerializedName("deviceInfo")
  private final DeviceInfo deviceInfo;

  /**
   * Values are copied from the builder at build time.
   */
  private OrderAheadPaymentRequest(Builder builder) {
    paymentAmount = Builder.getPaymentAmount(builder);
    type = Builder.getType(builder);
    paymentInfo = Builder.getPaymentInfo(builder);
    deviceInfo = Builder.getDeviceInfo(builder);
  }

  public static final class Builder {

    private String paymentAmount;
    private String type;
    private OrderAheadPaymentInfo paymentInfo;
    private DeviceInfo deviceInfo;

    public Builder() {
    }

    // Converts the amount to cents and formats it as dollars
    private String convertToFormattedDollars(UnitValue amountUnit) {
      return String.valueOf(
              new BigDecimal(amountUnit
                      .in("CENT")
                      .getValue())
              .movePointLeft(2));
    }


    static DeviceInfo getDeviceInfo(Builder builder) {
      return builder.deviceInfo;
    }

    static String getPaymentAmount(Builder builder) {
      return builder.paymentAmount;
    }

    static OrderAheadPaymentInfo getPaymentInfo(Builder builder) {
      return builder.paymentInfo;
    }

    static String getType(Builder builder) {
      return builder.type;
    }

    /**
     * Create a new {@link OrderAheadPaymentRequest} instance with the values set inside this `Builder`
     *
     * @return an instance of {@link OrderAheadPaymentRequest} with the values set by this `Builder`
     */
    public OrderAheadPaymentRequest build() {
      return new OrderAheadPaymentRequest(this);
    }

    /**
     * Set the {@link DeviceInfo}.
     *
     * @param deviceInfo
     * @return same `Builder` instance.
     */
    public Builder withDeviceInfo(DeviceInfo deviceInfo) {
      this.deviceInfo = deviceInfo;
      return this;
    }

    /**
     * Set the payment amount, stored formatted as dollars.
     *
     * @param value
     * @return same `Builder` instance.
     */
    public Builder withPaymentAmount(UnitValue value) {
      // Conversion happens here, so the value must be convertible to "CENT" when this is called.
      this.paymentAmount = convertToFormattedDollars(value);
      return this;
    }

    /**
     * Set the payment info.
     *
     * @param paymentInfo
     * @return same `Builder` instance.
     */
    public Builder withPaymentInfo(OrderAheadPaymentInfo paymentInfo) {
      this.paymentInfo = paymentInfo;
      return this;
    }

    /**
     * Set the payment type.
     *
     * @param type
     * @return same `Builder` instance.
     */
    public Builder withType(String type) {
      this.type = type;
      return this;
    }
  }
}
