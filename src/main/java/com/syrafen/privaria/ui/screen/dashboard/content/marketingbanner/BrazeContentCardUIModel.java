/*
 * Holds the display data for one content card: id, image URL and deepLink strings, optional text
 * for badge, title, call-to-action button, link, details and description with their font sizes and
 * colours, a type string and a boolean flag. Every field is final and set once in the constructor,
 * which refuses null for id, imageUrl and type, while every other reference may be null. equals
 * and hashCode cover the same 22 fields, and writeToParcel and
 * BrazeContentCardUIModelCreator.createFromParcel must handle them in one fixed order, because a
 * Parcel carries no field names.
 */
package com.syrafen.privaria.ui.screen.dashboard.content.marketingbanner;

import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class BrazeContentCardUIModel implements Parcelable {
    /**
     * One of three fields, with imageUrl and type, that the constructor checks for null, which is
     * why equals, hashCode and writeToParcel use them without null guards.
     */
    @NotNull
    private final String id;

    @NotNull
    private final String imageUrl;

    @Nullable
    private final String badgeText;

    @Nullable
    private final String badgeFontColor;

    @Nullable
    private final String badgeBackgroundColor;

    @Nullable
    private final String title;

    /**
     * Boxed so an absent size (null) stays distinct from 0; for this reason the parcel code gives
     * each of the four Float fields its own presence flag.
     */
    @Nullable
    private final Float titleFontSize;

    @Nullable
    private final String titleFontColor;

    @Nullable
    private final String ctaButtonText;

    @Nullable
    private final Float ctaButtonFontSize;

    @Nullable
    private final String ctaButtonFontColor;

    @Nullable
    private final String ctaButtonBackgroundColor;

    /**
     * Primitive, so never null; it is parcelled as int 1 or 0 and hashed the same way.
     */
    private final boolean inFrontOfRewards;

    @NotNull
    private final String type;

    @Nullable
    private final String linkText;

    @Nullable
    private final Float linkFontSize;

    @Nullable
    private final String cardDetailsTitle;

    @Nullable
    private final String cardDetailsDescription;

    @Nullable
    private final String description;

    @Nullable
    private final Float descriptionFontSize;

    @Nullable
    private final String descriptionFontColor;

    /**
     * Last field in every ordering: constructor arguments, equals, hashCode, toString and the
     * parcel layout.
     */
    @Nullable
    private final String deepLink;

    //region Constructor
    public BrazeContentCardUIModel(
            @NotNull String id,
            @NotNull String imageUrl,
            @Nullable String badgeText,
            @Nullable String badgeFontColor,
            @Nullable String badgeBackgroundColor,
            @Nullable String title,
            @Nullable Float titleFontSize,
            @Nullable String titleFontColor,
            @Nullable String ctaButtonText,
            @Nullable Float ctaButtonFontSize,
            @Nullable String ctaButtonFontColor,
            @Nullable String ctaButtonBackgroundColor,
            boolean inFrontOfRewards,
            @NotNull String type,
            @Nullable String linkText,
            @Nullable Float linkFontSize,
            @Nullable String cardDetailsTitle,
            @Nullable String cardDetailsDescription,
            @Nullable String description,
            @Nullable Float descriptionFontSize,
            @Nullable String descriptionFontColor,
            @Nullable String deepLink) {
        // These checks throw as soon as a required argument is null, including when
        // createFromParcel passes a null read back from a parcel, so no instance ever holds null
        // in these three fields. The nullable arguments are stored as given, with no defaults
        // substituted.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(imageUrl, "imageUrl");
        Intrinsics.checkNotNullParameter(type, "type");
        this.id = id;
        this.imageUrl = imageUrl;
        this.badgeText = badgeText;
        this.badgeFontColor = badgeFontColor;
        this.badgeBackgroundColor = badgeBackgroundColor;
        this.title = title;
        this.titleFontSize = titleFontSize;
        this.titleFontColor = titleFontColor;
        this.ctaButtonText = ctaButtonText;
        this.ctaButtonFontSize = ctaButtonFontSize;
        this.ctaButtonFontColor = ctaButtonFontColor;
        this.ctaButtonBackgroundColor = ctaButtonBackgroundColor;
        this.inFrontOfRewards = inFrontOfRewards;
        this.type = type;
        this.linkText = linkText;
        this.linkFontSize = linkFontSize;
        this.cardDetailsTitle = cardDetailsTitle;
        this.cardDetailsDescription = cardDetailsDescription;
        this.description = description;
        this.descriptionFontSize = descriptionFontSize;
        this.descriptionFontColor = descriptionFontColor;
        this.deepLink = deepLink;
    }
    //endregion

    //region Accessors
    @Nullable
    public final String getCardDetailsDescription() {
        // Accessors return the stored references directly; the nullable ones give null when a
        // value was absent, and callers must handle that.
        return cardDetailsDescription;
    }

    @Nullable
    public final String getCardDetailsTitle() {
        return cardDetailsTitle;
    }

    @Nullable
    public final String getCtaButtonBackgroundColor() {
        return ctaButtonBackgroundColor;
    }

    @Nullable
    public final String getCtaButtonFontColor() {
        return ctaButtonFontColor;
    }

    @Nullable
    public final Float getCtaButtonFontSize() {
        return ctaButtonFontSize;
    }

    @Nullable
    public final String getCtaButtonText() {
        return ctaButtonText;
    }

    @Nullable
    public final String getDeepLink() {
        return deepLink;
    }

    @Nullable
    public final String getDescription() {
        return description;
    }

    @Nullable
    public final String getDescriptionFontColor() {
        return descriptionFontColor;
    }

    @Nullable
    public final Float getDescriptionFontSize() {
        return descriptionFontSize;
    }

    @NotNull
    public final String getId() {
        return id;
    }

    @NotNull
    public final String getImageUrl() {
        return imageUrl;
    }

    @Nullable
    public final Float getLinkFontSize() {
        return linkFontSize;
    }

    @Nullable
    public final String getLinkText() {
        return linkText;
    }

    @Nullable
    public final String getTitle() {
        return title;
    }

    @Nullable
    public final String getTitleFontColor() {
        return titleFontColor;
    }

    @Nullable
    public final Float getTitleFontSize() {
        return titleFontSize;
    }
    //endregion

    @SuppressWarnings("all")
    public boolean equals(final Object other) {
        // Compares every field in declaration order and stops at the first difference.
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so strings
        // match by content and the Float sizes follow Float.equals: two NaN values match, while
        // 0.0f and -0.0f do not. The boolean is compared with != directly.
        if (this == other) {
            return true;
        } else if (!(other instanceof BrazeContentCardUIModel)) {
            return false;
        } else {
            BrazeContentCardUIModel rhs = (BrazeContentCardUIModel) other;
            if (!Intrinsics.areEqual(this.id, rhs.id)) {
                return false;
            } else if (!Intrinsics.areEqual(this.imageUrl, rhs.imageUrl)) {
                return false;
            } else if (!Intrinsics.areEqual(this.badgeText, rhs.badgeText)) {
                return false;
            } else if (!Intrinsics.areEqual(this.badgeFontColor, rhs.badgeFontColor)) {
                return false;
            } else if (!Intrinsics.areEqual(this.badgeBackgroundColor, rhs.badgeBackgroundColor)) {
                return false;
            } else if (!Intrinsics.areEqual(this.title, rhs.title)) {
                return false;
            } else if (!Intrinsics.areEqual(this.titleFontSize, rhs.titleFontSize)) {
                return false;
            } else if (!Intrinsics.areEqual(this.titleFontColor, rhs.titleFontColor)) {
                return false;
            } else if (!Intrinsics.areEqual(this.ctaButtonText, rhs.ctaButtonText)) {
                return false;
            } else if (!Intrinsics.areEqual(this.ctaButtonFontSize, rhs.ctaButtonFontSize)) {
                return false;
            } else if (!Intrinsics.areEqual(this.ctaButtonFontColor, rhs.ctaButtonFontColor)) {
                return false;
            } else if (!Intrinsics.areEqual(this.ctaButtonBackgroundColor, rhs.ctaButtonBackgroundColor)) {
                return false;
            } else if (this.inFrontOfRewards != rhs.inFrontOfRewards) {
                return false;
            } else if (!Intrinsics.areEqual(this.type, rhs.type)) {
                return false;
            } else if (!Intrinsics.areEqual(this.linkText, rhs.linkText)) {
                return false;
            } else if (!Intrinsics.areEqual(this.linkFontSize, rhs.linkFontSize)) {
                return false;
            } else if (!Intrinsics.areEqual(this.cardDetailsTitle, rhs.cardDetailsTitle)) {
                return false;
            } else if (!Intrinsics.areEqual(this.cardDetailsDescription, rhs.cardDetailsDescription)) {
                return false;
            } else if (!Intrinsics.areEqual(this.description, rhs.description)) {
                return false;
            } else if (!Intrinsics.areEqual(this.descriptionFontSize, rhs.descriptionFontSize)) {
                return false;
            } else if (!Intrinsics.areEqual(this.descriptionFontColor, rhs.descriptionFontColor)) {
                return false;
            } else if (!Intrinsics.areEqual(this.deepLink, rhs.deepLink)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @SuppressWarnings("all")
    public int hashCode() {
        // Combines the same 22 fields as equals with the usual multiply-by-31 scheme, so equal
        // objects hash alike; a null field adds 0 and the boolean adds 1 or 0. For example, with
        // id hashing to 5 and imageUrl to 7 the running value is 31 * 5 + 7 = 162. Int overflow
        // wraps silently, which hashing tolerates.
        int result = id.hashCode();
        result = 31 * result + imageUrl.hashCode();
        result = 31 * result + (badgeText == null ? 0 : badgeText.hashCode());
        result = 31 * result + (badgeFontColor == null ? 0 : badgeFontColor.hashCode());
        result = 31 * result + (badgeBackgroundColor == null ? 0 : badgeBackgroundColor.hashCode());
        result = 31 * result + (title == null ? 0 : title.hashCode());
        result = 31 * result + (titleFontSize == null ? 0 : titleFontSize.hashCode());
        result = 31 * result + (titleFontColor == null ? 0 : titleFontColor.hashCode());
        result = 31 * result + (ctaButtonText == null ? 0 : ctaButtonText.hashCode());
        result = 31 * result + (ctaButtonFontSize == null ? 0 : ctaButtonFontSize.hashCode());
        result = 31 * result + (ctaButtonFontColor == null ? 0 : ctaButtonFontColor.hashCode());
        result = 31 * result + (ctaButtonBackgroundColor == null ? 0 : ctaButtonBackgroundColor.hashCode());
        result = 31 * result + (this.inFrontOfRewards ? 1 : 0);
        result = 31 * result + this.type.hashCode();
        result = 31 * result + (this.linkText == null ? 0 : this.linkText.hashCode());
        result = 31 * result + (this.linkFontSize == null ? 0 : this.linkFontSize.hashCode());
        result = 31 * result + (this.cardDetailsTitle == null ? 0 : this.cardDetailsTitle.hashCode());
        result = 31 * result + (this.cardDetailsDescription == null ? 0 : this.cardDetailsDescription.hashCode());
        result = 31 * result + (this.description == null ? 0 : this.description.hashCode());
        result = 31 * result + (this.descriptionFontSize == null ? 0 : this.descriptionFontSize.hashCode());
        result = 31 * result + (this.descriptionFontColor == null ? 0 : this.descriptionFontColor.hashCode());
        result = 31 * result + (this.deepLink != null ? this.deepLink.hashCode() : 0);
        return result;
    }

    @SuppressWarnings("all")
    public String toString() {
        // Lists every field in declaration order, printing null for absent values.
        return "BrazeContentCardUIModel(id=" + this.id + ", imageUrl=" + this.imageUrl + ", badgeText=" + this.badgeText + ", badgeFontColor=" + this.badgeFontColor + ", badgeBackgroundColor=" + this.badgeBackgroundColor + ", title=" + this.title + ", titleFontSize=" + this.titleFontSize + ", titleFontColor=" + this.titleFontColor + ", ctaButtonText=" + this.ctaButtonText + ", ctaButtonFontSize=" + this.ctaButtonFontSize + ", ctaButtonFontColor=" + this.ctaButtonFontColor + ", ctaButtonBackgroundColor=" + this.ctaButtonBackgroundColor + ", inFrontOfRewards=" + this.inFrontOfRewards + ", type=" + this.type + ", linkText=" + this.linkText + ", linkFontSize=" + this.linkFontSize + ", cardDetailsTitle=" + this.cardDetailsTitle + ", cardDetailsDescription=" + this.cardDetailsDescription + ", description=" + this.description + ", descriptionFontSize=" + this.descriptionFontSize + ", descriptionFontColor=" + this.descriptionFontColor + ", deepLink=" + this.deepLink + ")";
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(@NotNull Parcel out, int flags) {
        // This write order is the contract with createFromParcel; adding, removing or reordering a
        // field means changing both alike, or every later value is read from the wrong position.
        // Strings go through writeString, which accepts null.
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeString(id);
        out.writeString(imageUrl);
        out.writeString(badgeText);
        out.writeString(badgeFontColor);
        out.writeString(badgeBackgroundColor);
        out.writeString(title);
        // A nullable Float becomes an int flag followed by the float only when present: null is
        // the single int 0, while 16.0f is 1 then 16.0. The same pattern repeats for
        // ctaButtonFontSize, linkFontSize and descriptionFontSize.
        Float fontSize = this.titleFontSize;
        if (fontSize == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeFloat(fontSize.floatValue());
        }
        out.writeString(titleFontColor);
        out.writeString(ctaButtonText);
        // fontSize is reused as a scratch local for each of the four optional sizes.
        fontSize = this.ctaButtonFontSize;
        if (fontSize == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeFloat(fontSize.floatValue());
        }
        out.writeString(ctaButtonFontColor);
        out.writeString(ctaButtonBackgroundColor);
        // The boolean travels as an int, 1 for true and 0 for false, matching the readInt() != 0
        // test on the reading side.
        out.writeInt(inFrontOfRewards ? 1 : 0);
        out.writeString(type);
        out.writeString(linkText);
        fontSize = this.linkFontSize;
        if (fontSize == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeFloat(fontSize.floatValue());
        }
        out.writeString(cardDetailsTitle);
        out.writeString(cardDetailsDescription);
        out.writeString(description);
        fontSize = this.descriptionFontSize;
        if (fontSize == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeFloat(fontSize.floatValue());
        }
        out.writeString(descriptionFontColor);
        // deepLink is written last, so it must also be the last argument read.
        out.writeString(deepLink);
    }


    /**
     * Android looks up a public static field named CREATOR to rebuild Parcelable objects;
     * BrazeContentCardModel also calls it directly.
     */
    public static final Parcelable.Creator<BrazeContentCardUIModel> CREATOR = new BrazeContentCardUIModelCreator();
    public static final class BrazeContentCardUIModelCreator implements Parcelable.Creator<BrazeContentCardUIModel> {
        @Override
        public final BrazeContentCardUIModel createFromParcel(Parcel parcel) {
            // Java evaluates constructor arguments left to right, so the reads below happen
            // exactly in the listed order, mirroring writeToParcel. Each Float read takes the int
            // flag first and reads a float only when the flag is non-zero; any non-zero flag
            // counts as present.
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new BrazeContentCardUIModel(
                    parcel.readString(), // id
                    parcel.readString(), // imageUrl,
                    parcel.readString(), // badgeText,
                    parcel.readString(), // badgeFontColor,
                    parcel.readString(), // badgeBackgroundColor,
                    parcel.readString(), // title,
                    (parcel.readInt() == 0 ? null : Float.valueOf(parcel.readFloat())), // titleFontSize,
                    parcel.readString(), // titleFontColor,
                    parcel.readString(), // ctaButtonText,
                    (parcel.readInt() == 0 ? null : Float.valueOf(parcel.readFloat())), // ctaButtonFontSize,
                    parcel.readString(), // ctaButtonFontColor,
                    parcel.readString(), // ctaButtonBackgroundColor,
                    (parcel.readInt() != 0), // inFrontOfRewards,
                    parcel.readString(), // type,
                    parcel.readString(), // linkText,
                    (parcel.readInt() == 0 ? null : Float.valueOf(parcel.readFloat())), // linkFontSize,
                    parcel.readString(), // cardDetailsTitle,
                    parcel.readString(), // cardDetailsDescription,
                    parcel.readString(), // description,
                    (parcel.readInt() == 0 ? null : Float.valueOf(parcel.readFloat())), // descriptionFontSize,
                    parcel.readString(), // descriptionFontColor,
                    parcel.readString() // deepLink
            );
        }
        @Override
        public final BrazeContentCardUIModel[] newArray(int size) {
            // Lets the framework create typed arrays when unparcelling; the new array holds only
            // nulls until filled.
            return new BrazeContentCardUIModel[size];
        }
    }
}
