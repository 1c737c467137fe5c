/*
 * A tip choice made of a type, value, label and total, all kept as strings. Type, value and label
 * are final and set only by the Parcel constructor; total is the one field setTotal can change.
 * equals and hashCode cover all four fields, so two options match only when every string matches,
 * total included.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import currency.CentsParser;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

public final class TippingOption implements Parcelable {

    @Retention(RetentionPolicy.SOURCE)
    public @interface TippingType {
    }

    /**
     * Type values are compared against getType(); getValue returns its string unparsed whatever
     * the type.
     */
    public static final String KEEP_THE_CHANGE = "KEEP_THE_CHANGE";
    public static final String PERCENTAGE = "PERCENTAGE";
    public static final String AMOUNT = "AMOUNT";
    public static final String CUSTOM = "CUSTOM";

    @SerializedName("type")
    private final String type;
    @SerializedName("value")
    private final String value;
    @SerializedName("label")
    private final String label;
    @SerializedName("total")
    private String total;

    public static final Creator<TippingOption> CREATOR = new Creator<TippingOption>() {
        @Override
        public TippingOption createFromParcel(Parcel in) {
            return new TippingOption(in);
        }

        @Override
        public TippingOption[] newArray(int size) {
            return new TippingOption[size];
        }
    };

    /**
     * Reads in writeToParcel's order: type, value, label, total.
     */
    protected TippingOption(Parcel in) {
        this.type = in.readString();
        this.value = in.readString();
        this.label = in.readString();
        this.total = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TippingOption tipping = (TippingOption) o;
        return Objects.equals(type, tipping.type) &&
                Objects.equals(value, tipping.value) &&
                Objects.equals(label, tipping.label) &&
                Objects.equals(total, tipping.total);
    }

    /**
     * Because total is part of the hash, calling setTotal on an option already held in a HashSet
     * or used as a HashMap key leaves it in the wrong bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(type, value, label, total);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.value);
        dest.writeString(this.label);
        dest.writeString(this.total);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * total is stored exactly as passed to setTotal and is parsed only here, by CentsParser, on
     * each call.
     */
    public long getTotal() {
        return CentsParser.parse(total);
    }

    public String getType() {
        return this.type;
    }

    public String getValue() {
        return this.value;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
