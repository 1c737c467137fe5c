package auth;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's stored settings around the session: the version code last run, and the maintenance
 * and order-ahead-disabled flags that the maintenance check sets.
 */
@Singleton
public class AuthManager {
    private final SharedPreferences preferences;

    @Inject
    public AuthManager(Context context) {
        preferences = context.getSharedPreferences("startup", Context.MODE_PRIVATE);
    }

    /** -1 while no version code has been stored. */
    public int getStoredVersionCode() {
        return preferences.getInt("versionCode", -1);
    }

    public void setStoredVersionCode(int versionCode) {
        preferences.edit().putInt("versionCode", versionCode).apply();
    }

    public boolean isMaintenanceEnabled() {
        return preferences.getBoolean("maintenanceEnabled", false);
    }

    public void setMaintenanceEnabled(boolean enabled) {
        preferences.edit().putBoolean("maintenanceEnabled", enabled).apply();
    }

    /** Order ahead is turned off while this is set. */
    public boolean isOaDisabled() {
        return preferences.getBoolean("oaDisabled", false);
    }

    public void setOaDisabled(boolean disabled) {
        preferences.edit().putBoolean("oaDisabled", disabled).apply();
    }
}
