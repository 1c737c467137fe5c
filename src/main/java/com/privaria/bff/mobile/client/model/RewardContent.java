/*
 * Holds a reward's display content, including titles, text, a color scheme and the image URLs and
 * IDs, filled by Gson and passed as a Parcelable. The twelve serialized fields are parcelled in
 * one fixed order that both Parcel methods share. Image IDs can be read raw or converted to a
 * .webp name through the processed getters, which cache their results.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.google.gson.annotations.SerializedName;

public class RewardContent implements Parcelable {
    /**
     * Values that colorScheme is compared against. ColorScheme below is a source-only annotation
     * that declares no members.
     */
    public static final String COLOR_SCHEME_DARK = "dark";
    public static final String COLOR_SCHEME_LIGHT = "light";

    @SerializedName("thumbnailImageUrl")
    String thumbnailImageUrl;

    @SerializedName("detailImageUrl")
    String detailImageUrl;

    @SerializedName("trackingType")
    String trackingType;

    @SerializedName("bannerImageUrl")
    String bannerImageUrl;

    @SerializedName("contentId")
    String contentId;

    @SerializedName("description")
    String description;

    @SerializedName("title")
    String title;

    @SerializedName("colorScheme")
    String colorScheme;

    @SerializedName("termsAndConditions")
    String termsAndConditions;

    @SerializedName("thumbnailImageId")
    String thumbnailImageId;

    @SerializedName("detailImageId")
    String detailImageId;

    @SerializedName("bannerImageId")
    String bannerImageId;

    /**
     * These fields are transient, so Gson skips them and they are never parcelled; after
     * unparcelling they are rebuilt on first use.
     */
    private transient String processedBannerImageId;
    private transient String processedDetailImageId;
    private transient String processedThumbnailImageId;

    protected RewardContent(Parcel in) {
        thumbnailImageUrl = in.readString();
        detailImageUrl = in.readString();
        trackingType = in.readString();
        bannerImageUrl = in.readString();
        contentId = in.readString();
        description = in.readString();
        title = in.readString();
        colorScheme = in.readString();
        termsAndConditions = in.readString();
        thumbnailImageId = in.readString();
        detailImageId = in.readString();
        bannerImageId = in.readString();
    }

    /**
     * Replaces a trailing .png, .jpeg or .jpg, matched in any case, with .webp, so "hero.JPG"
     * becomes "hero.webp" while "hero.gif" is left as it is. The raw ID must be non-null or
     * replaceFirst throws. The two processed getters below follow the same rule, and the
     * full-screen one reads detailImageId.
     */
    public String getProcessedBannerImageId() {
        if (processedBannerImageId == null) {
            processedBannerImageId = bannerImageId.replaceFirst("(?i)(\\.png|\\.jpeg|\\.jpg)$", ".webp");
        }
        return processedBannerImageId;
    }

    public String getProcessedFullScreenImageId() {
        if (processedDetailImageId == null) {
            processedDetailImageId = detailImageId.replaceFirst("(?i)(\\.png|\\.jpeg|\\.jpg)$", ".webp");
        }
        return processedDetailImageId;
    }

    public String getProcessedThumbnailImageId() {
        if (processedThumbnailImageId == null) {
            processedThumbnailImageId = thumbnailImageId.replaceFirst("(?i)(\\.png|\\.jpeg|\\.jpg)$", ".webp");
        }
        return processedThumbnailImageId;
    }

    public static final Creator<RewardContent> CREATOR = new Creator<RewardContent>() {
        @Override
        public RewardContent createFromParcel(Parcel in) {
            return new RewardContent(in);
        }

        @Override
        public RewardContent[] newArray(int size) {
            return new RewardContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumbnailImageUrl);
        dest.writeString(detailImageUrl);
        dest.writeString(trackingType);
        dest.writeString(bannerImageUrl);
        dest.writeString(contentId);
        dest.writeString(description);
        dest.writeString(title);
        dest.writeString(colorScheme);
        dest.writeString(termsAndConditions);
        dest.writeString(thumbnailImageId);
        dest.writeString(detailImageId);
        dest.writeString(bannerImageId);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ColorScheme {}

    public String getBannerImageId() {
        return bannerImageId;
    }

    public String getColorScheme() {
        return colorScheme;
    }

    public String getContentId() {
        return contentId;
    }

    public String getDescription() {
        return description;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public String getTitle() {
        return title;
    }

    public String getTrackingType() {
        return trackingType;
    }

    /**
     * True when any listed field is null. bannerImageId is not part of the check, so content that
     * lacks only a banner ID still counts as non-empty.
     */
    public boolean isEmpty() {
        return thumbnailImageUrl == null ||
                detailImageUrl == null ||
                trackingType == null ||
                bannerImageUrl == null ||
                contentId == null ||
                description == null ||
                title == null ||
                colorScheme == null ||
                termsAndConditions == null ||
                thumbnailImageId == null ||
                detailImageId == null;
    }

    public RewardContent() {
    }
}
