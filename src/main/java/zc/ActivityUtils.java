package zc;

/**
 * The name some screens give util.ActivityUtils, whose helpers it shares.
 */
public final class ActivityUtils extends util.ActivityUtils {
    private ActivityUtils() {
    }
}
