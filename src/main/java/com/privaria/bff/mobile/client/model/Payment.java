/*
 * Holds one payment record that Gson fills from the JSON keys in the SerializedName annotations,
 * and that Android can pass between components as a Parcel. All seven fields stay as raw strings.
 * getCreatedAt parses the timestamp and getPaymentAmount converts the amount through CentsParser,
 * and neither result is cached. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, or the values land in the wrong fields.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import currency.CentsParser;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Payment implements Parcelable{

    /**
     * SOURCE retention keeps this annotation out of the compiled class, so it can only serve
     * compile-time checks on the string constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PaymentFundingSourceType {}

    public static final String CREDIT_CARD = "creditCard";
    public static final String APPLE_PAY = "applePay";
    public static final String GOOGLE_PAY = "googlePay";
    public static final String NO_PAYMENT_METHOD = "noPaymentMethod";

    public static final String SVC = "SVC";

    public static final String APPROVED_FULL = "APPROVED_FULL";
    public static final String APPROVED_PARTIAL = "APPROVED_PARTIAL";
    public static final String RESOLUTION_TIMEOUT = "RESOLUTION_TIMEOUT";
    public static final String REQUEST_TIMEOUT = "REQUEST_TIMEOUT";
    public static final String DECLINED = "DECLINED";
    public static final String BLOCKED = "BLOCKED";
    public static final String ERROR = "ERROR";

    @SerializedName("subTicketId")
    private String subTicketId;

    @SerializedName("storedValueCardNumber")
    private String storedValueCardNumber;

    @SerializedName("paymentAmount")
    private String paymentAmount;

    @SerializedName("fundingSourceType")
    private String fundingSourceType;

    @SerializedName("cardNetwork")
    private String cardNetwork;

    @SerializedName("cardLastFourDigits")
    private String cardLastFourDigits;

    /**
     * Kept as the raw string from the JSON and turned into a Date only inside getCreatedAt.
     */
    @SerializedName("createdAt")
    private String createdAt;

    public Payment(){

    }

    /**
     * Builds a new SimpleDateFormat on every call, so calls share no formatter state. The pattern
     * requires exactly three fractional-second digits and a literal trailing Z.
     */
    public Date getCreatedAt(){
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The quoted 'Z' in the pattern matches only the letter and sets no zone, so without UTC
        // here the text would be read in the device's default zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        if(createdAt != null){
            try {
                return format.parse(createdAt);
            } catch (ParseException e) {
                e.getMessage();
                // A malformed timestamp returns null, the same as a missing one, so callers cannot
                // tell the two cases apart.
                return null;
            }
        }
        return null;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes seven strings in declared field order, and Payment(Parcel) must read them back in
     * exactly this order.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(subTicketId);
        out.writeString(storedValueCardNumber);
        out.writeString(paymentAmount);
        out.writeString(fundingSourceType);
        out.writeString(cardNetwork);
        out.writeString(cardLastFourDigits);
        out.writeString(createdAt);
    }

    /**
     * Android uses this static CREATOR to rebuild Payment objects from a Parcel, and it hands the
     * work to the protected Parcel constructor.
     */
    public static final Creator<Payment> CREATOR
            = new Creator<Payment>() {
        public Payment createFromParcel(Parcel in) {
            return new Payment(in);
        }

        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };

    /**
     * The reads mirror writeToParcel one for one. Reordering either side swaps values between
     * fields without any error.
     */
    protected Payment(Parcel in) {
        subTicketId = in.readString();
        storedValueCardNumber = in.readString();
        paymentAmount = in.readString();
        fundingSourceType = in.readString();
        cardNetwork = in.readString();
        cardLastFourDigits = in.readString();
        createdAt = in.readString();
    }

    public String getCardLastFourDigits() {
        return cardLastFourDigits;
    }

    public String getCardNetwork() {
        return cardNetwork;
    }

    public String getFundingSourceType() {
        return fundingSourceType;
    }

    /**
     * Converts the stored string through CentsParser on each call rather than keeping the result.
     */
    public long getPaymentAmount() {
        return CentsParser.parse(paymentAmount);
    }

    public String getStoredValueCardNumber() {
        return storedValueCardNumber;
    }

    public String getSubTicketId() {
        return subTicketId;
    }
}
