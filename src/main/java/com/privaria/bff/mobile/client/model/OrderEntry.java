/*
 * Describes one ordered item with its modifiers as Gson reads it from JSON, and carries it between
 * Android components as a Parcelable. isSameAs compares two entries field by field and hands each
 * modifier pair to OrderEntryModifier.isSameAs; OrderSubTicket builds its own comparison on this
 * one. The price stays as the received text and becomes a long only when getPrice passes it to
 * CentsParser.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import currency.CentsParser;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderEntry implements Parcelable {
    @SerializedName("description")
    private String description;

    @SerializedName("itemId")
    private String itemId;

    @SerializedName("modifiers")
    private List<OrderEntryModifier> modifiers;

    @SerializedName("price")
    private String price;

    @SerializedName("quantity")
    private int quantity;

    public OrderEntry() {
    }

    /**
     * Modifier lists match only when both are null, or both are non-null with equal size and every
     * pair at the same index matches. Order therefore matters, and a null list never matches an
     * empty one. The price is compared as text, not as its parsed value.
     */
    public boolean isSameAs(OrderEntry other) {
        if (other == null) return false;

        boolean isSameAs = false;
        if (this.modifiers == null && other.modifiers == null) {
            isSameAs = true;
        }
        if (this.modifiers != null && other.modifiers != null && this.modifiers.size() == other.modifiers.size()) {
            isSameAs = true;
            for (int i = 0; i < this.modifiers.size(); i++) {
                OrderEntryModifier otherModifier = other.modifiers.get(i);
                OrderEntryModifier thisModifier = this.modifiers.get(i);
                if (!thisModifier.isSameAs(otherModifier)) {
                    isSameAs = false;
                    break;
                }
            }
        }
        return isSameAs && TextUtils.equals(this.itemId, other.itemId)
                && this.quantity == other.quantity
                && TextUtils.equals(this.price, other.price)
                && TextUtils.equals(this.description, other.description);
    }

    // Parcelable section

    protected OrderEntry(Parcel in) {
        // The read order must mirror writeToParcel: itemId, quantity, price, description, then the
        // modifier list. Changing one side alone shifts every later field.
        itemId = in.readString();
        quantity = in.readInt();
        price = in.readString();
        description = in.readString();
        modifiers = in.createTypedArrayList(OrderEntryModifier.CREATOR);
    }

    public static final Creator<OrderEntry> CREATOR = new Creator<OrderEntry>() {
        @Override
        public OrderEntry createFromParcel(Parcel in) {
            return new OrderEntry(in);
        }

        @Override
        public OrderEntry[] newArray(int size) {
            return new OrderEntry[size];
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
        dest.writeTypedList(modifiers);
    }

    public String getDescription() {
        return description;
    }

    public String getItemId() {
        return itemId;
    }

    public List<OrderEntryModifier> getModifiers() {
        return modifiers;
    }

    public long getPrice() {
        return CentsParser.parse(price);
    }

    public int getQuantity() {
        return quantity;
    }
}
