/*
 * Holds one sub-ticket of an order with its entries and money amounts, read by Gson and passed in
 * a Parcel. Amounts stay as text, and the getters parse them through CentsParser on every call;
 * getAmountToPay returns amountDue unparsed. isSameAs walks both entry lists with
 * OrderEntry.isSameAs, which in turn compares modifiers, and then compares the text fields.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import currency.CentsParser;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderSubTicket implements Parcelable {
    @SerializedName("amountAuthorized")
    private String amountAuthorized;

    @SerializedName("amountDue")
    private String amountDue;

    @SerializedName("entries")
    private List<OrderEntry> entries;

    @SerializedName("subTicketId")
    private String subTicketId;

    @SerializedName("tax")
    private String tax;

    @SerializedName("tipAmount")
    private String tipAmount;

    @SerializedName("total")
    private String total;

    public OrderSubTicket() {
    }

    /**
     * Adds each entry's getPrice value without applying quantity; a null entry list gives 0. For
     * entries whose prices parse to 250 and 100, the result is 350. The prices are parsed again on
     * every call.
     */
    public long getSubtotal() {
        long total = 0L;

        if (getEntries() != null) {
            for (OrderEntry entry : getEntries()) {
                total += entry.getPrice();
            }
        }

        return total;
    }

    /**
     * Entry lists match only when both are null, or both are non-null with equal size and every
     * pair at the same index matches, so reordered entries differ. Money fields are compared as
     * received text, not as parsed values.
     */
    public boolean isSameAs(OrderSubTicket other) {
        if (other == null) return false;

        boolean isSameAs = false;
        if (this.entries == null && other.entries == null) {
            isSameAs = true;
        }
        if (this.entries != null && other.entries != null && this.entries.size() == other.entries.size()) {
            isSameAs = true;
            for (int i = 0; i < this.entries.size(); i++) {
                OrderEntry otherEntry = other.entries.get(i);
                OrderEntry thisEntry = this.entries.get(i);
                if (!thisEntry.isSameAs(otherEntry)) {
                    isSameAs = false;
                    break;
                }
            }
        }

        return isSameAs && TextUtils.equals(this.subTicketId, other.subTicketId)
                && TextUtils.equals(this.tax, other.tax)
                && TextUtils.equals(this.total, other.total)
                && TextUtils.equals(this.amountAuthorized, other.amountAuthorized)
                && TextUtils.equals(this.amountDue, other.amountDue)
                && TextUtils.equals(this.tipAmount, other.tipAmount);
    }

    // Parcelable section

    protected OrderSubTicket(Parcel in) {
        // The order is subTicketId, tax, total, amountAuthorized, amountDue, entries, tipAmount,
        // matching writeToParcel. tipAmount comes after the entry list, so both methods must keep
        // it in that position.
        subTicketId = in.readString();
        tax = in.readString();
        total = in.readString();
        amountAuthorized = in.readString();
        amountDue = in.readString();
        entries = in.createTypedArrayList(OrderEntry.CREATOR);
        tipAmount = in.readString();
    }

    public static final Creator<OrderSubTicket> CREATOR = new Creator<OrderSubTicket>() {
        @Override
        public OrderSubTicket createFromParcel(Parcel in) {
            return new OrderSubTicket(in);
        }

        @Override
        public OrderSubTicket[] newArray(int size) {
            return new OrderSubTicket[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subTicketId);
        dest.writeString(tax);
        dest.writeString(total);
        dest.writeString(amountAuthorized);
        dest.writeString(amountDue);
        dest.writeTypedList(entries);
        dest.writeString(tipAmount);
    }

    public long getAmountAuthorized() {
        return CentsParser.parse(amountAuthorized);
    }

    public long getAmountDue() {
        return CentsParser.parse(amountDue);
    }

    /**
     * Returns the raw amountDue text, whereas getAmountDue returns the parsed long.
     */
    public String getAmountToPay() {
        return amountDue;
    }

    public List<OrderEntry> getEntries() {
        return entries;
    }

    public String getSubTicketId() {
        return subTicketId;
    }

    public long getTax() {
        return CentsParser.parse(tax);
    }

    public long getTipAmount() {
        return CentsParser.parse(tipAmount);
    }

    public long getTotal() {
        return CentsParser.parse(total);
    }
}
