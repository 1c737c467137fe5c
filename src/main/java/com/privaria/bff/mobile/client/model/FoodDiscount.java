/*
 * Models one food discount: its content texts, the PLU it discounts, its validity dates and its
 * optional weekly redemption time ranges. The fields are package-private so the deserializer in
 * the same package fills them directly, while other code reads them through getters.
 * isAvailableNow combines the date-window test with the time ranges. The object is written to and
 * restored from a Parcel in one fixed field order.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;

public class FoodDiscount implements Parcelable {
    String id;
    String title;
    String productLabel;
    String discountPlu;
    Date effectiveDate;
    Date expirationDate;
    String tooltipText;
    String offerId;
    DiscountBannerContent upsellBanner;

    String buttonAnimationIntroUrl;
    String buttonAnimationUrl;
    boolean timeRestrictedOffer;
    RedemptionTimeRanges[] timeRanges;

    public FoodDiscount() {
        // empty constructor
    }

    public String getButtonAnimationIntroUrl() {
        return buttonAnimationIntroUrl;
    }

    public String getButtonAnimationUrl() {
        return buttonAnimationUrl;
    }

    public String getDiscountPlu() {
        return discountPlu;
    }

    public Date getEffectiveDate() {
        return effectiveDate;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public String getId() {
        return id;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getProductLabel() {
        return productLabel;
    }

    public RedemptionTimeRanges[] getTimeRanges() {
        return timeRanges;
    }

    public String getTitle() {
        return title;
    }

    public String getTooltipText() {
        // Strips opening and closing paragraph tags from the tooltip, so a value wrapped in p tags
        // comes back as bare text; a null tooltip stays null.
        return tooltipText != null ? tooltipText.replaceAll("<p>", "").replaceAll("</p>", "") : null;
    }

    public DiscountBannerContent getUpsellBanner() {
        return upsellBanner;
    }

    /**
     * Returns true only when the current moment falls inside the date window and at least one time
     * range contains it. With no ranges set it returns false even inside the window, so
     * FoodDiscounts calls it only for time-restricted offers.
     */
    public boolean isAvailableNow() {
        Calendar cal = Calendar.getInstance();

        if(isBetweenEffectiveAndExpirationDate(cal.getTime())) {
            if(getTimeRanges() == null)
                return false;
            else {
                for(RedemptionTimeRanges rangeItem : getTimeRanges()) {
                    if(rangeItem.contains(cal))
                        return true;
                }
            }
        }
        return false;
    }

    public boolean isTimeRestrictedOffer() {
        return timeRestrictedOffer;
    }

    public void setDiscountPlu(String discountPlu) {
        this.discountPlu = discountPlu;
    }

    public static final Creator<FoodDiscount> CREATOR = new Creator<FoodDiscount>() {
        @Override
        public FoodDiscount createFromParcel(Parcel source) {
            return new FoodDiscount(source);
        }

        @Override
        public FoodDiscount[] newArray(int size) {
            return new FoodDiscount[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.productLabel);
        dest.writeString(this.discountPlu);
        dest.writeSerializable(this.effectiveDate);
        dest.writeSerializable(this.expirationDate);
        dest.writeString(this.tooltipText);
        dest.writeString(this.offerId);
        dest.writeParcelable(this.upsellBanner, flags);
        dest.writeString(this.buttonAnimationIntroUrl);
        dest.writeString(this.buttonAnimationUrl);
        // The boolean is stored as 1 or 0 because it is read back as an int and compared with 1.
        dest.writeInt(this.timeRestrictedOffer ? 1 : 0);
        dest.writeTypedArray(this.timeRanges, flags);
    }

    protected FoodDiscount(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.productLabel = in.readString();
        this.discountPlu = in.readString();
        this.effectiveDate = (Date) in.readSerializable();
        this.expirationDate = (Date) in.readSerializable();
        this.tooltipText = in.readString();
        this.offerId = in.readString();
        this.upsellBanner = in.readParcelable(DiscountBannerContent.class.getClassLoader());
        this.buttonAnimationIntroUrl = in.readString();
        this.buttonAnimationUrl = in.readString();
        this.timeRestrictedOffer = in.readInt() == 1;
        this.timeRanges = in.createTypedArray(RedemptionTimeRanges.CREATOR);
    }

    /**
     * Both bounds are inclusive: compareTo below 1 means on or before now, and above -1 means on
     * or after now. A null bound is open, so with only an expiration date any moment up to it
     * passes, and with neither date every moment passes. When both dates are null the second
     * clause is true and short-circuits, so the later clauses never dereference a null date.
     */
    private boolean isBetweenEffectiveAndExpirationDate(Date currentDate) {
        // check that current date is within expiration dates (inclusive)
        return (effectiveDate != null && expirationDate != null
                            && effectiveDate.compareTo(currentDate) < 1
                            && expirationDate.compareTo(currentDate) > -1) ||
                // both effective and expiration date are null
                (effectiveDate == null && expirationDate == null) ||
                // effective date is null and expiration date is after current date (inclusive)
                (effectiveDate == null && expirationDate.compareTo(currentDate) > -1) ||
                // expiration date is null and effective date is before current date (inclusive)
                (expirationDate == null && effectiveDate.compareTo(currentDate) < 1);
    }
}
