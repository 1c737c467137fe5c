/*
 * Holds the type, text and icons of a discount banner and of its detail view, filled by Gson or by
 * the setters, and can pass through a Parcel. The BANNER_TYPE constants give the known type
 * strings. writeToParcel and the Parcel constructor use the same order: type, text, close button
 * text, detail text, detail title, icon, then detail icon. bannerUpsellLink is not part of the
 * Parcel, so it is null after a round trip through one.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.privaria.bff.mobile.client.cloudinary.CloudinaryImage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DiscountBannerContent implements Parcelable {
    public static final String BANNER_TYPE_COMPACT = "CompactBanner";
    public static final String BANNER_TYPE_EXTENDED = "ExtendedBanner";
    public static final String BANNER_TYPE_NONE = "none";
    /**
     * Android uses this factory to rebuild banners, or arrays of them, from a Parcel.
     */
    public static final Creator<DiscountBannerContent> CREATOR = new Creator<DiscountBannerContent>() {
        @Override
        public DiscountBannerContent createFromParcel(Parcel in) {
            return new DiscountBannerContent(in);
        }

        @Override
        public DiscountBannerContent[] newArray(int size) {
            return new DiscountBannerContent[size];
        }
    };
    /**
     * The fields have no SerializedName annotations, so Gson uses the field names themselves as
     * the JSON keys.
     */
    CloudinaryImage bannerDetailIcon;
    String bannerDetailCloseButtonText;
    String bannerDetailText;
    String bannerDetailTitle;
    CloudinaryImage bannerIcon;
    String bannerText;
    String bannerType;
    String bannerUpsellLink;

    public DiscountBannerContent() {

    }

    /**
     * Sets only the type, for example BANNER_TYPE_NONE, and leaves every text and icon null.
     */
    public DiscountBannerContent(String bannerType) {
        this.bannerType = bannerType;
    }

    protected DiscountBannerContent(Parcel in) {
        bannerType = in.readString();
        bannerText = in.readString();
        bannerDetailCloseButtonText = in.readString();
        bannerDetailText = in.readString();
        bannerDetailTitle = in.readString();
        // Both icons must be read in this order even when they are null. The null checks only skip
        // an assignment that would leave the field null anyway.
        CloudinaryImage bannerIcon = in.readParcelable(CloudinaryImage.class.getClassLoader());
        if(bannerIcon != null){
            this.bannerIcon = bannerIcon;
        }
        CloudinaryImage bannerDetailIcon = in.readParcelable(CloudinaryImage.class.getClassLoader());
        if(bannerDetailIcon != null){
            this.bannerDetailIcon = bannerDetailIcon;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBannerDetailCloseButtonText() {
        return bannerDetailCloseButtonText;
    }

    public CloudinaryImage getBannerDetailIcon() {
        return bannerDetailIcon;
    }

    public String getBannerDetailText() {
        return bannerDetailText;
    }

    public String getBannerDetailTitle() {
        return bannerDetailTitle;
    }

    public CloudinaryImage getBannerIcon() {
        return bannerIcon;
    }

    public String getBannerText() {
        return bannerText;
    }

    public String getBannerType() {
        return bannerType;
    }

    public String getBannerUpsellLink() {
        return bannerUpsellLink;
    }

    public void setBannerIcon(CloudinaryImage bannerIcon) {
        this.bannerIcon = bannerIcon;
    }

    public void setBannerText(String bannerText) {
        this.bannerText = bannerText;
    }

    public void setBannerUpsellLink(String bannerUpsellLink) {
        this.bannerUpsellLink = bannerUpsellLink;
    }

    public void setBannerDetailCloseButtonText(String bannerDetailCloseButtonText) {
        this.bannerDetailCloseButtonText = bannerDetailCloseButtonText;
    }

    public void setBannerDetailTitle(String bannerDetailTitle) {
        this.bannerDetailTitle = bannerDetailTitle;
    }

    public void setBannerDetailText(String bannerDetailText) {
        this.bannerDetailText = bannerDetailText;
    }

    public void setBannerDetailIcon(CloudinaryImage bannerDetailIcon) {
        this.bannerDetailIcon = bannerDetailIcon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bannerType);
        dest.writeString(bannerText);
        dest.writeString(bannerDetailCloseButtonText);
        dest.writeString(bannerDetailText);
        dest.writeString(bannerDetailTitle);
        // writeParcelable accepts null, and readParcelable returns null for it, so a banner
        // without icons survives the round trip.
        dest.writeParcelable(bannerIcon, flags);
        dest.writeParcelable(bannerDetailIcon, flags);
    }

    /**
     * Has source retention only, so it does not appear in compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BannerType {
    }
}
