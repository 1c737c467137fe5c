package zc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Arrays;

/**
 * Where a runtime permission stands: granted, askable (first time, or with an explanation), or not
 * to be asked again (refused for good, or not one the app declares).
 */
public final class PermissionHelper {
    public static final PermissionHelper INSTANCE = new PermissionHelper();

    public enum PermissionState {
        GRANTED, REQUEST, RATIONALE, DENIED, NEVER
    }

    private PermissionHelper() {
    }

    /** A REQUEST answer is remembered: asking again later without a rationale means refused for good. */
    public PermissionState getPermissionState(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return PermissionState.GRANTED;
        }
        if (!isDeclared(activity, permission)) {
            return PermissionState.DENIED;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            return PermissionState.RATIONALE;
        }
        SharedPreferences asked = activity.getSharedPreferences("permissionsAsked", Context.MODE_PRIVATE);
        if (asked.getBoolean(permission, false)) {
            return PermissionState.NEVER;
        }
        asked.edit().putBoolean(permission, true).apply();
        return PermissionState.REQUEST;
    }

    private static boolean isDeclared(Context context, String permission) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions != null && Arrays.asList(info.requestedPermissions).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
