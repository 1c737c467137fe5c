/*
 * Gson model for one upsell banner, read as a map value from APIService.getUpsellBanners and
 * exposed through getters only.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;
import com.privaria.bff.mobile.client.cloudinary.CloudinaryImage;

/**
 * This data model is required to load the BFF Content service upsell banners
 */
public class UpsellBannerContent {
    @SerializedName("contentId")
    private String contentId;

    @SerializedName("description")
    private String description;

    @SerializedName("iconUrl")
    private String iconUrl;

    @SerializedName("link")
    private String link;

    public String getContentId() {
        return contentId;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Wraps the stored URL string in a new object from CloudinaryImage.fromUrl on each call
     * instead of keeping a wrapped copy.
     */
    public CloudinaryImage getIconUrl() {
        return CloudinaryImage.fromUrl(iconUrl);
    }

    public String getLink() {
        return link;
    }
}
