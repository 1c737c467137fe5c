/*
 * Request body for a payment, serialized by Gson under the SerializedName keys. Callers chain the
 * Builder's with* setters and then call build(), which copies every builder field into a final
 * field. Fields that were never set stay null, and build() checks nothing. Amounts travel as
 * strings, not numbers.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public final class PaymentRequest {

    @SerializedName("orderId")
    private final String orderId;

    @SerializedName("visitId")
    private final String visitId;

    @SerializedName("subTicketId")
    private final String subTicketId;

    @SerializedName("orderVersion")
    private final String orderVersion;

    @SerializedName("storedValueCardId")
    private final String storedValueCardId;

    @SerializedName("paymentInfo")
    private final PaymentRequestInfo paymentInfo;

    @SerializedName("paymentAmount")
    private final String paymentAmount;

    @SerializedName("deviceInfo")
    private final DeviceInfo deviceInfo;

    @SerializedName("tipAmount")
    private final String tipAmount;

    /**
     * Copies references out of the builder, so later setter calls on that builder do not change
     * this request. A PaymentRequestInfo passed in is still shared, though, and its setters can
     * change it after build.
     */
    private PaymentRequest(final Builder builder) {
        orderId = builder.orderId;
        visitId = builder.visitId;
        subTicketId = builder.subTicketId;
        orderVersion = builder.orderVersion;
        storedValueCardId = builder.storedValueCardId;
        paymentInfo = builder.paymentInfo;
        paymentAmount = builder.paymentAmount;
        deviceInfo = builder.deviceInfo;
        tipAmount = builder.tipAmount;
    }

    /**
     * Each setter returns the same builder so calls can be chained. One builder can produce
     * several requests, and each build() takes a snapshot of its current values.
     */
    public static final class Builder {
        private String orderId;
        private String visitId;
        private String subTicketId;
        private String orderVersion;
        private String storedValueCardId;
        private PaymentRequestInfo paymentInfo;
        private String paymentAmount;
        private String tipAmount;
        private DeviceInfo deviceInfo;

        public Builder() {
        }

        public Builder withOrderId(String val) {
            orderId = val;
            return this;
        }

        public Builder withVisitId(String val) {
            visitId = val;
            return this;
        }

        public Builder withSubTicketId(String val) {
            subTicketId = val;
            return this;
        }

        public Builder withOrderVersion(String val) {
            orderVersion = val;
            return this;
        }

        public Builder withStoredValueCardId(String val) {
            storedValueCardId = val;
            return this;
        }

        public Builder withPaymentInfo(PaymentRequestInfo val) {
            paymentInfo = val;
            return this;
        }

        public Builder withPaymentAmount(String val) {
            paymentAmount = val;
            return this;
        }

        public Builder withTipAmount(String val) {
            tipAmount = val;
            return this;
        }

        public Builder withDeviceInfo(DeviceInfo val) {
            deviceInfo = val;
            return this;
        }

        /**
         * Any missing required value reaches the request as null, because this method does no
         * validation.
         */
        public PaymentRequest build() {
            return new PaymentRequest(this);
        }
    }
}
