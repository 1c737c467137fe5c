package resources;

/**
 * The name some widgets give j8.RStyleable, whose attribute arrays it shares.
 */
public final class RStyleable extends j8.RStyleable {
    private RStyleable() {
    }
}
