package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import currency.CentsParser;

/**
 * A stored value (gift) card in the user's wallet. The balance comes as a decimal string.
 */
public class Svc {
    @SerializedName("svcId")
    private String id;
    @SerializedName("svcNumber")
    private String cardNumber;
    @SerializedName("svcImageId")
    private String imageId;
    @SerializedName("balance")
    private String balance;

    public String getId() {
        return id;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getImageId() {
        return imageId;
    }

    /** The balance in cents. */
    public long getCardBalance() {
        return CentsParser.parse(balance);
    }
}
