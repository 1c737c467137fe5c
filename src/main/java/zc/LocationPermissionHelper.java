package zc;

/**
 * The name some screens give util.LocationPermissionHelper, whose helper it shares.
 */
public final class LocationPermissionHelper extends util.LocationPermissionHelper {
    private LocationPermissionHelper() {
    }
}
