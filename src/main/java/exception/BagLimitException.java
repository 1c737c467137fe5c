package exception;

/**
 * Thrown by the bag when an addition would take an item past its per-item limit (or the
 * condiments past the menu's condiment limit); the bag is left as it was.
 */
public class BagLimitException extends Exception {
    public BagLimitException() {
        super("bag item limit reached");
    }
}
