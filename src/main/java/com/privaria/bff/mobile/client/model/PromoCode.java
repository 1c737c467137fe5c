package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Date;

/**
 * A Promo code can be applied to an order to receive a discount
 */
public class PromoCode implements Parcelable {

    /**
     * Rebuilds instances through the protected Parcel constructor, which reads back the single
     * string written by writeToParcel.
     */
    public static final Creator<PromoCode> CREATOR = new Creator<PromoCode>() {
        @Override
        public PromoCode createFromParcel(Parcel source) {
            return new PromoCode(source);
        }

        @Override
        public PromoCode[] newArray(int size) {
            return new PromoCode[size];
        }
    };

    /**
     * Fields are package-private so PromoCodeDeserializer, in the same package, can fill them
     * directly; there are no setters.
     */
    String id;
    String code;
    String promoCodeId;
    Date effectiveDate;
    Date expirationDate;
    PromoCodeDiscount discount;
    boolean purchaseNeeded;
    Integer itemLimit;

    /**
     * Public constructor
     */
    public PromoCode() {
    }

    /**
     * Gets the promo code
     * @return the promo code
     */
    public String getCode() {
        return code;
    }

    /**
     * Gets the discount
     * @return the discount
     */
    public PromoCodeDiscount getDiscount() {
        return discount;
    }

    /**
     * Gets the effective date of the promo code
     * @return of the promo code
     */
    public Date getEffectiveDate() {
        return effectiveDate;
    }

    /**
     * Gets the expiration date of the promo code
     * @return of the promo code
     */
    public Date getExpirationDate() {
        return expirationDate;
    }

    /**
     * Gets the id
     * @return the id
     */
    public String getId() {
        return id;
    }


    /**
     * Gets the item limit
     * @return the item limit
     */
    public Integer getItemLimit() {
        return itemLimit;
    }

    /**
     * Gets the promo code id
     * @return the promo code id
     */
    public String getPromoCodeId() {
        return promoCodeId;
    }

    /**
     * Checks to see if the promo code is active for the current date
     * @return true if current date falls within between effective and expiration dates
     */
    public boolean isAvailableNow() {

        // Bounds are inclusive: effective must be at or before now (compareTo < 1) and expiration
        // at or after now (compareTo > -1). A missing date leaves that side open, so with both
        // missing the code is always available.
        Date now = Calendar.getInstance().getTime();

        return (effectiveDate != null && expirationDate != null
                && effectiveDate.compareTo(now) < 1
                && expirationDate.compareTo(now) > -1)

                || (effectiveDate == null && expirationDate == null)

                || (effectiveDate == null && expirationDate.compareTo(now) > -1)

                || (expirationDate == null && effectiveDate.compareTo(now) < 1);
    }

    /**
     * Gets whether or not this promo code requires a purchase to activate
     * @return true if purchase is needed to activate this promo code
     */
    public boolean isPurchaseNeeded() {
        return purchaseNeeded;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The whole object goes into one string. The Parcel constructor reads exactly one string
        // back, so both sides must change together.
        parcel.writeString((new Gson()).toJson(this));
    }

    protected PromoCode(Parcel parcel) {
        PromoCode promoCode =
                (new Gson()).fromJson(parcel.readString(), PromoCode.class);
        // Every field must be copied here. A field added to the class but not to this list comes
        // back at its default after unparceling.
        this.id = promoCode.id;
        this.code = promoCode.code;
        this.promoCodeId = promoCode.promoCodeId;
        this.effectiveDate = promoCode.effectiveDate;
        this.expirationDate = promoCode.expirationDate;
        this.discount = promoCode.discount;
        this.purchaseNeeded = promoCode.purchaseNeeded;
        this.itemLimit = promoCode.itemLimit;
    }
}
