/*
 * Wraps a Braze banner image card as a promotion. The constructor copies the card's id, expiry,
 * URL and string extras into fields, and fails when a required extra is absent. Getters expose
 * these fields and derive .webp image names lazily. Only the copied fields cross a parcel; the
 * card and the cached image names do not.
 */
package com.syrafen.privaria.promotions;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.braze.models.cards.BannerImageCard;
import com.braze.models.cards.Card;

import java.util.Calendar;
import java.util.Map;

public class PromotionItem implements Parcelable {


    /**
     * The parcel constructor leaves this null, so getCard() on a copy read from a parcel returns
     * null.
     */
    private Card card;

    private Uri url;

    private String buttonText;
    private String buttonLink;

    private String promotionId;
    private String bannerImageId;
    private String fullscreenImageId;
    private String termsAndConditions;
    private String description;
    private Calendar expiresAt;
    private boolean useLightUserInterface;

    private boolean isInFrontOfRewards;

    /**
     * Filled on the first call of the matching image-URL getter and reused after that; not
     * parceled, so a parceled copy derives them again.
     */
    private transient String cachedBannerImageUrl;
    private transient String cachedFullscreenImageUrl;

    public PromotionItem(BannerImageCard card) throws NullPointerException, NoSuchFieldException {
        this.card = card;
        promotionId = card.getId();
        long expTime = card.getExpiresAt();

        // The expiry is taken as seconds and converted to milliseconds, so 90 becomes 90000 ms.
        // Zero or a negative value leaves expiresAt null.
        if (expTime > 0) {
            expiresAt = Calendar.getInstance();
            expiresAt.setTimeInMillis(expTime * 1000);
        }

        if (card.getUrl() != null) {
            url = Uri.parse(card.getUrl());
        }

        Map<String, String> extras = card.getExtras();

        // The three image and terms extras are required and checked in this order; the first
        // missing key becomes the NoSuchFieldException message.
        if (!extras.containsKey("bannerImageId")) {
            throw new NoSuchFieldException("bannerImageId");
        } else {
            bannerImageId = card.getExtras().get("bannerImageId");
        }

        if (!extras.containsKey("fullscreenImageId")) {
            throw new NoSuchFieldException("fullscreenImageId");
        } else {
            fullscreenImageId = card.getExtras().get("fullscreenImageId");
        }

        if (!extras.containsKey("termsAndConditions")) {
            throw new NoSuchFieldException("termsAndConditions");
        } else {
            termsAndConditions = card.getExtras().get("termsAndConditions");
        }

        if (extras.containsKey("description")) {
            description = card.getExtras().get("description");
        } else {
            // A missing description becomes the empty string, while the button text and link stay
            // null when absent.
            description = "";
        }

        if (extras.containsKey("useLightUserInterface")) {
            // parseBoolean is true only for "true" in any letter case; any other value, including
            // null, leaves the flag false.
            useLightUserInterface = Boolean.parseBoolean(card.getExtras().get("useLightUserInterface"));

        }

        if (extras.containsKey("isInFrontOfRewards")) {
            isInFrontOfRewards = Boolean.parseBoolean(card.getExtras().get("isInFrontOfRewards"));
        }

        if (extras.containsKey("buttonText")) {
            buttonText = card.getExtras().get("buttonText");
        }

        if (extras.containsKey("buttonLink")) {
            buttonLink = card.getExtras().get("buttonLink");
        }
    }

    public Card getCard() {
        return card;
    }

    public Uri getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return promotionId;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public boolean isUseLightUserInterface() {
        return useLightUserInterface;
    }


    public String getBannerImageId() {
        return bannerImageId;
    }

    // Appends ".webp" unless the id already contains it, in which case the id is returned as is
    public String getBannerImageUrl() {

        if (cachedBannerImageUrl == null) {
            cachedBannerImageUrl = bannerImageId.contains(".webp") ? bannerImageId : bannerImageId + ".webp";
        }
        return cachedBannerImageUrl;
    }

    public String getFullscreenImageUrl() {
        // Same rule as the banner URL: "promo" gives "promo.webp", and any id already containing
        // ".webp" is returned unchanged.
        if (cachedFullscreenImageUrl == null) {
            cachedFullscreenImageUrl = fullscreenImageId.contains(".webp") ? fullscreenImageId : fullscreenImageId + ".webp";
        }
        return cachedFullscreenImageUrl;
    }

    public boolean isInFrontOfRewards() {
        return isInFrontOfRewards;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the parcel constructor exactly: five strings,
        // the Calendar as a Serializable, two flag bytes, the Uri, then the button strings.
        dest.writeString(this.promotionId);
        dest.writeString(this.bannerImageId);
        dest.writeString(this.fullscreenImageId);
        dest.writeString(this.termsAndConditions);
        dest.writeString(this.description);
        dest.writeSerializable(this.expiresAt);
        dest.writeByte(this.useLightUserInterface ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isInFrontOfRewards ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.url, flags);
        dest.writeString(this.buttonText);
        dest.writeString(this.buttonLink);
    }

    protected PromotionItem(Parcel in) {
        this.promotionId = in.readString();
        this.bannerImageId = in.readString();
        this.fullscreenImageId = in.readString();
        this.termsAndConditions = in.readString();
        this.description = in.readString();
        // readSerializable gives back what writeSerializable wrote, including null when no expiry
        // was set.
        this.expiresAt = (Calendar) in.readSerializable();
        this.useLightUserInterface = in.readByte() != 0;
        this.isInFrontOfRewards = in.readByte() != 0;
        this.url = in.readParcelable(Uri.class.getClassLoader());
        this.buttonText = in.readString();
        this.buttonLink = in.readString();
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getButtonLink() {
        return buttonLink;
    }

    /**
     * Android rebuilds items through this static field, which calls the protected parcel
     * constructor.
     */
    public static final Parcelable.Creator<PromotionItem> CREATOR = new Parcelable.Creator<PromotionItem>() {
        @Override
        public PromotionItem createFromParcel(Parcel source) {
            return new PromotionItem(source);
        }

        @Override
        public PromotionItem[] newArray(int size) {
            return new PromotionItem[size];
        }
    };
}
