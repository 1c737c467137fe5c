package util;

import android.app.Activity;
import android.net.Uri;
import android.util.Patterns;

import com.privaria.bff.mobile.client.model.Profile;
import com.syrafen.privaria.config.AppConfig;

import java.util.Calendar;
import java.util.regex.Pattern;

import contract.ProfileView;

/**
 * The profile rules the account screens share: what counts as a valid name, email, ZIP code,
 * phone and password, the minimum age, and the teacher programme's sign-up.
 */
public final class ProfileUtils {
    public static final int MIN_PASSWORD_LENGTH = 8;
    public static final int MIN_AGE = 13;

    private static final Pattern NAME = Pattern.compile("[\\p{L}][\\p{L} .'-]*");
    private static final Pattern ZIP = Pattern.compile("\\d{5}");
    private static final Pattern PHONE = Pattern.compile("\\+?1?\\d{10}");

    private ProfileUtils() {
    }

    /** Letters, with spaces, dots, apostrophes and hyphens after the first. */
    public static boolean isValidName(String name) {
        return name != null && NAME.matcher(name.trim()).matches();
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** Five digits. */
    public static boolean isValidZip(String zip) {
        return zip != null && ZIP.matcher(zip.trim()).matches();
    }

    /** Ten digits, after an optional +1; spaces, dashes and brackets don't count. */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone.replaceAll("[\\s()-]", "")).matches();
    }

    /** The phone's ten digits without the country code, or null when it is no valid phone. */
    public static String phoneDigits(String phone) {
        if (!isValidPhone(phone)) {
            return null;
        }
        String digits = phone.replaceAll("\\D", "");
        return digits.substring(digits.length() - 10);
    }

    /** At least MIN_PASSWORD_LENGTH characters with a letter and a digit. */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= MIN_PASSWORD_LENGTH
                && password.matches(".*\\p{L}.*") && password.matches(".*\\d.*");
    }

    /** Born at least MIN_AGE years before today. */
    public static boolean isOldEnough(Calendar birthday) {
        Calendar latest = Calendar.getInstance();
        latest.add(Calendar.YEAR, -MIN_AGE);
        return !birthday.after(latest);
    }

    /** The teacher sign-up shows when the split flag is on and the programme has a sign-up page. */
    public static boolean isTeacherSignupVisible(boolean enabled, AppConfig config) {
        return enabled && config.getTeacherSignupUrl() != null;
    }

    public static boolean isTeacherStatusVisible(boolean enabled, AppConfig config) {
        return isTeacherSignupVisible(enabled, config);
    }

    /**
     * Takes a user who asked to join the teacher programme to its sign-up page, with the email and
     * the step they came from.
     */
    public static void saveProfile(String resultAction, Profile profile, AppConfig config, Activity activity) {
        String url = config.getTeacherSignupUrl();
        if (url == null) {
            return;
        }
        Uri.Builder page = Uri.parse(url).buildUpon();
        if (profile != null && profile.getEmailAddress() != null) {
            page.appendQueryParameter("email", profile.getEmailAddress());
        }
        if (resultAction != null) {
            page.appendQueryParameter("from", resultAction);
        }
        ActivityUtils.openUrl(activity, page.build().toString());
    }

    /** Shows the profile with the picture just uploaded. */
    public static void applyProfile(String profileImageUrl, Profile profile, AppConfig config, ProfileView view) {
        profile.setProfilePictureUrl(profileImageUrl);
        view.showProfile(profile);
    }
}
