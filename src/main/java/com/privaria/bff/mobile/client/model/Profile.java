/*
 * Holds a user profile that Gson fills through its @SerializedName keys and that Android passes
 * between components as a Parcelable. Dates stay as the raw strings received and are parsed only
 * when their getters run. Display names are built lazily from givenName and familyName and then
 * cached. The Parcel constructor and writeToParcel must handle the same fields in the same order,
 * and the copy constructor carries every field across, including the cached names.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.privaria.bff.mobile.client.cloudinary.CloudinaryImage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.google.gson.annotations.SerializedName;
import com.syrafen.privaria.util.StringUtils;

public class Profile implements Parcelable {
    private final String TAG = getClass().getSimpleName();

    @SerializedName("givenName")
    private String givenName;
    @SerializedName("familyName")
    private String familyName;
    @SerializedName("emailAddress")
    private String emailAddress;
    @SerializedName("mobilePhone")
    private String mobilePhone;
    @SerializedName("birthDate")
    private String birthday;
    @SerializedName("profilePictureUrl")
    private String profilePictureUrl;
    @SerializedName("postalCode")
    private String postalCode;
    @SerializedName("legalStatus")
    private LegalStatus legalStatus;
    @SerializedName("isProfileCompleted")
    private Boolean isProfileCompleted;
    @SerializedName("facebookId")
    private String facebookId;
    @SerializedName("segments")
    private ArrayList<String>profileSegments;
    @SerializedName("createdDateTime")
    private String createdDateTime;

    public static final String TEACHER = "teacher";
    private String fullDisplayName;
    private String abbreviatedDisplayName;

    /**
     * Builds the given name, a space, then the first letter of the trimmed family name and a dot,
     * and caches the result on the first call. Blank parts are skipped: given "Ana" with family "
     * lopez " gives "Ana l.", a null given name with family "Lopez" gives "L.", and both blank
     * gives an empty string. Later calls to setGivenName or setFamilyName do not reset the cached
     * value.
     */
    public String getAbbreviatedDisplayName() {

        if (abbreviatedDisplayName == null) {
            abbreviatedDisplayName = "";

            // The given name is tested in trimmed form but used untrimmed, so any surrounding
            // spaces in it are kept.
            if (this.givenName != null && !StringUtils.isEmpty(this.givenName.trim())) {
                abbreviatedDisplayName = this.givenName;
            }

            if (this.familyName != null && !StringUtils.isEmpty(this.familyName.trim())) {

                // The separating space is added only when a given name was already placed.
                if (abbreviatedDisplayName.isEmpty() == false) {
                    abbreviatedDisplayName = abbreviatedDisplayName + " ";
                }

                abbreviatedDisplayName = abbreviatedDisplayName + this.familyName.trim().charAt(0) + ".";
            }
        }

        return abbreviatedDisplayName;
    }

    /**
     * Parses the stored yyyy-MM-dd text into a Calendar in the device's default time zone. It
     * returns null when nothing is stored or the text does not parse, and that includes the empty
     * string that setBirthday stores for null.
     */
    public Calendar getBirthday() {
        if (birthday == null) return null;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Date date = df.parse(birthday);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            return calendar;
        } catch (ParseException e) {
            e.getMessage(); // Parsing error
        }

        return null;
    }

    /**
     * Reads the text as a UTC timestamp ending in a literal Z. Fractional seconds or any offset
     * other than Z do not match the pattern, and they yield null.
     */
    public Date getCreatedDateTime() {
        if (createdDateTime == null) return null;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return df.parse(createdDateTime);
        } catch (ParseException e) {
            e.getMessage(); // Parsing error
        }

        return null;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getFamilyName() {
        return familyName;
    }

    /**
     * Joins the given and family names with one space, treating null parts as empty, then trims
     * and caches the result. Given null with family "Lopez" yields "Lopez". As with the
     * abbreviated name, later setter calls leave the cached value as it is.
     */
    public String getFullDisplayName() {

        if (fullDisplayName == null) {
            fullDisplayName = ((this.givenName != null ? this.givenName : "") + " "
                    + (this.familyName != null ? this.familyName : "")).trim();
        }

        return fullDisplayName;
    }

    public String getGivenName() {
        return givenName;
    }

    /**
     * Maps a null flag to false, so the result is never null.
     */
    public Boolean getIsProfileCompleted() {
        if (isProfileCompleted != null && isProfileCompleted) {
            return true;
        } else {
            return false;
        }
    }

    public LegalStatus getLegalStatus() {
        return legalStatus;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public ArrayList<String> getProfileSegments() {
        return profileSegments;
    }

    /**
     * Returns the stored URL after CloudinaryImage.transformProfilePictureUrl rewrites it, not the
     * raw value. A null URL returns null without that call.
     */
    public String getProfilePictureUrl() {
        if (profilePictureUrl != null) {
            return CloudinaryImage.transformProfilePictureUrl(profilePictureUrl);
        }

        return null;
    }

    /**
     * Formats the calendar's date in the default time zone. A null argument stores an empty
     * string, and getBirthday reads that back as null.
     */
    public void setBirthday(Calendar birthday) {
        if (birthday != null) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            this.birthday = df.format(birthday.getTime());
        }
        else {
            this.birthday = "";
        }
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        this.profilePictureUrl = profilePictureUrl;
    }

    public Profile(){}

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one without the other
     * shifts every field read after the change.
     */
    protected Profile(Parcel in) {
        givenName = in.readString();
        familyName = in.readString();
        emailAddress = in.readString();
        mobilePhone = in.readString();
        birthday = in.readString();
        profilePictureUrl = in.readString();
        fullDisplayName = in.readString();
        abbreviatedDisplayName = in.readString();
        postalCode = in.readString();
        legalStatus = in.readParcelable(LegalStatus.class.getClassLoader());
        // The flag was written as 1 or 0 from getIsProfileCompleted, so a null flag comes back as
        // false.
        isProfileCompleted = (in.readInt() == 1)? true:false;
        facebookId = in.readString();
        createdDateTime = in.readString();
        profileSegments = in.createStringArrayList();
    }

    /**
     * Copies each field from src. The segment list goes into a new ArrayList, so later edits to
     * either list stay separate, and LegalStatus is passed through its own copy constructor.
     */
    public Profile(Profile src) {
        this.emailAddress = src.emailAddress;
        this.birthday = src.birthday;
        this.familyName = src.familyName;
        this.givenName = src.givenName;
        this.mobilePhone = src.mobilePhone;
        this.profilePictureUrl = src.profilePictureUrl;
        this.fullDisplayName = src.fullDisplayName;
        this.abbreviatedDisplayName = src.abbreviatedDisplayName;
        this.postalCode = src.postalCode;
        this.legalStatus = new LegalStatus(src.getLegalStatus());
        this.isProfileCompleted = src.isProfileCompleted;
        this.facebookId = src.facebookId;
        this.createdDateTime = src.createdDateTime;
        this.profileSegments = src.profileSegments != null ? new ArrayList<String>(src.profileSegments) : null;
    }

    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(givenName);
        dest.writeString(familyName);
        dest.writeString(emailAddress);
        dest.writeString(mobilePhone);
        dest.writeString(birthday);
        dest.writeString(profilePictureUrl);
        dest.writeString(fullDisplayName);
        dest.writeString(abbreviatedDisplayName);
        dest.writeString(postalCode);
        dest.writeParcelable(legalStatus, flags);
        dest.writeInt(getIsProfileCompleted() ? 1 : 0);
        dest.writeString(facebookId);
        dest.writeString(createdDateTime);
        dest.writeStringList(profileSegments);
    }

    /**
     * Requires a non-null profile. It is true only when the segment list exists and contains the
     * exact string "teacher".
     */
    public static boolean isTeacher(Profile p) {
        return p.getProfileSegments() != null && p.getProfileSegments().contains(TEACHER);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ProfileSegments  {}
}
