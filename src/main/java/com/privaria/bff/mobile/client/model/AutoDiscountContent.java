/*
 * Display content for an automatic discount: a title, product label, tooltip, two button-animation
 * URLs and two nested banner contents. Plain setters and getters fill and read it. It is passed
 * between Android components as a Parcelable: writeToParcel and the Parcel constructor must handle
 * the fields in the same order, and CREATOR rebuilds instances through that constructor.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AutoDiscountContent implements Parcelable {

    String title;

    String buttonAnimationIntroUrl;

    String buttonAnimationUrl;

    String productLabel;

    String tooltipText;

    DiscountBannerContent upsellBanner;

    DiscountBannerContent dashboardBannerContent;

    public AutoDiscountContent() {
    }

    public String getButtonAnimationIntroUrl() {
        return buttonAnimationIntroUrl;
    }

    public String getButtonAnimationUrl() {
        return buttonAnimationUrl;
    }

    public DiscountBannerContent getDashboardBannerContent() {
        return dashboardBannerContent;
    }

    public String getProductLabel() {
        return productLabel;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Strips paragraph tags on every call and leaves the stored text unchanged, so "<p>Save</p>"
     * comes back as "Save". Neither pattern contains a regex metacharacter, so replaceAll removes
     * the literal text. Returns null when no tooltip is set.
     */
    public String getTooltipText() {
        if (tooltipText != null) {
            return tooltipText.replaceAll("<p>", "").replaceAll("</p>", "");
        }
        return null;
    }

    public DiscountBannerContent getUpsellBanner() {
        return upsellBanner;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setProductLabel(String productLabel) {
        this.productLabel = productLabel;
    }

    public void setTooltipText(String tooltipText) {
        this.tooltipText = tooltipText;
    }

    public void setButtonAnimationUrl(String buttonAnimationUrl) {
        this.buttonAnimationUrl = buttonAnimationUrl;
    }

    public void setButtonAnimationIntroUrl(String buttonAnimationIntroUrl) {
        this.buttonAnimationIntroUrl = buttonAnimationIntroUrl;
    }

    public void setUpsellBanner(DiscountBannerContent upsellBanner) {
        this.upsellBanner = upsellBanner;
    }

    public void setDashboardBannerContent(DiscountBannerContent dashboardBannerContent) {
        this.dashboardBannerContent = dashboardBannerContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes title, label and tooltip, then the upsell banner, the two URLs and finally the
     * dashboard banner. This order differs from the field declarations, and the Parcel constructor
     * must read in exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.productLabel);
        dest.writeString(this.tooltipText);
        dest.writeParcelable(this.upsellBanner, flags);
        dest.writeString(this.buttonAnimationIntroUrl);
        dest.writeString(this.buttonAnimationUrl);
        dest.writeParcelable(this.dashboardBannerContent, flags);
    }

    /**
     * Reads in the same sequence as writeToParcel. The nested banners are loaded with
     * DiscountBannerContent's class loader so the Parcelable type can be resolved.
     */
    protected AutoDiscountContent(Parcel in) {
        this.title = in.readString();
        this.productLabel = in.readString();
        this.tooltipText = in.readString();
        this.upsellBanner = in.readParcelable(DiscountBannerContent.class.getClassLoader());
        this.buttonAnimationIntroUrl = in.readString();
        this.buttonAnimationUrl = in.readString();
        this.dashboardBannerContent = in.readParcelable(DiscountBannerContent.class.getClassLoader());
    }

    /**
     * Lets Android recreate instances and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<AutoDiscountContent> CREATOR = new Parcelable.Creator<AutoDiscountContent>() {
        @Override
        public AutoDiscountContent createFromParcel(Parcel source) {
            return new AutoDiscountContent(source);
        }

        @Override
        public AutoDiscountContent[] newArray(int size) {
            return new AutoDiscountContent[size];
        }
    };
}
