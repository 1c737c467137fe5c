package com.privaria.bff.mobile.client.cloudinary;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A data object representing a Cloudinary image URL.
 */
@Keep
public class CloudinaryImage implements Parcelable {
    private static final String CLOUDINARY_HOST = "res.cloudinary.com";
    private static final String RESOURCE_TYPE_IMAGE = "image";
    private static final String RESOURCE_TYPE_RAW = "raw";
    private static final String RESOURCE_TYPE_VIDEO = "video";
    private static final String TYPE_UPLOAD = "upload";
    private static final String TYPE_PRIVATE = "private";
    private static final String TYPE_AUTHENTICATED = "authenticated";

    boolean https;
    String project;
    String resourceType;
    String type;
    String transformation;
    Long version;
    String id;
    String formatExtension;

    /**
     * Instances start from fromUrl, the copy constructor or a Parcel.
     */
    private CloudinaryImage() {
        // Prevents direct instantiation.
    }

    /**
     * Try to parse a URL into a CloudinaryImage. Note that these URL formats are supported:
     * <ul>
     *     <li>https://res.cloudinary.com/{project}/{resource_type}/{type}/{transformation}/{id}.{extension}</li>
     *     <li>https://res.cloudinary.com/{project}/{resource_type}/{type}/v{version}/{id}.{extension}</li>
     * </ul>
     * @param url HTTP or HTTPS URL
     * @return CloudinaryImage if successful
     * @throws IllegalArgumentException if the URL was not valid
     */
    public static CloudinaryImage fromUrl(String url) {
        // A null url throws NullPointerException, not IllegalArgumentException, which is why
        // isCloudinaryUrl checks for null first.
        CloudinaryImage image = new CloudinaryImage();

        if (url.startsWith("http://")) {
            image.https = false;
        } else if (url.startsWith("https://")) {
            image.https = true;
        } else {
            throw new IllegalArgumentException("URL must begin with http:// or https://");
        }

        // Discard protocol.
        url = url.replaceFirst("^https*:\\/\\/", "");

        int index = url.indexOf('/');

        // The host must match exactly. An uppercase host, a port or a missing path slash is
        // rejected.
        if (index < 0 || !CLOUDINARY_HOST.equals(url.substring(0, index))) {
            throw new IllegalArgumentException("host must be " + CLOUDINARY_HOST);
        }

        // Discard host.
        url = url.substring(index + 1);

        // The extension comes from the last dot of the last segment only. For "a.b.jpg" it is
        // "jpg" and the id keeps "a.b".
        index = url.lastIndexOf('/');
        String idAndFormat = url.substring(index + 1);
        index = idAndFormat.lastIndexOf('.');

        // Skip the format extension if it's not specified.
        if (index >= 0) {
            image.formatExtension = idAndFormat.substring(index + 1);
            url = url.substring(0, url.length() - image.formatExtension.length() - 1);
        } else {
            // Set the default.
            image.formatExtension = "png";
        }

        // Read remaining path entries.
        List<String> path = new ArrayList<>(Arrays.asList(url.split("/")));

        if (path.isEmpty()) {
            throw new IllegalArgumentException("URL must have a project name");
        }

        // First entry is the project.
        image.project = path.remove(0);

        // Iterate through remaining optional parts, noting what they are.
        for (int i = 0; i < path.size(); i++) {
            String entry = path.get(i);

            if (entry.matches("^v\\d+$")) {
                image.version = Long.parseLong(entry.substring(1));
            } else if (RESOURCE_TYPE_IMAGE.equalsIgnoreCase(entry)
                    || RESOURCE_TYPE_RAW.equalsIgnoreCase(entry)
                    || RESOURCE_TYPE_VIDEO.equalsIgnoreCase(entry)) {
                image.resourceType = entry;
            } else if (TYPE_UPLOAD.equalsIgnoreCase(entry)
                    || TYPE_PRIVATE.equalsIgnoreCase(entry)
                    || TYPE_AUTHENTICATED.equalsIgnoreCase(entry)) {
                image.type = entry;
            } else if (entry.matches("^(w_|h_|e_|c_|g_|x_|y_|ar_|r_|b_|fl_|q_|bo_|l_).*$")) {
                if (image.transformation == null) {
                    image.transformation = entry;
                } else {
                    image.transformation += "/" + entry;
                }
            }
        }

        // Remove transformations from path.
        if (image.transformation != null) {
            for (String transformation : image.transformation.split("/")) {
                path.remove(transformation);
            }
        }

        // Strip out the version marker.
        if (image.version != null) {
            path.remove("v" + image.version);
        }

        if (image.resourceType != null) {
            path.remove(image.resourceType);
        }

        if (image.type != null) {
            path.remove(image.type);
        }

        // The leftover segments form the id, and folders keep their slashes.
        // "demo/image/upload/w_100/v12/folder/cat.jpg" gives project demo, image, upload, w_100,
        // version 12, id "folder/cat" and extension jpg.
        StringBuilder idBuilder = new StringBuilder();

        for (int i = 0; i < path.size(); i++) {
            idBuilder.append(path.get(i));

            if (i < path.size() - 1) {
                idBuilder.append('/');
            }
        }

        image.id = idBuilder.toString();

        return image;
    }

