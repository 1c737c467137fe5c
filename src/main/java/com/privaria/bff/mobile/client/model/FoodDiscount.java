package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Fields are package-private so FoodDiscountsDeserializer can fill them directly; the no-arg
 * constructor exists for that.
 */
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
        // Strips only literal <p> and </p> tags. Other markup is left in place, and null stays
        // null.
        return tooltipText != null ? tooltipText.replaceAll("<p>", "").replaceAll("</p>", "") : null;
    }

    public DiscountBannerContent getUpsellBanner() {
        return upsellBanner;
    }

    /**
     * Uses the device clock and default time zone. The weekday name is always English (e.g.
     * "Monday") and is matched case-insensitively. Returns false when there are no time ranges, or
     * when now is outside the effective and expiration dates.
     */
    public boolean isAvailableNow() {
        Calendar cal = Calendar.getInstance();
        String currentDayOfWeek = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);
        Calendar previousDay = (Calendar) cal.clone();
        previousDay.add(Calendar.DAY_OF_YEAR, -1);
        String previousDayOfWeek = previousDay.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);

        if(isBetweenEffectiveAndExpirationDate(cal.getTime())) {
            if(getTimeRanges() == null)
                return false;
            else {
                for(RedemptionTimeRanges rangeItem : getTimeRanges()) {
                    boolean today = rangeItem.getWeekday().equalsIgnoreCase(currentDayOfWeek);
                    if(today || rangeItem.getWeekday().equalsIgnoreCase(previousDayOfWeek)) {
                        // A range from yesterday may run past midnight, so today's time is then
                        // taken as 24 hours later on yesterday's clock.
                        Time currentTime = new Time.Builder()
                                .withHours(cal.get(Calendar.HOUR_OF_DAY) + (today ? 0 : 24))
                                .withMinutes(cal.get(Calendar.MINUTE))
                                .build();

                        // End is start plus duration, e.g. start 11:00 with duration 2:30 gives
                        // 13:30.
                        Time endTime = new Time.Builder()
                                .withHours(rangeItem.getStartTime().getHours() + rangeItem.getDuration().getHours())
                                .withMinutes(rangeItem.getStartTime().getMinutes() + rangeItem.getDuration().getMinutes())
                                .build();

                        // Both ends are inclusive, so exactly 11:00 and exactly 13:30 both count
                        // as available.
                        if(currentTime.compareTo(rangeItem.getStartTime()) > -1 && currentTime.compareTo(endTime) < 1)
                            return true;
                    }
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
     * A null bound is open on that side, and both bounds are inclusive. With both dates null, any
     * date passes.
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
