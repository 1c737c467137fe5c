/*
 * Builds an auto-reload request that names a credit card and an svc identifier. Gson serializes it
 * under the annotated JSON names, and it travels between Android components as a Parcelable.
 * Callers create it through Builder, which turns cent amounts into two-decimal strings and a
 * Calendar into a yyyy-MM-dd date. The amount getters turn those strings back into longs through
 * CentsParser.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import currency.CentsParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SvcAutoReloadRequest implements Parcelable
{
    @SerializedName("creditCardIdentifier") private String creditCardId;
    /**
     * Amounts are held as decimal strings in whole units, such as "12.50", in the form the Builder
     * writes them.
     */
    @SerializedName("reloadAmount") private String reloadAmount;
    @SerializedName("reloadExpiration") private String reloadExpiration;
    @SerializedName("svcIdentifier") private String svcId;
    @SerializedName("thresholdAmount") private String thresholdAmount;

    /**
     * The stored string is parsed again on every call, and reloadExpiration has no getter here.
     */
    public long getReloadAmount()
    {
        return CentsParser.parse(reloadAmount);
    }

    public long getThresholdAmount()
    {
        return CentsParser.parse(thresholdAmount);
    }

    public String getCreditCardId()
    {
        return creditCardId;
    }

    public String getSvcId()
    {
        return svcId;
    }

    public void setCreditCardId(final String creditCardId)
    {
        this.creditCardId = creditCardId;
    }

    public void setSvcId(final String svcId)
    {
        this.svcId = svcId;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        // The write order must match the read order in the Parcel constructor field for field. All
        // five fields are strings, so swapping two lines would silently swap their values instead
        // of failing. Null fields come back as null after the round trip.
        dest.writeString(creditCardId);
        dest.writeString(reloadAmount);
        dest.writeString(reloadExpiration);
        dest.writeString(svcId);
        dest.writeString(thresholdAmount);
    }

    /**
     * Builder fields are copied as they are, so any with* method that was never called leaves that
     * field null.
     */
    private SvcAutoReloadRequest(Builder builder)
    {
        this.creditCardId = builder.creditCardId;
        this.reloadAmount = builder.reloadAmount;
        this.reloadExpiration = builder.reloadExpiration;
        this.svcId = builder.svcId;
        this.thresholdAmount = builder.thresholdAmount;
    }

    protected SvcAutoReloadRequest(Parcel in)
    {
        creditCardId = in.readString();
        reloadAmount = in.readString();
        reloadExpiration = in.readString();
        svcId = in.readString();
        thresholdAmount = in.readString();
    }

    public static final Creator<SvcAutoReloadRequest> CREATOR = new Creator<SvcAutoReloadRequest>()
    {
        @Override
        public SvcAutoReloadRequest createFromParcel(Parcel source)
        {
            return new SvcAutoReloadRequest(source);
        }

        @Override
        public SvcAutoReloadRequest[] newArray(int size)
        {
            return new SvcAutoReloadRequest[size];
        }
    };

    public static final class Builder
    {
        private String creditCardId;
        private String reloadAmount;
        private String reloadExpiration;
        private String svcId;
        private String thresholdAmount;
        /**
         * Each Builder gets its own formatter, and Locale.US keeps the output digits independent
         * of the device locale.
         */
        final SimpleDateFormat FORMAT_RELOAD_EXPIRATION = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        public Builder withCreditCardId(final String creditCardId)
        {
            this.creditCardId = creditCardId;
            return this;
        }

        public Builder withReloadAmount(final long reloadAmount)
        {
            // The long is treated as cents: 1250 becomes BigDecimal 1250 and movePointLeft(2)
            // gives 12.50, so the string is "12.50". Likewise 5 gives "0.05" and -5 gives "-0.05".
            this.reloadAmount = String.valueOf(new BigDecimal(reloadAmount).movePointLeft(2));
            return this;
        }

        public Builder withReloadExpiration(Calendar calendar)
        {
            // Only the date part of calendar.getTime() is kept, rendered in the formatter's
            // default time zone. A null calendar throws NullPointerException.
            this.reloadExpiration = FORMAT_RELOAD_EXPIRATION.format(calendar.getTime());
            return this;
        }

        public Builder withSvcId(final String svcId)
        {
            this.svcId = svcId;
            return this;
        }

        public Builder withThresholdAmount(final long thresholdAmount)
        {
            // Uses the same cents-to-decimal conversion as withReloadAmount, so 300 becomes
            // "3.00".
            this.thresholdAmount = String.valueOf(new BigDecimal(thresholdAmount).movePointLeft(2));
            return this;
        }

        public SvcAutoReloadRequest build()
        {
            return new SvcAutoReloadRequest(this);
        }
    }
}
