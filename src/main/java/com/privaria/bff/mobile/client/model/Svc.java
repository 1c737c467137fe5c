package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import currency.CentsParser;

/**
 * A stored value (gift) card in the user's wallet. The balance comes as a decimal string.
 * Screens pass it to each other as a Parcelable.
 */
public class Svc implements Parcelable {
    @SerializedName("svcId")
    private String id;
    @SerializedName("svcNumber")
    private String cardNumber;
    @SerializedName("svcImageId")
    private String imageId;
    @SerializedName("balance")
    private String balance;
    @SerializedName("autoReload")
    private SvcAutoReload autoReload;

    public Svc() {
    }

    protected Svc(Parcel in) {
        id = in.readString();
        cardNumber = in.readString();
        imageId = in.readString();
        balance = in.readString();
        autoReload = in.readParcelable(SvcAutoReload.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getImageId() {
        return imageId;
    }

    /** The card's auto reload rule, or null when it has none. */
    public SvcAutoReload getAutoReload() {
        return autoReload;
    }

    /** The balance in cents. */
    public long getCardBalance() {
        return CentsParser.parse(balance);
    }

    /** The same card with a newer balance (a decimal string, as the server sends it). */
    public Svc withBalance(String newBalance) {
        Svc copy = new Svc();
        copy.id = id;
        copy.cardNumber = cardNumber;
        copy.imageId = imageId;
        copy.balance = newBalance;
        copy.autoReload = autoReload;
        return copy;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(cardNumber);
        dest.writeString(imageId);
        dest.writeString(balance);
        dest.writeParcelable(autoReload, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Svc> CREATOR = new Creator<Svc>() {
        @Override
        public Svc createFromParcel(Parcel in) {
            return new Svc(in);
        }

        @Override
        public Svc[] newArray(int size) {
            return new Svc[size];
        }
    };
}
