package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.privaria.bff.mobile.client.service.BffService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;
import java.util.Date;

/**
 * A reward
 */
public class Reward implements Parcelable, BffService.Contract {

    public static final Creator<Reward> CREATOR = new Creator<Reward>() {
        @Override
        public Reward createFromParcel(Parcel source) {
            return new Reward(source);
        }

        @Override
        public Reward[] newArray(int size) {
            return new Reward[size];
        }
    };

    // Tracking types of rewards
    public static final String TRACKING_TYPE_ICE_CREAM = "ice_cream";
    public static final String TRACKING_TYPE_WELCOME = "welcome";
    public static final String TRACKING_TYPE_WACKY_PACK = "wacky_pack";
    public static final String TRACKING_TYPE_BIRTHDAY = "birthday";
    public static final String TRACKING_TYPE_RELOAD_TIER_1 = "reload_tier_1";
    public static final String TRACKING_TYPE_RELOAD_TIER_2 = "reload_tier_2";
    public static final String TRACKING_TYPE_SUPER_ICE_CREAM = "super_ice_cream_purchaser";

    // Color schemes of the reward content
    public static final String COLOR_SCHEME_DARK = "dark";
    public static final String COLOR_SCHEME_LIGHT = "light";

    /**
     * Fields are package-private so RewardDeserializer can set them directly.
     */
    String title;
    String description;
    String id;
    String termsAndConditions;
    Date expirationDate;
    Date redeemedDate;
    String bannerImageId;
    String fullscreenImageId;
    String thumbnailImageId;
    String contentId;
    String trackingType;
    String colorScheme;
    Date effectiveDate;
    Date acknowledgementDate;
    RewardConfig config;
    boolean orderAheadRedemptionEnabled;
    boolean inStoreRedemptionEnabled;
    boolean purchaseNeeded;

    /**
     * Transient and not parceled, so each cached .webp name is recomputed on first use after
     * unparceling.
     */
    private transient String processedBannerImageId;
    private transient String processedFullscreenImageId;
    private transient String processedThumbnailImageId;

    /**
     * Public constructor
     */
    public Reward() {
    }

    @Override
    public void checkContract() throws BffService.Contract.ContractException {

        // Only these seven fields are required. thumbnailImageId, trackingType, colorScheme,
        // config and every date except expirationDate may still be null after a passing check.
        BffService.Contract.ContractException.check(this.title != null, "Reward.title is null");
        BffService.Contract.ContractException.check(this.description != null, "Reward.description is null");
        BffService.Contract.ContractException.check(this.id != null, "Reward.id is null");
        BffService.Contract.ContractException.check(this.expirationDate != null, "Reward.expirationDate is null");
        BffService.Contract.ContractException.check(this.fullscreenImageId != null, "Reward.fullscreenImageId is null");
        BffService.Contract.ContractException.check(this.bannerImageId != null, "Reward.bannerImageId is null");
        BffService.Contract.ContractException.check(this.contentId != null, "Reward.contentId is null");
    }
    /**
     * Gets the reward acknowledgement date
     * @return the reward acknowledgement date
     */
    public Date getAcknowledgementDate() {
        return acknowledgementDate;
    }

    /**
     * Gets an adjustment plu
     * @return an adjustment plu
     */
    public String getAdjustmentPlu() {
        // Reads config, and returns null when config is not set.
        return config != null && config.getAdjustmentPlu() != null ? config.getAdjustmentPlu() : null;
    }

    /**
     * Gets the color scheme for the content. This determines the detail page text color
     * @return the color scheme
     */
    public String getColorScheme() {
        return colorScheme;
    }

    /**
     * Gets the reward config
     * @return the reward config
     */
    public RewardConfig getConfig() {
        return config;
    }

    /**
     * Gets the content id for this reward
     * @return the content id for this reward
     */
    public String getContentId() {
        return contentId;
    }

    /**
     * Gets the description
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets the date when this reward became valid
     * @return the date when this reward became valid
     */
    public Date getEffectiveDate() {
        return effectiveDate;
    }

    /**
     * Gets the date when this reward expired
     * @return the date when this reward expired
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
     * Gets the processed image for this reward
     * @return the processed image for this reward
     */
    public String getProcessedBannerImageId() {

        // Computed once and cached. The pattern is case-insensitive and anchored at the end, so
        // "banner.JPG" becomes "banner.webp". A name with another extension is returned unchanged.
        if(processedBannerImageId == null) {
            processedBannerImageId = bannerImageId.replaceFirst("(?i)(\\.png|\\.jpeg|\\.jpg)$", ".webp");
        }

        return processedBannerImageId;
    }