    /**
     * Transforms a Cloudinary URL to use profile picture transformations and WebP if URL is valid.
     * Otherwise, no changes are made and the original URL returned. This means the method is null
     * safe.
     * @param url Cloudinary URL to transform.
     * @return Transformed Cloudinary URL or original URL if invalid.
     */
    public static String transformProfilePictureUrl(String url) {
        // A null or rejected URL is returned unchanged, and no exception escapes.
        if (isCloudinaryUrl(url)) {
            CloudinaryImage image = CloudinaryImage.fromUrl(url);
            // addTransformation skips an identical chain segment, so a URL that already carries
            // this chain does not get it twice.
            image.addTransformation("q_auto,w_250,h_250,g_face,c_thumb");
            image.setFormatExtension("webp");
            return image.asUrl();
        }

        return url;
    }

    /**
     * Checks if the URL is a valid Cloudinary URL. This means the method is null safe.
     * @param url URL to check.
     * @return true if valid URL, otherwise false
     */
    public static boolean isCloudinaryUrl(String url) {
        if (url != null) {
            try {
                CloudinaryImage.fromUrl(url);
                return true;
            } catch (IllegalArgumentException e) {
                // Invalid or not a Cloudinary URL.
                return false;
            }
        }

        return false;
    }

    /**
     * Adds a transformation to the image, if it hasn't already been added.
     * @param transformation Image transformation.
     */
    public void addTransformation(String transformation) {
        if (this.transformation != null) {
            boolean found = false;

            for (String transformOnImage : this.transformation.split("/")) {
                // An exact, case-sensitive match on a whole "/"-separated segment. A comma-joined
                // chain counts as one segment.
                if (transformOnImage.equals(transformation)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                this.transformation += "/" + transformation;
            }
        } else {
            this.transformation = transformation;
        }
    }

    /**
     * Return this object as a URL.
     * @return Image URL as a String.
     */
    public String asUrl() {
        // Output order is fixed no matter the input order: resource type, type, transformation,
        // version, then id. Null parts are left out.
        StringBuilder builder = new StringBuilder()
                .append("http")
                .append(https ? "s://" : "://")
                .append(CLOUDINARY_HOST)
                .append('/')
                .append(project)
                .append('/');

        if (resourceType != null) {
            builder.append(resourceType).append('/');
        }

        if (type != null) {
            builder.append(type).append('/');
        }

        if (transformation != null) {
            builder.append(transformation).append('/');
        }

        if (version != null)  {
            builder.append('v').append(version).append('/');
        }

        return builder.append(id)
                .append('.')
                .append(formatExtension)
                .toString();
    }

    /**
     * Update the version to the number of days since the epoch, so it only changes once a day.
     * @return CloudinaryImage
     */
    public CloudinaryImage updateDailyTimestamp() {
        // 86400000 is 24 × 60 × 60 × 1000 ms. Integer division makes the value change at UTC
        // midnight, for example 1,700,000,000,000 ms → 19675.
        version = System.currentTimeMillis() / 86400000L;
        return this;
    }

    public void setTransformation(String transformation) {
        this.transformation = transformation;
    }

    public void setFormatExtension(String formatExtension) {
        this.formatExtension = formatExtension;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeByte(this.https ? (byte) 1 : (byte) 0);
        dest.writeString(this.project);
        dest.writeString(this.resourceType);
        dest.writeString(this.type);
        dest.writeString(this.transformation);
        // writeValue keeps a null version, which writeLong could not.
        dest.writeValue(this.version);
        dest.writeString(this.id);
        dest.writeString(this.formatExtension);
    }

    /**
     * All fields are a boolean, Strings or a Long, so the copy shares no mutable state.
     */
    public CloudinaryImage(CloudinaryImage cloudinaryImage) {
        this.https = cloudinaryImage.https;
        this.project = cloudinaryImage.project;
        this.resourceType = cloudinaryImage.resourceType;
        this.type = cloudinaryImage.type;
        this.transformation = cloudinaryImage.transformation;
        this.version = cloudinaryImage.version;
        this.id = cloudinaryImage.id;
        this.formatExtension = cloudinaryImage.formatExtension;
    }

    protected CloudinaryImage(Parcel in) {
        this.https = in.readByte() != 0;
        this.project = in.readString();
        this.resourceType = in.readString();
        this.type = in.readString();
        this.transformation = in.readString();
        this.version = (Long) in.readValue(Long.class.getClassLoader());
        this.id = in.readString();
        this.formatExtension = in.readString();
    }

    public static final Parcelable.Creator<CloudinaryImage> CREATOR = new Parcelable.Creator<CloudinaryImage>() {
        @Override
        public CloudinaryImage createFromParcel(Parcel source) {
            return new CloudinaryImage(source);
        }

        @Override
        public CloudinaryImage[] newArray(int size) {
            return new CloudinaryImage[size];
        }
    };
}
