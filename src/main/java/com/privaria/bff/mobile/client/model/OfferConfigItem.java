/*
 * Pairs a PLU with its menu info as an immutable configuration item. It is created through
 * Builder, read from JSON using the keys standardPluId and menuInfo, and passed between components
 * as a Parcelable. Identity rests on the PLU alone.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public final class OfferConfigItem implements Parcelable
{
    @SerializedName("standardPluId")
    private final String plu;

    @SerializedName("menuInfo")
    private final FoodMenuInfo menuInfo;

    /**
     * Only the PLU takes part, matching hashCode, so two items with the same PLU but different
     * menu info are equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if ((o == null) || (getClass() != o.getClass()))
        {
            return false;
        }

        OfferConfigItem that = (OfferConfigItem) o;
        // A null plu on either item is allowed; two null plus compare equal.
        return Objects.equals(plu, that.plu);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(plu);
    }

    private OfferConfigItem(final Builder builder)
    {
        this.plu = builder.plu;
        this.menuInfo = builder.menuInfo;
    }

    public FoodMenuInfo getMenuInfo()
    {
        return menuInfo;
    }

    public String getPlu()
    {
        return plu;
    }

    /**
     * Reads in the order writeToParcel writes, the PLU string first and then the menu info
     * parcelable. Changing the order on one side requires the same change on the other.
     */
    protected OfferConfigItem(Parcel in) {
        this.plu = in.readString();
        this.menuInfo = in.readParcelable(FoodMenuInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.plu);
        dest.writeParcelable(this.menuInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OfferConfigItem> CREATOR = new Creator<OfferConfigItem>() {
        @Override
        public OfferConfigItem createFromParcel(Parcel source) {
            return new OfferConfigItem(source);
        }

        @Override
        public OfferConfigItem[] newArray(int size) {
            return new OfferConfigItem[size];
        }
    };

    /**
     * Values stay null until set. build() can be called repeatedly, and each item gets the
     * builder's current values.
     */
    public static final class Builder
    {
        private String plu;
        private FoodMenuInfo menuInfo;

        public Builder()
        {
        }

        public Builder setPlu(String val)
        {
            this.plu = val;
            return this;
        }

        public Builder setMenuInfo(FoodMenuInfo val)
        {
            this.menuInfo = val;
            return this;
        }

        public OfferConfigItem build()
        {
            return new OfferConfigItem(this);
        }
    }
}