    /**
     * Gets the processed image for this reward
     * @return the processed image for this reward
     */
    public String getProcessedFullscreenImageId() {

        // Same caching and extension rule as getProcessedBannerImageId.
        if(processedFullscreenImageId == null) {
            processedFullscreenImageId = fullscreenImageId.replaceFirst("(?i)(\\.png|\\.jpeg|\\.jpg)$", ".webp");
        }

        return processedFullscreenImageId;
    }

    /**
     * Gets the processed image for this reward
     * @return the processed image for this reward
     */
    public String getProcessedThumbnailImageId() {

        // Same caching and extension rule as getProcessedBannerImageId.
        if(processedThumbnailImageId == null && thumbnailImageId != null) {
            processedThumbnailImageId = thumbnailImageId.replaceFirst("(?i)(\\.png|\\.jpeg|\\.jpg)$", ".webp");
        }

        return processedThumbnailImageId;
    }

    /**
     * Gets the date when this reward was redeemed
     * @return the date when this reward was redeemed
     */
    public Date getRedeemedDate() {
        return redeemedDate;
    }

    /**
     * Gets the terms and conditions
     * @return the terms and conditions
     */
    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    /**
     * Gets the title
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Gets the tracking type of the reward
     * @return the tracking type
     */
    public String getTrackingType() {
        return trackingType;
    }

    /**
     * Gets whether or not this reward is currently active
     * @return true if the reward is currently active
     */
    public boolean isAvailableNow() {

        // Same inclusive rule as PromoCode.isAvailableNow. Date-only expirations end at 23:59:59
        // local time, so the reward stays available through its last day.
        Date now = Calendar.getInstance().getTime();

        return (effectiveDate != null && expirationDate != null
                && effectiveDate.compareTo(now) < 1
                && expirationDate.compareTo(now) > -1)

                || (effectiveDate == null && expirationDate == null)

                || (effectiveDate == null && expirationDate.compareTo(now) > -1)

                || (expirationDate == null && effectiveDate.compareTo(now) < 1);
    }

    /**
     * Gets whether or not in-store redemption is enabled
     * @return true if in-store redemption is enabled
     */
    public Boolean isInStoreRedemptionEnabled() {
        // Boxed from a primitive, so never null.
        return inStoreRedemptionEnabled;
    }

    /**
     * Gets whether or not order ahead redemption is enabled
     * @return true if order ahead redemption is enabled
     */
    public Boolean isOrderAheadRedemptionEnabled() {
        return orderAheadRedemptionEnabled;
    }

    /**
     * Gets whether or not this redemption needs a purchase to be activated
     * @return true if this redemption needs a purchase to be activated, false otherwise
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

        // Write order must match the read order in the Parcel constructor exactly. The four dates
        // go between colorScheme and bannerImageId.
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeString(id);
        parcel.writeString(termsAndConditions);
        parcel.writeString(colorScheme);
        // writeSerializable accepts null, so dates that were never set round-trip as null.
        parcel.writeSerializable(expirationDate);
        parcel.writeSerializable(redeemedDate);
        parcel.writeSerializable(effectiveDate);
        parcel.writeSerializable(acknowledgementDate);
        parcel.writeString(bannerImageId);
        parcel.writeString(fullscreenImageId);
        parcel.writeString(thumbnailImageId);
        parcel.writeString(contentId);
        parcel.writeString(trackingType);
        parcel.writeParcelable(config, flags);
        // Booleans travel as 1 or 0 and are read back as == 1.
        parcel.writeInt(orderAheadRedemptionEnabled ? 1 : 0);
        parcel.writeInt(inStoreRedemptionEnabled ? 1 : 0);
        parcel.writeInt(purchaseNeeded ? 1 : 0);
    }

    protected Reward(Parcel parcel) {

        this.title = parcel.readString();
        this.description = parcel.readString();
        this.id = parcel.readString();
        this.termsAndConditions = parcel.readString();
        this.colorScheme = parcel.readString();
        this.expirationDate = (Date) parcel.readSerializable();
        this.redeemedDate = (Date) parcel.readSerializable();
        this.effectiveDate = (Date) parcel.readSerializable();
        this.acknowledgementDate = (Date) parcel.readSerializable();
        this.bannerImageId = parcel.readString();
        this.fullscreenImageId = parcel.readString();
        this.thumbnailImageId = parcel.readString();
        this.contentId = parcel.readString();
        this.trackingType = parcel.readString();
        // Uses RewardConfig's class loader so its Creator can be found when unparceling.
        this.config = parcel.readParcelable(RewardConfig.class.getClassLoader());
        this.orderAheadRedemptionEnabled = parcel.readInt() == 1;
        this.inStoreRedemptionEnabled = parcel.readInt() == 1;
        this.purchaseNeeded = parcel.readInt() == 1;
    }

    /**
     * Color schemes of the reward content
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ColorScheme {}

    /**
     * Tracking types of rewards
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TrackingType {}

}
