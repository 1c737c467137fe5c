package wc;

/**
 * Listener type a SonicButtonView accepts for its changes.
 */
public interface SonicButtonChangeListener {
}
