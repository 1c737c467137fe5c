/*
 * Models a stored payment card for JSON through Gson and for Parcels, and adds brand constants, a
 * month/year Expiry value and a Builder for new cards. The expiry is carried as a four-character
 * "MMyy" string in expiryString. The transient Expiry object is rebuilt from that string lazily in
 * getExpiry, or eagerly when the card is read from a Parcel. A card made by the Builder has a
 * token value and no last four digits. A card read from a Parcel gets back its last four digits,
 * but its token is null because the token is never written. The id field comes from
 * CreditCardIdentity and goes first in the Parcel.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import com.google.gson.annotations.SerializedName;

public final class CreditCard extends CreditCardIdentity implements Parcelable {
    public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
        @Override
        public CreditCard createFromParcel(Parcel in) {
            return new CreditCard(in);
        }

        @Override
        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }
    };
    public static final String BRAND_AMERICAN_EXPRESS = "americanexpress";
    public static final String BRAND_MASTERCARD = "mastercard";
    public static final String BRAND_VISA = "visa";
    public static final String BRAND_DISCOVER = "discover";
    @SerializedName("lastFourDigits")
    private final String last4Digits;
    /**
     * Marked transient so Gson neither reads nor writes it, and derived from expiryString when
     * needed.
     */
    private transient Expiry expiry;
    @SerializedName("cardType")
    private final String brand;
    @SerializedName("cardHolderName")
    private final String cardHolder;
    @SerializedName("expirationDate")
    private final String expiryString;
    @SerializedName("postalCode")
    private final String postalCode;
    @SerializedName("tokenValue")
    private final String tokenValue;
    @SerializedName("isPreferred")
    private final boolean preferred;

    private CreditCard(Builder builder) {
        brand = builder.brand;
        cardHolder = builder.cardHolder;
        expiry = builder.expiry;
        // The builder must have an expiry, or this throws NullPointerException. For example,
        // Expiry(3, 27) is stored as "0327".
        expiryString = builder.expiry.toString();
        postalCode = builder.postalCode;
        tokenValue = builder.tokenValue;
        // A card built on the client has no last four digits, which only arrive from the server
        // JSON or a Parcel.
        last4Digits = null;
        preferred = builder.preferred;
    }

    public Expiry getExpiry() {
        // Gson fills only expiryString, so the first call here parses it. If the string is not
        // exactly four characters, create returns null, expiry stays null, and the next call tries
        // to parse again.
        if (expiry == null && expiryString != null) {
            expiry = Expiry.create(expiryString);
        }
        return expiry;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(brand);
        dest.writeString(cardHolder);
        dest.writeString(expiryString);
        dest.writeString(postalCode);
        dest.writeString(last4Digits);
        // The boolean is written as 1 or 0, and the Parcel constructor treats only 1 as true.
        dest.writeInt(preferred ? 1 : 0);
    }

    protected CreditCard(Parcel in) {
        id = in.readString();
        brand = in.readString();
        cardHolder = in.readString();
        expiryString = in.readString();
        // Parsed right away, so a card read from a Parcel never needs the lazy path in getExpiry.
        expiry = Expiry.create(expiryString);
        postalCode = in.readString();
        // The token is not part of the Parcel, so after a round trip through one it is always
        // null.
        tokenValue = null;
        last4Digits = in.readString();
        preferred = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBrand() {
        return brand;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public String getLast4Digits() {
        return last4Digits;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getTokenValue() {
        return tokenValue;
    }

    public boolean isPreferred() {
        return preferred;
    }

    /**
     * Has source retention only, so it does not appear in compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Brand {
    }

    /**
     * Holds the month as 1 to 12 and the year as two digits, matching the "MMyy" wire format.
     */
    public static final class Expiry {
        public static final String FORMAT_EXPIRY = "MMyy";
        private final int month;
        private final int year;

        public Expiry(int month, int year) {
            this.month = month;
            this.year = year;
        }

        static Expiry create(String monthYearString) {
            // Only an input of exactly four characters is parsed: "0327" gives month 3 and year
            // 27. A four-character string with non-digits throws NumberFormatException, and null
            // or any other length returns null.
            if (monthYearString != null && monthYearString.length() == 4) {
                int month = Integer.parseInt(monthYearString.substring(0, 2));
                int year = Integer.parseInt(monthYearString.substring(2, 4));
                return new Expiry(month, year);
            } else {
                return null;
            }
        }

        @Override
        public String toString() {
            // Calendar months start at zero, hence the minus one. The year is set as given, and
            // "yy" prints its last two digits, so month 3 and year 27 give "0327". Calendar is
            // lenient by default, so month 13 rolls over into January of the next year.
            Calendar cal = Calendar.getInstance();
            cal.set(getYear(), getMonth() - 1, 1);
            SimpleDateFormat expiryFormat = new SimpleDateFormat(FORMAT_EXPIRY, Locale.US);
            return expiryFormat.format(cal.getTime());
        }

        public int getMonth() {
            return month;
        }

        public int getYear() {
            return year;
        }
    }

    public static final class Builder {
        private String brand;
        private String cardHolder;
        private Expiry expiry;
        private String postalCode;
        private String tokenValue;
        private boolean preferred;
        private boolean userConsent;

        public Builder() {
        }

        public Builder withBrand(String val) {
            brand = val;
            return this;
        }

        public Builder withCardHolder(String val) {
            cardHolder = val;
            return this;
        }

        public Builder withExpiry(Expiry val) {
            expiry = val;
            return this;
        }

        public Builder withPostalCode(String val) {
            postalCode = val;
            return this;
        }

        public Builder withPreferred(boolean val) {
            preferred = val;
            return this;
        }

        public Builder withTokenValue(String val) {
            tokenValue = val;
            return this;
        }

        public Builder withUserConsent(boolean val) {
            userConsent = val;
            return this;
        }

        /**
         * withExpiry must be called before this, because the CreditCard constructor formats the
         * expiry right away.
         */
        public CreditCard build() {
            return new CreditCard(this);
        }
    }
}
