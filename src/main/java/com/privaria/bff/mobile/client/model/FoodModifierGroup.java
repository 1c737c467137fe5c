/*
 * A group of modifiers with a name, a type, a default modifier and optional content that carries a
 * thumbnail URL. Equality and hash code use only id, name and type, so groups whose modifiers or
 * content differ still compare equal. clone is the shallow Object clone, so the copy shares the
 * modifiers array, the default modifier and the content with the original.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import com.privaria.bff.mobile.client.cloudinary.CloudinaryImage;

public class FoodModifierGroup implements Parcelable, Cloneable {
    @SerializedName("modifierGroupId")
    String id;

    @SerializedName("modifierGroupName")
    private String name;

    @SerializedName("type")
    private String type;

    @SerializedName("content")
    private FoodModifierGroupContent content;

    @SerializedName("contentId")
    private String contentId;

    FoodModifier[] modifiers;
    FoodModifier defaultModifier;

    /**
     * The read order must mirror writeToParcel: id, name, type, modifiers array, default modifier,
     * content, then contentId.
     */
    protected FoodModifierGroup(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readString();
        modifiers = in.createTypedArray(FoodModifier.CREATOR);
        defaultModifier = in.readParcelable(FoodModifier.class.getClassLoader());
        content = in.readParcelable(FoodModifierGroupContent.class.getClassLoader());
        contentId = in.readString();
    }

    public static final Creator<FoodModifierGroup> CREATOR = new Creator<FoodModifierGroup>() {
        @Override
        public FoodModifierGroup createFromParcel(Parcel in) {
            return new FoodModifierGroup(in);
        }

        @Override
        public FoodModifierGroup[] newArray(int size) {
            return new FoodModifierGroup[size];
        }
    };

    public FoodModifierGroupContent getContent() {
        return content;
    }

    public String getContentId() {
        return contentId;
    }

    public FoodModifierGroup() {
    }

    public FoodModifier getDefaultModifier() {
        return defaultModifier;
    }

    public String getId() {
        return id;
    }

    public FoodModifier[] getModifiers() {
        return modifiers;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    @Override
    public FoodModifierGroup clone() throws CloneNotSupportedException {
        return (FoodModifierGroup) super.clone();
    }

    /**
     * Dereferences content directly, so it needs content to be present. The URL is wrapped by
     * CloudinaryImage.fromUrl.
     */
    public CloudinaryImage getThumbnail() {
        return CloudinaryImage.fromUrl(content.getThumbnailImageURL());
    }

    /**
     * Returns the first modifier in array order whose level is ADD, or null if none has that
     * level.
     */
    public FoodModifier getAddModifier() {
        for (FoodModifier modifier : modifiers) {
            if (modifier.isAdd()) {
                return modifier;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FoodModifierGroup that = (FoodModifierGroup) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return type != null ? type.equals(that.type) : that.type == null;

    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, with the usual multiplier of 31 and
        // null counted as 0. This keeps equal groups on equal hash codes.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    // Parcelable Methods
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeTypedArray(this.modifiers, flags);
        dest.writeParcelable(this.defaultModifier, flags);
        dest.writeParcelable(this.content, flags);
        dest.writeString(this.contentId);
    }
}
