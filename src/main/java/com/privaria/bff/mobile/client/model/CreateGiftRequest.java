/*
 * Builds the body of a gift-creation request: Gson maps each field to the JSON key in its
 * annotation, and Parcelable lets the same object pass between Android components. The only public
 * way to create one is Builder, whose build call copies every builder field into the request.
 * Amounts go in as a long count of cents and are kept as a decimal string, and getAmount hands
 * that string to CentsParser.parse to get a long back. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, or every later field reads the wrong value.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

import com.google.gson.annotations.SerializedName;
import currency.CentsParser;

/**
 * Request for creating a gift
 */
public class CreateGiftRequest implements Parcelable {
    /**
     * Android uses this factory to rebuild requests, or arrays of them, from a Parcel.
     */
    public static final Creator<CreateGiftRequest> CREATOR = new Creator<CreateGiftRequest>() {
        @Override
        public CreateGiftRequest createFromParcel(Parcel in) {
            return new CreateGiftRequest(in);
        }

        @Override
        public CreateGiftRequest[] newArray(int size) {
            return new CreateGiftRequest[size];
        }
    };
    @SerializedName("creditCardId")
    private String creditCardId;
    @SerializedName("amount")
    private String amount;
    @SerializedName("message")
    private String message;
    @SerializedName("imageId")
    private String imageId;
    @SerializedName("recipient")
    private GiftRecipient recipient;
    @SerializedName("senderName")
    private String senderName;

    /**
     * Reached only through Builder.build, so a request holds exactly the values set on the
     * builder, and null for any value that was never set.
     */
    private CreateGiftRequest(Builder builder) {
        creditCardId = builder.creditCardId;
        amount = builder.amount;
        message = builder.message;
        imageId = builder.imageId;
        recipient = builder.recipient;
        senderName = builder.senderName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(creditCardId);
        dest.writeString(amount);
        dest.writeString(message);
        dest.writeString(imageId);
        // The recipient is written as a nested Parcelable, so GiftRecipient must itself implement
        // Parcelable.
        dest.writeParcelable(recipient, flags);
        dest.writeString(senderName);
    }

    protected CreateGiftRequest(Parcel in) {
        creditCardId = in.readString();
        amount = in.readString();
        message = in.readString();
        imageId = in.readString();
        // Reads happen in the same order as in writeToParcel, and the recipient is loaded with its
        // own class loader.
        recipient = in.readParcelable(GiftRecipient.class.getClassLoader());
        senderName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The amount is stored as a decimal string such as "12.34", and this passes it to
     * CentsParser.parse.
     */
    public long getAmount() {
        return CentsParser.parse(amount);
    }

    public String getCreditCardId() {
        return creditCardId;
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

    public static final class Builder {
        private String creditCardId;
        private String amount;
        private String message;
        private String imageId;
        private GiftRecipient recipient;
        private String senderName;

        public Builder() {
        }

        public Builder withCreditCardId(String val) {
            creditCardId = val;
            return this;
        }

        public Builder withAmount(long val) {
            // The cents count is shifted two places: 1234 becomes BigDecimal 12.34 and the string
            // "12.34", 5 becomes "0.05", and -250 becomes "-2.50".
            amount = String.valueOf(new BigDecimal(val).movePointLeft(2));
            return this;
        }

        public Builder withMessage(String val) {
            message = val;
            return this;
        }

        public Builder withImageId(String val) {
            imageId = val;
            return this;
        }

        public Builder withRecipient(GiftRecipient val) {
            recipient = val;
            return this;
        }

        public Builder withSenderName(String val) {
            senderName = val;
            return this;
        }

        public CreateGiftRequest build() {
            return new CreateGiftRequest(this);
        }
    }
}
