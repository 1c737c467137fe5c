/*
 * Reads the version code and version name from the PackageManager entry for this app's own
 * package, looking it up again on every call.
 */
package version;

import android.content.Context;
import android.content.pm.PackageManager;

import javax.inject.Inject;

/**
 * The installed app's version, as its package declares it.
 */
public class VersionInfo {
    private final Context context;

    @Inject
    public VersionInfo(Context context) {
        this.context = context;
    }

    public int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup gives -1 here instead of an exception, just as
            // getVersionName gives null.
            return -1;
        }
    }

    public String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
