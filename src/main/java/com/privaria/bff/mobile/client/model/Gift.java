/*
 * Holds one gift as Gson decodes it from the JSON keys in the annotations, and moves it between
 * Android components as a Parcel. The fields keep the server's text. The date getters parse
 * createdAt and updatedAt on every call through one formatter per instance, and getAmount converts
 * the amount string through CentsParser. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order: the credit card is preceded by a presence flag, but the recipient
 * is not. checkContract, from BffService.Contract, tests only giftId.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.privaria.bff.mobile.client.service.BffService;

import currency.CentsParser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Gift implements Parcelable, BffService.Contract {

    private final String TAG = getClass().getSimpleName();

    @Retention(RetentionPolicy.SOURCE)
    public @interface GiftStatus {}

    /**
     * These are the values the status string can hold. getStatus returns the raw string, so
     * compare it against these constants with equals.
     */
    public static final String CREATED = "CREATED";
    public static final String SENT = "SENT";
    public static final String CLAIMED = "CLAIMED";
    public static final String FAILED = "FAILED";
    public static final String CANCELED = "CANCELED";

    @SerializedName("amount")
    private String amount;
    @SerializedName("createdAt")
    private String createdAt;
    @SerializedName("creditCard")
    private GiftCreditCard creditCard;
    @SerializedName("giftId")
    private String giftId;
    @SerializedName("imageId")
    private String imageId;
    @SerializedName("message")
    private String message;
    @SerializedName("recipient")
    private GiftRecipient recipient;
    @SerializedName("status")
    private String status;
    @SerializedName("updatedAt")
    private String updatedAt;
    @SerializedName("senderName")
    private String senderName;

    /**
     * Each instance has one formatter, shared by both date getters. The quoted 'Z' is matched as
     * literal text, so the formatter is set to UTC, the zone the server writes.
     */
    private final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    { formatter.setTimeZone(java.util.TimeZone.getTimeZone("UTC")); }

    public Gift() { }

    @Override
    public void checkContract() throws BffService.Contract.ContractException {
        // Only giftId is required here. The amount, dates and recipient may still be null after
        // this check passes.
        BffService.Contract.ContractException.check(giftId != null, "Gift.giftId is null");
    }

    /**
     * Returns the creation time as a Calendar in the default time zone, or null when createdAt
     * does not match the pattern, such as text that lacks the .SSS part. The text is parsed again
     * on each call, and nothing is cached.
     */
    public Calendar getCreatedAt() {

        Calendar calendar = null;
        try {

            Date date = formatter.parse(createdAt);

            // The Calendar is created only after parsing succeeds, so a failed parse leaves the
            // null set above.
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        } catch (ParseException e) {
            (new StringBuilder()).append("Unable to parse created at date into date object: ").append(e.getMessage());
        }

        return calendar;
    }

    /**
     * Works like getCreatedAt, but reads updatedAt. It also returns null when that text fails to
     * parse.
     */
    public Calendar getUpdatedAt() {

        Calendar calendar = null;
        try {

            Date date = formatter.parse(updatedAt);

            calendar = Calendar.getInstance();
            calendar.setTime(date);
        } catch (ParseException e) {
            (new StringBuilder()).append("Unable to parse updated at date into date object: ").append(e.getMessage());
        }

        return calendar;
    }

    //region Parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in Gift(Parcel). Swapping two writes
        // would shift every later value into the wrong field.
        dest.writeString(this.amount);
        dest.writeString(this.createdAt);
        if (this.creditCard == null) {
            // A 0 marks an absent card, so the reader skips GiftCreditCard(in). A 1 means the
            // card's two strings follow.
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            this.creditCard.writeToParcel(dest, flags);
        }
        dest.writeString(this.giftId);
        dest.writeString(this.imageId);
        dest.writeString(this.message);
        // The recipient has no presence flag, so the reader always expects its fields at this
        // point.
        this.recipient.writeToParcel(dest, flags);
        dest.writeString(this.status);
        dest.writeString(this.updatedAt);
        dest.writeString(this.senderName);
    }

    public Gift(Parcel in) {
        this.amount = in.readString();
        this.createdAt = in.readString();
        // Any nonzero flag counts as present, which matches the 1 written by writeToParcel.
        boolean hasCreditCard = in.readInt() != 0;
        if (hasCreditCard) {
            this.creditCard = new GiftCreditCard(in);
        }
        this.giftId = in.readString();
        this.imageId = in.readString();
        this.message = in.readString();
        this.recipient = new GiftRecipient(in);
        this.status = in.readString();
        this.updatedAt = in.readString();
        this.senderName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds Gift objects from a Parcel through this field, which must be a static field
     * named CREATOR.
     */
    public static final Creator<Gift> CREATOR = new Creator<Gift>() {
        @Override
        public Gift createFromParcel(Parcel source) {
            return new Gift(source);
        }

        @Override
        public Gift[] newArray(int size) {
            return new Gift[size];
        }
    };

    //endregion

    //region Get Methods

    public long getAmount() {
        return CentsParser.parse(amount);
    }

    public GiftCreditCard getCreditCard() {
        return creditCard;
    }

    public String getId() {
        return giftId;
    }

    public String getImageId() {
        return imageId;
    }

    public String getMessage() {
        return message;
    }

    public GiftRecipient getRecipient() {
        return recipient;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getStatus() {
        return status;
    }

    //endregion
}
