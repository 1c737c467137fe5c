package availability;

/**
 * Why a menu item cannot be ordered now.
 */
public enum UnavailabilityReason {
    /** The item is no longer on the menu. */
    NOT_ON_MENU,
    /** The item is outside its effective dates. */
    EXPIRED,
    /** The item's status is not available (sold out). */
    SOLD_OUT,
    /** The selected store does not carry the item. */
    NOT_AT_STORE,
    /** The item is not served at this time of day. */
    NOT_SERVING_NOW,
    /** A modifier chosen for the item is no longer on the menu (modifiers are keyed by plu). */
    MODIFIER_NOT_ON_MENU
}
