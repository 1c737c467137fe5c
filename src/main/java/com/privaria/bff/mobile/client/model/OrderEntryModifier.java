/*
 * Holds one modifier of an order entry, as Gson reads it and as it travels in a Parcel. The owning
 * OrderEntry compares its modifiers through isSameAs, and getPrice parses the price text only when
 * asked.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import currency.CentsParser;
import com.google.gson.annotations.SerializedName;

public class OrderEntryModifier implements Parcelable {
    @SerializedName("description")
    private String description;

    @SerializedName("itemId")
    private String itemId;

    @SerializedName("price")
    private String price;

    @SerializedName("quantity")
    private int quantity;

    public OrderEntryModifier() {
    }

    /**
     * TextUtils.equals treats two nulls as equal for each text field. Price is matched as written,
     * so differently formatted text for the same amount does not match.
     */
    public boolean isSameAs(OrderEntryModifier other) {
        if (other == null) return false;

        return TextUtils.equals(this.itemId, other.itemId)
                && this.quantity == other.quantity
                && TextUtils.equals(this.price, other.price)
                && TextUtils.equals(this.description, other.description);
    }

    // Parcelable section

    protected OrderEntryModifier(Parcel in) {
        // Uses the same field order as writeToParcel; there is no nested list at this level.
        itemId = in.readString();
        quantity = in.readInt();
        price = in.readString();
        description = in.readString();
    }

    public static final Creator<OrderEntryModifier> CREATOR = new Creator<OrderEntryModifier>() {
        @Override
        public OrderEntryModifier createFromParcel(Parcel in) {
            return new OrderEntryModifier(in);
        }

        @Override
        public OrderEntryModifier[] newArray(int size) {
            return new OrderEntryModifier[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeInt(quantity);
        dest.writeString(price);
        dest.writeString(description);
    }

    /**
     * Tests the raw text for null, so callers can check it before calling getPrice.
     */
    public boolean hasPrice() {
        return price != null;
    }

    public String getDescription() {
        return description;
    }

    public String getItemId() {
        return itemId;
    }

    public long getPrice() {
        return CentsParser.parse(price);
    }

    public int getQuantity() {
        return quantity;
    }
}
