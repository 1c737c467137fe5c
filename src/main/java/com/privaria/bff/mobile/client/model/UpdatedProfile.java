/*
 * Gson request body for a profile update, built from a loaded Profile: the constructor copies the
 * names, phone and postal code, puts the current email into newEmailAddress, and passes the
 * Calendar birthday through setBirthday to get a text date.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class UpdatedProfile {
    private final String TAG = getClass().getSimpleName();

    @SerializedName("familyName")
    private String familyName;
    @SerializedName("givenName")
    private String givenName;
    @SerializedName("birthDate")
    private String birthday;
    @SerializedName("newEmailAddress")
    private String newEmailAddress;
    @SerializedName("mobilePhone")
    private String mobilePhone;
    @SerializedName("postalCode")
    private String postalCode;

    public UpdatedProfile(Profile profile) {
        setBirthday(profile.getBirthday());
        familyName = profile.getFamilyName();
        givenName = profile.getGivenName();
        mobilePhone = profile.getMobilePhone();
        postalCode = profile.getPostalCode();
        newEmailAddress = profile.getEmailAddress();
    }

    /**
     * Locale.US keeps the output in ASCII digits on any device, so 5 March 1990 becomes
     * "1990-03-05". A null date becomes an empty string rather than null, so Gson still writes
     * birthDate.
     */
    public void setBirthday(Calendar birthday) {
        if (birthday != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            this.birthday = formatter.format(birthday.getTime());
        } else {
            this.birthday = "";
        }
    }
}
