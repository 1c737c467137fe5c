/*
 * Content-feed data attached to a product: image URLs, display type, tint, colour, size display,
 * banner, price, status and dayparting times. Several feed keys contain dots, such as
 * "banner.description", and Gson treats each SerializedName as one literal key, so the feed must
 * send them as flat dotted keys rather than nested objects. AVAILABLE is the value
 * FoodItem.isStatusAvailable compares an item's status against. Parceling writes the object as one
 * Gson JSON string and rebuilds it by copying fields.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.google.gson.annotations.SerializedName;

public class FoodMediaContent implements Parcelable {

    /**
     * Values for itemStatus; FoodItem compares a status against AVAILABLE ignoring case.
     */
    public static final String AVAILABLE = "available";
    public static final String TEMPORARILY_UNAVAILABLE = "temporarilyUnavailable";

    public static final String DISPLAY_TYPE_GROUP = "group";
    public static final String DISPLAY_TYPE_PAGE = "page";

    /**
     * Source-only marker for the DISPLAY_TYPE_ values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DisplayType {}

    public static final String LIGHT = "light";
    public static final String DARK = "dark";

    /**
     * Source-only marker for the LIGHT and DARK tint values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UiTint {}

    /**
     * Defaults to false; because Gson builds through the no-arg constructor, that value stays when
     * the key is absent.
     */
    @SerializedName("isLocalProduct")
    boolean isLocalProduct = false;

    @SerializedName("headerImageURL")
    private String headerImageUrl;

    @SerializedName("thumbnailImageURL")
    private String thumbnailImageUrl;

    @SerializedName("pdpImageURL")
    private String pdpImageUrl;

    @SerializedName("displayType")
    private String displayType;

    @SerializedName("uiTint")
    private String uiTint;

    /**
     * Bound to the literal key "color.hexValue", not to a field of a nested color object.
     */
    @SerializedName("color.hexValue")
    private String color;

    @SerializedName("size.sizeValue")
    String sizeValue;

    @SerializedName("size.unitLabel")
    String unitLabel;

    @SerializedName("size.selectorDisplayStyle")
    String selectorDisplayStyle;

    @SerializedName("onboardingStyle")
    String onboardingStyle;

    @SerializedName("displaySaucePrompt")
    boolean displaySaucePrompt;

    @SerializedName("banner.description")
    String bannerText;

    @SerializedName("banner.iconUrl")
    String bannerIconUrl;

    @SerializedName("banner.__type__")
    String bannerType;

    @SerializedName("banner.detailText")
    String bannerDetailText;

    @SerializedName("banner.detailTitle")
    String bannerDetailTitle;

    @SerializedName("banner.detailCloseButtonLabel")
    String bannerDetailCloseButtonText;

    @SerializedName("banner.detailImageUrl")
    String bannerDetailIconUrl;

    @SerializedName("contentId")
    String contentId;

    @SerializedName("slug")
    String slug;

    @SerializedName("averagePrice")
    Double averagePrice;

    /**
     * Read from the "status" key; FoodItem treats null, or AVAILABLE ignoring case, as available.
     */
    @SerializedName("status")
    String itemStatus;

    /**
     * The dayparting times are kept as raw strings; this class does not parse them.
     */
    @SerializedName("dayparting.servingFrom")
    String daypartingServingFrom;

    @SerializedName("dayparting.servingUntil")
    String daypartingServingUntil;

    @SerializedName("dayparting.notServingMessage")
    String daypartingNotServingMessage;

    public FoodMediaContent() {}

    /**
     * Builds an instance with only the thumbnail URL set; every other field keeps its default of
     * null or false.
     */
    public static FoodMediaContent makeFake(final String thumbnailImageUrl) {
        final FoodMediaContent fmc = new FoodMediaContent();
        fmc.thumbnailImageUrl = thumbnailImageUrl;
        return fmc;
    }

    public String getColor() {
        return color;
    }

    public String getDisplayType() {
        return displayType;
    }

    public String getHeaderImageUrl() {
        return headerImageUrl;
    }

    public String getUiTint() {
        return uiTint;
    }

    public String getThumbnailImageUrl() {
        return thumbnailImageUrl;
    }

    public String getPdpImageUrl() {
        return pdpImageUrl;
    }

    public boolean isDisplaySaucePrompt() {
        return displaySaucePrompt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Gson gson = new Gson();
        String aFoodItemMediaContent = gson.toJson(this);
        dest.writeString(aFoodItemMediaContent);
    }

    public static final Creator<FoodMediaContent> CREATOR = new Creator<FoodMediaContent>() {
        @Override
        public FoodMediaContent createFromParcel(Parcel source) {
            return new FoodMediaContent(source);
        }

        @Override
        public FoodMediaContent[] newArray(int size) {
            return new FoodMediaContent[size];
        }
    };

    /**
     * Copies every field out of the parsed instance, including isLocalProduct; a field not listed
     * here would fall back to its default after a Parcel round trip.
     */
    protected FoodMediaContent(Parcel in) {

        Gson gson = new Gson();
        String aFoodItemMediaContent = in.readString();
        FoodMediaContent fmc = gson.fromJson(aFoodItemMediaContent, FoodMediaContent.class);

        this.headerImageUrl = fmc.headerImageUrl;
        this.thumbnailImageUrl = fmc.thumbnailImageUrl;
        this.pdpImageUrl = fmc.pdpImageUrl;
        this.displayType = fmc.displayType;
        this.uiTint = fmc.uiTint;
        this.color = fmc.color;
        this.sizeValue = fmc.sizeValue;
        this.unitLabel = fmc.unitLabel;
        this.selectorDisplayStyle = fmc.selectorDisplayStyle;
        this.onboardingStyle = fmc.onboardingStyle;
        this.displaySaucePrompt = fmc.displaySaucePrompt;
        this.bannerText = fmc.bannerText;
        this.bannerIconUrl = fmc.bannerIconUrl;
        this.bannerType = fmc.bannerType;
        this.bannerDetailText = fmc.bannerDetailText;
        this.bannerDetailTitle = fmc.bannerDetailTitle;
        this.bannerDetailCloseButtonText = fmc.bannerDetailCloseButtonText;
        this.bannerDetailIconUrl = fmc.bannerDetailIconUrl;
        this.contentId = fmc.contentId;
        this.slug = fmc.slug;
        this.averagePrice = fmc.averagePrice;
        this.itemStatus = fmc.itemStatus;
        this.isLocalProduct = fmc.isLocalProduct;
        this.daypartingServingFrom = fmc.daypartingServingFrom;
        this.daypartingServingUntil = fmc.daypartingServingUntil;
        this.daypartingNotServingMessage = fmc.daypartingNotServingMessage;

    }
}
