package util;

/**
 * Combo components are keyed by position starting at 1 (see BagItem.comboBagItems).
 */
public final class IndexUtils {
    private IndexUtils() {
    }

    /** The map key of the component at list index i. */
    public static int toIndexKey(int i) {
        return i + 1;
    }
}
